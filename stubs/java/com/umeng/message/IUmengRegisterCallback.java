// Stand-in for Umeng push's IUmengRegisterCallback (told the device token after register).
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
