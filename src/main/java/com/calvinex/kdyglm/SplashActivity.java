/*
 * Splash on QuickSDK's splash activity with a white background; when it ends it opens GameActivity
 * and finishes itself.
 */
package com.calvinex.kdyglm;

import android.content.Intent;
import android.graphics.Color;

import com.quicksdk.QuickSdkSplashActivity;

public class SplashActivity extends QuickSdkSplashActivity {
    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    public void onSplashStop() {
        // 启动图播放结束后执行指定代码
        startActivity(new Intent(this, GameActivity.class));
        finish();
    }
}
