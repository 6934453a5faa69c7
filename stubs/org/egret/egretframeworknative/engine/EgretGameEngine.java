// Egret 原生引擎替身（stubs/）：不跑游戏脚本，给一个空画面，演一遍资源包加载，记下发给游戏的调用；
// gameCall 是游戏脚本一侧，按名字调用已注册的接口
package org.egret.egretframeworknative.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import java.lang.reflect.Method;
import java.util.HashMap;

public class EgretGameEngine {
    private static final String TAG = "EgretGameEngine";
    private static EgretGameEngine current;
    private final HashMap<String, Object> interfaces = new HashMap<String, Object>();
    private HashMap<String, Object> options;
    private FrameLayout view;
    private FrameLayout loadingView;
    private IGameZipUpdateListener zipUpdateListener;

    public void game_engine_set_options(HashMap<String, Object> options) {
        this.options = options;
    }

    public void setRuntimeInterface(String name, Object callback) {
        interfaces.put(name, callback);
    }

    public void game_engine_init(Context context) {
        current = this;
        view = new FrameLayout(context);
        Log.i(TAG, "init " + options);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (float progress = 50; progress <= 100; progress += 50) {
                    zipUpdateListener.onGameZipUpdateProgress(progress);
                    invoke(loadingView, "onProgress", progress);
                }
                zipUpdateListener.onGameZipUpdateSuccess();
                invoke(loadingView, "onGameZipUpdateSuccess");
            }
        });
    }

    public FrameLayout game_engine_get_view() {
        return view;
    }

    public void game_engine_set_loading_view(FrameLayout loadingView) {
        this.loadingView = loadingView;
        view.addView(loadingView);
    }

    public void game_engine_set_game_zip_update_listener(IGameZipUpdateListener listener) {
        zipUpdateListener = listener;
    }

    /**
     * Only logs here, while the real Egret engine passes the message on to the callback that the
     * game script registered under that name.
     */
    public void callEgretInterface(String name, String message) {
        Log.i(TAG, "callEgretInterface " + name + " " + message);
    }

    /**
     * These three bodies are empty here, while the real engine pauses, resumes and stops its
     * running game on these calls.
     */
    public void game_engine_onResume() {}
    public void game_engine_onPause() {}
    public void game_engine_onStop() {}

    public static void gameCall(final String name, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                invoke(current.interfaces.get(name), "callback", message);
            }
        });
    }

    // 回调类是匿名类，用反射调用
    private static void invoke(Object target, String method, Object... args) {
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                try {
                    m.setAccessible(true);
                    m.invoke(target, args);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
