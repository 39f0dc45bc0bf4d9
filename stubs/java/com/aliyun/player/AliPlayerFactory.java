// Stand-in for the ApsaraVideo player factory (com.aliyun.player.AliPlayerFactory). The players it
// makes render nothing; they keep their state and call the listeners as a player does.
package com.aliyun.player;

import android.content.Context;

public class AliPlayerFactory {
    public static AliPlayer createAliPlayer(Context context) {
        return new StandInPlayer(context, null);
    }

    public static AliPlayer createAliPlayer(Context context, String traceId) {
        return new StandInPlayer(context, traceId);
    }

    public static AliListPlayer createAliListPlayer(Context context) {
        return new StandInPlayer(context, null);
    }
}
