// Stand-in for the ApsaraVideo single-source player type (com.aliyun.player.AliPlayer).
package com.aliyun.player;

public interface AliPlayer extends IPlayer {
}
