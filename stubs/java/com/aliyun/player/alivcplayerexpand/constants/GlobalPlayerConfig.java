// Stand-in for the player UI module's shared play settings and credentials
// (com.aliyun.player.alivcplayerexpand.constants.GlobalPlayerConfig).
package com.aliyun.player.alivcplayerexpand.constants;

public class GlobalPlayerConfig {
    public enum PLAYTYPE { URL, STS, AUTH, MPS, DEFAULT }

    public static PLAYTYPE mCurrentPlayType = PLAYTYPE.DEFAULT;
    public static String mRegion;
    public static String mPlayAuth;
    public static String mStsAccessKeyId, mStsSecurityToken, mStsAccessKeySecret;
    public static String mLiveStsAccessKeyId, mLiveStsAccessKeySecret, mLiveStsSecurityToken;
    public static String mLiveStsDomain, mLiveStsApp, mLiveStsStream;
    public static String mMpsRegion, mMpsAuthInfo, mMpsHlsUriToken;
    public static String mMpsAccessKeyId, mMpsSecurityToken, mMpsAccessKeySecret;
    public static int mPreviewTime;

    public static class PlayConfig {
        public static boolean mAutoSwitchOpen;
    }
}
