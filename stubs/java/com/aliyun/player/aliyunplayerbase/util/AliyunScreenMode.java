// Stand-in for the player base module's screen modes (com.aliyun.player.aliyunplayerbase.util.AliyunScreenMode).
package com.aliyun.player.aliyunplayerbase.util;

public enum AliyunScreenMode { Small, Full }
