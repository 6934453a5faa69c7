/*
 * Launch scenario rather than an assertion test: it starts the local server with version 1, opens
 * the splash from the launcher intent, builds GameActivity from the intent the splash started, and
 * waits until the version check has been queried and either the game has started or a dialog is
 * up. It then prints the visible view tree, any showing dialog and the latest toast, and draws the
 * window into target/start.png.
 */
package com.calvinex.kdyglm;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 启动（mvn -B test -Dtest=Start）：本机起网站替身，从桌面入口打开，打印画面，截图到 target/start.png
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends GameTestBase {
    @Test
    public void start() throws Exception {
        startServer(1, false);
        Intent next = shadowOf(launchSplash()).getNextStartedActivity();
        GameActivity game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
        // 等版本检查回来：进游戏或弹出新版本提示
        waitFor(() -> server.lastQuery != null && (gameStarted(game) || ShadowAlertDialog.getLatestAlertDialog() != null));

        System.out.println("界面: " + game.getClass().getSimpleName() + "，版本检查: " + server.lastQuery);
        View root = game.getWindow().getDecorView();
        print(root, "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("对话框: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
        }
        System.out.println("提示: " + ShadowToast.getTextOfLatestToast());
        // Native graphics mode makes draw produce real pixels; the bitmap takes the decor view's
        // laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    // 打印可见的界面元素
    private static void print(View view, String indent) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = indent + view.getClass().getSimpleName();
        // Only views with an id are looked up, since NO_ID has no resource entry name.
        if (view.getId() != View.NO_ID) {
            line += " #" + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        if (view instanceof ProgressBar) {
            // The % sign is appended to the raw progress, which reads as a percent only when the
            // bar's maximum is 100.
            line += " " + ((ProgressBar) view).getProgress() + "%";
        }
        System.out.println(line);
        // The instanceof check sits in the loop condition, so a plain view runs the loop zero
        // times.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
