// Stand-in for the Tencent IM SDK's conversation type enum (com.tencent.imsdk.TIMConversationType):
// the numbers match V2TIMConversation.getType() of the stand-in (1 one-to-one, 2 group).
package com.tencent.imsdk;

public enum TIMConversationType {
    Invalid(0), C2C(1), Group(2), System(3);

    private final int value;

    TIMConversationType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
