// QuickSDK 替身（stubs/）：渠道信息
package com.quicksdk;

public class Extend {
    private static final Extend instance = new Extend();

    public static Extend getInstance() {
        return instance;
    }

    // 替身渠道的类型号
    public int getChannelType() {
        return 0;
    }
}
