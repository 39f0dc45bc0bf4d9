// Stand-in for the player UI module's colour themes (com.aliyun.player.alivcplayerexpand.theme.Theme).
package com.aliyun.player.alivcplayerexpand.theme;

public enum Theme { Green }
