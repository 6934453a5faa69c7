/*
 * Shared Robolectric base: starts a local GameWebServer with a chosen newest version code, a
 * temporary APK and a resource-update switch, points Constant's check URLs at it, and builds
 * GameActivity until the engine has added its view. Helpers drain or advance the main looper, read
 * the last log message for a tag, pull egret.runtime options out of the engine's start log, and
 * turn System.exit into an assertion. startServer rewrites Constant's static fields, so a test
 * that changes them must do so after that call; the server is stopped after every test.
 */
package com.calvinex.kdyglm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.kepan.sqbbkdxls.R;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import gameserver.GameWebServer;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected GameWebServer server;
    protected File apk;
    protected GameActivity activity;

    // 起网站替身，检查地址指向它；Constant 的静态值每次重设
    protected void startServer(int newestVersionCode, boolean resourceUpdate) throws Exception {
        // Stops any earlier server first, so a test can call startServer more than once.
        stopServer();
        apk = File.createTempFile("game", ".apk");
        // 5000 lines of one random UUID, 37 bytes each with a newline, make about 185000 bytes;
        // the random content lets a test compare the downloaded file byte for byte.
        Files.write(apk.toPath(), Collections.nCopies(5000, UUID.randomUUID().toString()));
        server = new GameWebServer(newestVersionCode, apk, resourceUpdate);
        server.start();
        // Debug and release check URLs both point at this server, and the flags are set on every
        // start so values changed by an earlier start are replaced.
        Constant.CHECK_DOWNLOAD_URL = server.url(GameWebServer.CHECK_PATH);
        Constant.DEBUG_CHECK_DOWNLOAD_URL = Constant.CHECK_DOWNLOAD_URL;
        Constant.UPDATE_FLAG = 1;
        Constant.debugMode = false;
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    // 从桌面入口打开闪屏，等它放完
    protected static SplashActivity launchSplash() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.kepan.sqbbkdxls");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // 1000 ms of looper time covers the splash's delayed stop, so the next activity has been
        // started when this returns.
        idleFor(1000);
        return splash;
    }

    protected GameActivity startGame(int newestVersionCode, boolean resourceUpdate) throws Exception {
        startServer(newestVersionCode, resourceUpdate);
        return startGame();
    }

    // 打开游戏界面，等到引擎启动
    protected GameActivity startGame() throws Exception {
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        waitFor(() -> gameStarted(activity));
        return activity;
    }

    protected static boolean gameStarted(GameActivity game) {
        // The engine counts as started once it has added a child view to game_rl.
        return ((ViewGroup) game.findViewById(R.id.game_rl)).getChildCount() > 0;
    }

    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls up to 500 times, draining the looper and sleeping 20 ms each round, about 10 s
        // real time, because the version check runs on a real background thread that draining the
        // looper alone does not wait for.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            idle();
            Thread.sleep(20);
        }
        // One last check after the loop, so a condition met on the final round still passes.
        if (!condition.call()) {
            fail("等待超时");
        }
    }

    protected static void idle() {
        // Runs only tasks already due on the main looper, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        // Advances the main looper's clock, running delayed posts that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // Empty string when nothing was logged under the tag.
        return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
    }

    // 引擎启动时记下的选项
    protected static String option(String name) {
        // Finds egret.runtime.<name>= in the last engine log line and takes the value up to the
        // next comma or closing brace; for name gameId and text "egret.runtime.gameId=local, ..."
        // it gives local, and null when the option is absent.
        Matcher m = Pattern.compile("egret\\.runtime\\." + name + "=([^,}]*)").matcher(lastLog("EgretGameEngine"));
        return m.find() ? m.group(1) : null;
    }

    protected static boolean visible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    // 挡住 System.exit，断言走到了退出
    protected static void expectExit(Runnable action) {
        // The manager permits everything except exit, which throws with the status in its message;
        // it is removed in finally so later tests exit normally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            // fail throws an AssertionError, not a SecurityException, so it passes through the
            // catch and fails the test when no exit happened.
            fail("没有退出");
        } catch (SecurityException e) {
            // Only exit status 0 is accepted.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
    }
}
