// Stand-in for the Tencent IM SDK's V2TIMMessage: a text or custom message as one user sees it
// (isSelf when that user sent it, isRead when sent by that user or marked read by that user).
package com.tencent.imsdk.v2;

public class V2TIMMessage {
    public static final int V2TIM_PRIORITY_HIGH = 1;
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;

    private final String msgID;
    final long seq;
    final String sender;
    private final int elemType;
    private final V2TIMTextElem textElem;
    private final V2TIMCustomElem customElem;
    private final long timestamp;
    private final boolean self;
    private final boolean read;

    V2TIMMessage(String msgID, long seq, String sender, int elemType, V2TIMTextElem textElem,
                 V2TIMCustomElem customElem, long timestamp, boolean self, boolean read) {
        this.msgID = msgID;
        this.seq = seq;
        this.sender = sender;
        this.elemType = elemType;
        this.textElem = textElem;
        this.customElem = customElem;
        this.timestamp = timestamp;
        this.self = self;
        this.read = read;
    }

    /** This message as the user viewer sees it, who has read everything up to readSeq. */
    V2TIMMessage viewedBy(String viewer, long readSeq) {
        boolean own = sender.equals(viewer);
        return new V2TIMMessage(msgID, seq, sender, elemType, textElem, customElem, timestamp, own, own || seq <= readSeq);
    }

    public String getMsgID() {
        return msgID;
    }

    public int getElemType() {
        return elemType;
    }

    public V2TIMTextElem getTextElem() {
        return textElem;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }

    /** Seconds since the epoch. */
    public long getTimestamp() {
        return timestamp;
    }

    public boolean isRead() {
        return read;
    }

    public boolean isSelf() {
        return self;
    }
}
