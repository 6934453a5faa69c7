/*
 * Robolectric tests that drive a running GameActivity through the script calls the Egret engine
 * makes into it, using a local GameWebServer. Each test starts from version 1 with no resource
 * update, then checks the engine start options, login and payment messages, role reporting, reload
 * timing, debug-only logging, the back-key exit dialog and logout relaunch, reading results from
 * log lines, toasts, dialogs and view visibility.
 */
package com.calvinex.kdyglm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Base64;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kepan.sqbbkdxls.R;
import com.quicksdk.Payment;
import com.quicksdk.User;

import java.io.File;
import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class GameCallsTest extends GameTestBase {
    private static final String ENGINE = "EgretGameEngine";
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    @Before
    public void start() throws Exception {
        // Newest version 1 equals the app's versionCode sent in the check, so no update dialog
        // appears and the engine starts.
        startGame(1, false);
    }

    // 代游戏脚本调用
    private static void call(String name, String message) {
        // The call runs synchronously, then the main looper is drained so anything the activity
        // posts in response has run before assertions.
        EgretGameEngine.gameCall(name, message);
        idle();
    }

    @Test
    public void gameStartsWithLoadingView() {
        // Without resource update the loader URL is Constant.GAME_ZIP_VERSION and the update URL
        // is empty; the loading bar already reads 100%.
        assertEquals(new File(activity.getFilesDir(), "egret").getAbsolutePath(), option("egretRoot"));
        assertEquals("local", option("gameId"));
        assertEquals(Constant.GAME_ZIP_VERSION, option("loaderUrl"));
        assertEquals("", option("updateUrl"));
        assertEquals("正在更新..100%", ((TextView) activity.findViewById(R.id.loading_text)).getText().toString());
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.pb_progressbar)).getProgress());
        assertFalse(visible(activity.findViewById(R.id.check_img)));
        assertTrue(visible(activity.findViewById(R.id.splash_ll)));
        assertTrue(visible(activity.findViewById(R.id.init_rl)));
    }

    @Test
    public void loginPayAndRoleEnter() throws Exception {
        call("loginInit", "");
        // The callback must read quick|0-uid|32 word characters|the same 0-uid; the \1
        // backreference enforces that the uid repeats.
        Matcher login = Pattern.compile("callEgretInterface loginInitCallBack quick\\|0-(\\d+)\\|\\w{32}\\|\\1").matcher(lastLog(ENGINE));
        assertTrue(lastLog(ENGINE), login.matches());
        assertTrue(visible(activity.findViewById(R.id.splash_ll)));
        // Right after login the splash is still shown; it is hidden only once 800 ms of looper
        // time have passed.
        idleFor(800);
        assertFalse(visible(activity.findViewById(R.id.splash_ll)));
        assertFalse(visible(activity.findViewById(R.id.init_rl)));

        // Fields split by &&: server id, server name, role id, role name, level, as the role= part
        // of the pay log below confirms.
        call("enterGame", "5&&S5&&r1&&Hero&&10");
        // Goods id, goods name, amount; amount 6 is logged as 6.0 with count 1.
        call("gamePay", "g1&&Gem&&6");
        Matcher pay = Pattern.compile("pay \\{cpOrderID=quick\\w{32}, goodsName=Gem, goodsID=g1, count=1, amount=6.0, extrasParams=(\\S+)\\} role="
                + "\\{serverID=5, serverName=S5, gameRoleName=Hero, gameRoleID=r1, gameUserLevel=10, vipLevel=, gameBalance=, partyName=\\}")
                .matcher(lastLog("QuickSDK"));
        assertTrue(lastLog("QuickSDK"), pay.matches());
        // extrasParams is Base64 of JSON holding the item id, the login uid from above and the
        // server id as a number.
        JSONObject extras = new JSONObject(new String(Base64.decode(pay.group(1), Base64.NO_WRAP)));
        assertEquals("{\"itemId\":\"g1\",\"uid\":\"0-" + login.group(1) + "\",\"sid\":5}", extras.toString());
        // Payment starts unpaid, so the first order reports failure.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // Payment is a shared singleton, so the finally block resets it to unpaid for later tests.
        try {
            Payment.getInstance().setPaid(true);
            call("gamePay", "g1&&Gem&&6");
            assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        } finally {
            Payment.getInstance().setPaid(false);
        }
    }

    @Test
    public void initGameInfoKeepsPayCallbackUrl() throws Exception {
        call("initGameInfo", "http://127.0.0.1/pay");
        // payCallBackURL is private, so the stored value is read by reflection.
        Field field = GameActivity.class.getDeclaredField("payCallBackURL");
        field.setAccessible(true);
        assertEquals("http://127.0.0.1/pay", field.get(activity));
    }

    @Test
    public void submitPlayerInfosReportsRole() {
        // Traced: role id r1, name Hero, server s1 and Server1, time 1700000000123 ms logged as
        // roleCreateTime 1700000000, level 10, an x that shows up nowhere in the log, vip 3,
        // create flag 1 giving isCreate=true, party id 0.
        call("submitPlayerInfos", "r1&&Hero&&s1&&Server1&&1700000000123&&10&&x&&3&&1&&0");
        assertEquals("setGameRoleInfo {serverID=s1, serverName=Server1, gameRoleName=Hero, gameRoleID=r1, gameUserLevel=10, "
                + "vipLevel=3, partyName=无帮派, roleCreateTime=1700000000, partyId=0, gameRoleGender=, gameRolePower=, "
                + "partyRoleId=, partyRoleName=, professionId=, profession=, friendlist=无, gameBalance=0} isCreate=true", lastLog("QuickSDK"));
        call("submitPlayerInfos", "r1&&Hero&&s1&&Server1&&1700000000123&&10&&x&&3&&0&&0");
        assertTrue(lastLog("QuickSDK").endsWith("isCreate=false"));
    }

    @Test
    public void reloadReachesGameAfterTwoSeconds() {
        // The reload reaches the engine only after 2000 ms of looper time, so it is absent right
        // after the call.
        call("appReloadGame", "");
        assertFalse(lastLog(ENGINE).contains("egretReloadGame"));
        idleFor(2000);
        assertEquals("callEgretInterface egretReloadGame reload", lastLog(ENGINE));
    }

    @Test
    public void appLogOnlyInDebugMode() throws Exception {
        // With debug off, appLog writes nothing under the appLog tag.
        call("appLog", "boom");
        call("checkTokenFail", "");
        assertTrue(ShadowLog.getLogsForTag("appLog").isEmpty());

        // startServer resets debugMode to false, so debug must be turned on after it and before
        // startGame.
        startServer(1, true);
        Constant.debugMode = true;
        startGame();
        // In debug mode the loader URL is the debug update URL.
        assertEquals(Constant.DEBUG_UPDATE_URL, option("loaderUrl"));
        call("appLog", "boom");
        assertEquals("boom", lastLog("appLog"));
    }

    @Test
    public void backKeyAsksBeforeExit() {
        // The back key opens a confirm dialog titled kdyglm.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("kdyglm", shadowOf(dialog).getTitle());
        assertEquals(" 是否退出游戏?", shadowOf(dialog).getMessage());
        // Cancel leaves the activity running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirm ends in System.exit(0), which expectExit catches while the looper drains.
        expectExit(GameTestBase::idle);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logoutRelaunchesApp() {
        // Fires the logout notifier the activity registered; it relaunches SplashActivity in a new
        // task and kills its own process, which Robolectric records instead of ending the test.
        User.getInstance().logout(activity);
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
