// Stand-in for the short-video SDK's HTTP client set-up (com.aliyun.common.httpfinal.QupaiHttpFinal):
// the stand-ins open their own connections, so set-up only records that it was done.
package com.aliyun.common.httpfinal;

public class QupaiHttpFinal {
    private static final QupaiHttpFinal INSTANCE = new QupaiHttpFinal();
    private boolean initialized;

    public static QupaiHttpFinal getInstance() {
        return INSTANCE;
    }

    public void initOkHttpFinal() {
        initialized = true;
    }
}
