// QuickSDK 替身（stubs/）：渠道 SDK 的回调接口
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String msg, String code);
}
