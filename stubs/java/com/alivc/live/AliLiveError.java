// Stand-in for the AliLive SDK's error report (com.alivc.live.AliLiveError).
package com.alivc.live;

/**
 * Holds an immutable code and description, which toString joins as code: description.
 */
public class AliLiveError {
    public static final int AliLiveSdkErrorCodePushError = 0x1001;

    private final int errorCode;
    private final String errorDescription;

    public AliLiveError(int errorCode, String errorDescription) {
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    public int getErrorCode() { return errorCode; }

    public String getErrorDescription() { return errorDescription; }

    @Override
    public String toString() { return "AliLiveError " + errorCode + ": " + errorDescription; }
}
