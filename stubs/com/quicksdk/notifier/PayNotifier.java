// QuickSDK 替身（stubs/）：渠道 SDK 的回调接口
package com.quicksdk.notifier;

public interface PayNotifier {
    void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams);

    void onCancel(String sdkOrderId);

    void onFailed(String sdkOrderId, String cpOrderID, String extrasParams);
}
