// Stand-in for the ApsaraVideo definition choice (com.aliyun.player.source.Definition).
package com.aliyun.player.source;

public enum Definition { DEFINITION_AUTO }
