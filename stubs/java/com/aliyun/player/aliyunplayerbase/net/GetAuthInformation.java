// Stand-in for the player base module's credentials fetcher (com.aliyun.player.aliyunplayerbase.net.GetAuthInformation).
// There is no credentials service here: it answers from the credentials already stored in
// GlobalPlayerConfig, and with an error when none are stored.
package com.aliyun.player.aliyunplayerbase.net;

import android.text.TextUtils;

import com.aliyun.player.alivcplayerexpand.constants.GlobalPlayerConfig;
import com.aliyun.player.aliyunplayerbase.bean.AliyunMps;
import com.aliyun.player.aliyunplayerbase.bean.AliyunPlayAuth;
import com.aliyun.player.aliyunplayerbase.bean.AliyunSts;

public class GetAuthInformation {
    public interface OnGetStsInfoListener {
        void onGetStsError(String msg);
        void onGetStsSuccess(AliyunSts.StsBean sts);
    }

    public interface OnGetPlayAuthInfoListener {
        void onGetPlayAuthError(String msg);
        void onGetPlayAuthSuccess(AliyunPlayAuth.PlayAuthBean playAuth);
    }

    public interface OnGetMpsInfoListener {
        void onGetMpsError(String msg);
        void onGetMpsSuccess(AliyunMps.MpsBean mpsBean);
    }

    /**
     * Answers through the listener before returning, on the caller's thread, while the library's
     * fetcher asks a credentials service over the network and answers later; code that runs after
     * this call finds the reply already given.
     */
    public void getVideoPlayStsInfo(OnGetStsInfoListener listener) {
        if (TextUtils.isEmpty(GlobalPlayerConfig.mStsAccessKeyId)) {
            listener.onGetStsError("no STS credentials stored");
            return;
        }
        listener.onGetStsSuccess(new AliyunSts.StsBean(GlobalPlayerConfig.mStsAccessKeyId,
                GlobalPlayerConfig.mStsSecurityToken, GlobalPlayerConfig.mStsAccessKeySecret));
    }

    public void getVideoPlayAuthInfo(OnGetPlayAuthInfoListener listener) {
        if (TextUtils.isEmpty(GlobalPlayerConfig.mPlayAuth)) {
            listener.onGetPlayAuthError("no play auth stored");
            return;
        }
        listener.onGetPlayAuthSuccess(new AliyunPlayAuth.PlayAuthBean(GlobalPlayerConfig.mPlayAuth));
    }

    public void getVideoPlayMpsInfo(OnGetMpsInfoListener listener) {
        if (TextUtils.isEmpty(GlobalPlayerConfig.mMpsAccessKeyId)) {
            listener.onGetMpsError("no MPS credentials stored");
            return;
        }
        listener.onGetMpsSuccess(new AliyunMps.MpsBean(GlobalPlayerConfig.mMpsRegion, GlobalPlayerConfig.mMpsAuthInfo,
                GlobalPlayerConfig.mMpsHlsUriToken, new AliyunSts.StsBean(GlobalPlayerConfig.mMpsAccessKeyId,
                GlobalPlayerConfig.mMpsSecurityToken, GlobalPlayerConfig.mMpsAccessKeySecret)));
    }
}
