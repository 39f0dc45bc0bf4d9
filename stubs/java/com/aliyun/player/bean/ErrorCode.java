// Stand-in for the ApsaraVideo error codes (com.aliyun.player.bean.ErrorCode).
package com.aliyun.player.bean;

public enum ErrorCode {
    ERROR_LOADING_TIMEOUT(1),
    ERROR_SERVER_POP_UNKNOWN(2),
    ERROR_DATASOURCE_EMPTY(3);

    private final int value;

    ErrorCode(int value) { this.value = value; }

    public int getValue() { return value; }
}
