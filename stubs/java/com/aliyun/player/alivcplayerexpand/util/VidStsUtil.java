// Stand-in for the player UI module's STS source helper (com.aliyun.player.alivcplayerexpand.util.VidStsUtil):
// builds the source from the credentials stored in GlobalPlayerConfig.
package com.aliyun.player.alivcplayerexpand.util;

import com.aliyun.player.alivcplayerexpand.constants.GlobalPlayerConfig;
import com.aliyun.player.source.VidSts;

public class VidStsUtil {
    public static VidSts getVidSts(String vid) {
        VidSts sts = new VidSts();
        sts.setVid(vid);
        sts.setRegion(GlobalPlayerConfig.mRegion);
        sts.setAccessKeyId(GlobalPlayerConfig.mStsAccessKeyId);
        sts.setAccessKeySecret(GlobalPlayerConfig.mStsAccessKeySecret);
        sts.setSecurityToken(GlobalPlayerConfig.mStsSecurityToken);
        return sts;
    }
}
