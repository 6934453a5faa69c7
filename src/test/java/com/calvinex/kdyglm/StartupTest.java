/*
 * Robolectric tests of the launch path: the white splash hands over to GameActivity, the game
 * screen goes fullscreen portrait and asks for the phone-state permission, and after SDK init the
 * version check reaches the server. Further cases cover a refused permission, a failed init with
 * its retry dialog, the loader URL chosen by the resource-update answer and UPDATE_FLAG, an
 * unusable check answer, and a newer version code that offers a download or an exit.
 */
package com.calvinex.kdyglm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kepan.sqbbkdxls.R;
import com.quicksdk.QuickSDK;
import com.quicksdk.notifier.InitNotifier;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

import gameserver.GameWebServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartupTest extends GameTestBase {
    private static final String[] PHONE_STATE = {android.Manifest.permission.READ_PHONE_STATE};
    /**
     * -1 is PackageManager.PERMISSION_DENIED.
     */
    private static final int[] DENIED = {-1};

    @Test
    public void launchShowsWhiteSplashThenOpensGame() {
        SplashActivity splash = launchSplash();
        View content = ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(Color.WHITE, ((ColorDrawable) content.getBackground()).getColor());
        // launchSplash has already waited out the splash, so GameActivity is started and the
        // splash is finishing.
        assertEquals(GameActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void gameScreenStartsFullScreenPortraitAndChecksVersion() throws Exception {
        Window window = startGame(1, false).getWindow();
        assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // The check query that follows carries versionName 1.0 and versionCode 1 from the package
        // info plus plate quick.
        assertEquals(PHONE_STATE[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // SDK 初始化成功后检查了新版本
        assertEquals("versionName=1.0&versionCode=1&plate=quick", server.lastQuery);
    }

    @Test
    public void refusedPermissionExits() throws Exception {
        startGame(1, false);
        // Request code 1 with a denied result makes the activity call System.exit(0).
        expectExit(() -> activity.onRequestPermissionsResult(1, PHONE_STATE, DENIED));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedSdkInitAsksThenExits() throws Exception {
        // 检查请求失败，引擎没有启动
        startServer(1, false);
        // The check URL now points at a closed server, so the request fails and HttpUtils logs the
        // error; the test waits for that log line.
        stopServer();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        waitFor(() -> !lastLog("HttpUtils").isEmpty());
        // initNotifier is package-private, so reflection fetches the notifier the activity
        // registered and onFailed is called on it directly; the dialog quotes the failure message.
        Field init = QuickSDK.class.getDeclaredField("initNotifier");
        init.setAccessible(true);
        ((InitNotifier) init.get(QuickSDK.getInstance())).onFailed("网络错误", "-1");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(" 初始化失败(网络错误),是否重试?", shadowOf(dialog).getMessage());
        // Declining the retry leads to System.exit(0).
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        expectExit(GameTestBase::idle);
        assertTrue(game.isFinishing());
    }

    @Test
    public void updateFlagChoosesLoader() throws Exception {
        // Resource update on gives the release update URL as loader, off gives GAME_ZIP_VERSION,
        // and UPDATE_FLAG 2 set after startServer gives an empty loader URL even with resource
        // update on; option reads the latest engine log, so each check reflects the newest start.
        startGame(1, true);
        assertEquals(Constant.RELEASE_UPDATE_URL, option("loaderUrl"));
        startGame(1, false);
        assertEquals(Constant.GAME_ZIP_VERSION, option("loaderUrl"));
        startServer(1, true);
        Constant.UPDATE_FLAG = 2;
        startGame();
        assertEquals("", option("loaderUrl"));
    }

    @Test
    public void badAnswerLeavesPlayerOnSplash() throws Exception {
        startServer(1, false);
        // The check URL now returns the APK bytes instead of a version reply, so the game neither
        // starts nor shows a dialog.
        Constant.CHECK_DOWNLOAD_URL = server.url(GameWebServer.DOWNLOAD_PATH);
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // A real sleep lets the background request finish before the looper is drained.
        Thread.sleep(1000);
        idle();
        assertTrue(visible(game.findViewById(R.id.splash_ll)));
        assertFalse(gameStarted(game));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void newPackageAsksThenDownloadsOrEnds() throws Exception {
        // Newest version 2 is above the app's versionCode 1, which brings up the new-version
        // dialog.
        startServer(2, false);
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(dialog).getTitle());
        // The size shown comes from the roughly 185000-byte temporary APK.
        assertTrue(shadowOf(dialog).getMessage().toString().endsWith("(包体:0.2M)"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The first activity started after accepting is the permission request and is discarded;
        // the next one is the install intent.
        shadowOf(game).getNextStartedActivity(); // 权限请求
        // Waits for the download thread to finish and post the install intent.
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertTrue(visible(game.findViewById(R.id.download_rl)));
        // 100% is the last progress UpdateManager posted.
        assertEquals(100, ((ProgressBar) game.findViewById(R.id.download_pb)).getProgress());
        assertEquals("正在下载..100%", ((TextView) game.findViewById(R.id.download_text)).getText().toString());
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installed file matches the server's APK byte for byte.
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(Paths.get(install.getData().getPath())));

        // 取消：结束
        GameActivity other = Robolectric.buildActivity(GameActivity.class).setup().get();
        // A second GameActivity raises its own update dialog; waiting for a different dialog
        // object avoids pressing the old one.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        // Cancel leads to System.exit(0).
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        expectExit(GameTestBase::idle);
        assertTrue(other.isFinishing());
    }
}
