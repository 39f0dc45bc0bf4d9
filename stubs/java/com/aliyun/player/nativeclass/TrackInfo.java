// Stand-in for the ApsaraVideo stream track description (com.aliyun.player.nativeclass.TrackInfo).
package com.aliyun.player.nativeclass;

public class TrackInfo {
    public enum Type { TYPE_VIDEO, TYPE_AUDIO, TYPE_SUBTITLE, TYPE_VOD }

    private final Type type;
    private final String description;

    public TrackInfo(Type type, String description) {
        this.type = type;
        this.description = description;
    }

    public Type getType() { return type; }

    public String getDescription() { return description; }
}
