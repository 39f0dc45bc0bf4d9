// Stand-in for the ApsaraVideo info event (com.aliyun.player.bean.InfoBean).
package com.aliyun.player.bean;

public class InfoBean {
    private final InfoCode code;
    private final String extraMsg;

    public InfoBean(InfoCode code, String extraMsg) {
        this.code = code;
        this.extraMsg = extraMsg;
    }

    public InfoCode getCode() { return code; }

    public String getExtraMsg() { return extraMsg; }
}
