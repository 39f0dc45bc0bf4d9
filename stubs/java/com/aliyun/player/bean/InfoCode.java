// Stand-in for the ApsaraVideo info event codes (com.aliyun.player.bean.InfoCode).
package com.aliyun.player.bean;

public enum InfoCode { CacheSuccess, CacheError, SwitchToSoftwareVideoDecoder, CurrentPosition }
