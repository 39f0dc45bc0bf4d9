// Stand-in for the short-video SDK's filter effect (com.aliyun.svideosdk.common.struct.effect.EffectFilter):
// the filter's resource path.
package com.aliyun.svideosdk.common.struct.effect;

public class EffectFilter {
    private final String path;

    public EffectFilter(String path) { this.path = path; }

    public String getPath() { return path; }
}
