// QuickSDK 替身（stubs/）：本地一个账号登录，记下游戏上报的角色
package com.quicksdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

public class User {
    private static final String TAG = "QuickSDK";
    private static final User instance = new User();
    private final String uid = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 1000000000L));

    public static User getInstance() {
        return instance;
    }

    // 登录本地账号，每次给新 token
    public void login(Activity activity) {
        final UserInfo userInfo = new UserInfo(uid, UUID.randomUUID().toString().replace("-", ""));
        Log.i(TAG, "login uid=" + uid);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                QuickSDK.getInstance().loginNotifier.onSuccess(userInfo);
            }
        });
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreate) {
        Log.i(TAG, "setGameRoleInfo " + roleInfo + " isCreate=" + isCreate);
    }

    // 代替 SDK 自带的注销按钮
    public void logout(Activity activity) {
        QuickSDK.getInstance().logoutNotifier.onSuccess();
    }
}
