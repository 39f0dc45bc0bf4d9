// Stand-in for the ApsaraVideo info event (com.aliyun.player.bean.InfoBean).
package com.aliyun.player.bean;

public class InfoBean {
    private final InfoCode code;
    private final String extraMsg;
    private long extraValue;

    public InfoBean(InfoCode code, String extraMsg) {
        this.code = code;
        this.extraMsg = extraMsg;
    }

    public InfoBean(InfoCode code, String extraMsg, long extraValue) {
        this(code, extraMsg);
        this.extraValue = extraValue;
    }

    public InfoCode getCode() { return code; }

    public long getExtraValue() { return extraValue; }

    public String getExtraMsg() { return extraMsg; }
}
