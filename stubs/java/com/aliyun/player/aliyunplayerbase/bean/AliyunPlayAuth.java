// Stand-in for the player base module's play-auth answer (com.aliyun.player.aliyunplayerbase.bean.AliyunPlayAuth).
package com.aliyun.player.aliyunplayerbase.bean;

public class AliyunPlayAuth {
    public static class PlayAuthBean {
        private final String playAuth;

        public PlayAuthBean(String playAuth) { this.playAuth = playAuth; }

        public String getPlayAuth() { return playAuth; }
    }
}
