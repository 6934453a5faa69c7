// QuickSDK 替身（stubs/）：计费替身，默认不付款；只有测试自己的调用能设为已付
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

import java.util.UUID;

public class Payment {
    private static final Payment instance = new Payment();
    private boolean paid = false;

    public static Payment getInstance() {
        return instance;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        Log.i("QuickSDK", "pay " + orderInfo + " role=" + roleInfo);
        String sdkOrderID = UUID.randomUUID().toString();
        if (paid) {
            QuickSDK.getInstance().payNotifier.onSuccess(sdkOrderID, orderInfo.getCpOrderID(), orderInfo.getExtrasParams());
        } else {
            QuickSDK.getInstance().payNotifier.onFailed(sdkOrderID, orderInfo.getCpOrderID(), orderInfo.getExtrasParams());
        }
    }
}
