/*
 * Keeps a static handle to the application object, set in onCreate so getInstance returns null
 * before that, and collects each activity passed to addActivity into a list that this class only
 * ever adds to.
 */
package com.calvinex.kdyglm;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

public class GameApplication extends Application {
    private static GameApplication instance;
    private List<Activity> activityList = new LinkedList<Activity>(); // 已打开的界面

    public static GameApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }
}
