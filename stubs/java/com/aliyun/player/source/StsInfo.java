// Stand-in for the ApsaraVideo STS credentials passed to AliListPlayer.moveTo (com.aliyun.player.source.StsInfo).
package com.aliyun.player.source;

public class StsInfo {
}
