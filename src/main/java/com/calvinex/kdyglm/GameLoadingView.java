/*
 * Loading overlay that GameActivity hands to the Egret engine. The constructor inflates the update
 * layout and immediately hides the activity's splash and init views. On the first resource-update
 * progress call, it swaps the check image for a progress bar and percentage text, and a later
 * success call shows the splash and init views again. onProgress only moves the bar.
 */
package com.calvinex.kdyglm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kepan.sqbbkdxls.R;

public class GameLoadingView extends FrameLayout{
    private ProgressBar bar = null;
    private FrameLayout fl;
    /**
     * False until the first update progress call; it keeps the visibility switch to a single run.
     */
    private Boolean inited;
    private TextView tv;
    private ImageView checkImg;
    private LinearLayout splashLl;
    private RelativeLayout initRl;
    public GameLoadingView(Context context,LinearLayout splashLl, RelativeLayout initRl) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View loadView = inflater.inflate(R.layout.update_loading_view, null);
        this.addView(loadView);
        this.bar = this.findViewById(R.id.pb_progressbar);
        this.fl = this.findViewById(R.id.frameLayout1);
        this.checkImg = this.findViewById(R.id.check_img);
        this.tv = this.findViewById(R.id.loading_text);
        this.inited = false;
        this.splashLl = splashLl;
        this.initRl = initRl;
        splashLl.setVisibility(View.GONE);
        initRl.setVisibility(View.GONE);
    }

    /**
     * 游戏核心启动进度条
     */
    public void onProgress(float progress) {
        // The float is truncated toward zero, so 42.9 shows as 42.
        this.bar.setProgress((int)progress);
    }

    /**
     * 资源热更新进度
     */
    public void onGameZipUpdateProgress(float progress) {
        if(!this.inited) {
            this.inited = true;
            this.checkImg.setVisibility(View.GONE);
            this.bar.setVisibility(View.VISIBLE);
            this.fl.setVisibility(View.VISIBLE);
            this.tv.setVisibility(View.VISIBLE);
        }

        this.bar.setProgress((int)progress);
        // Example: progress 57.6 sets the bar to 57 and shows "正在更新..57%".
        this.tv.setText("正在更新.." + (int)progress + "%");
    }

    public void onGameZipUpdateSuccess() {
        splashLl.setVisibility(View.VISIBLE);
        initRl.setVisibility(View.VISIBLE);
    }

    public void onGameZipUpdateError() {
    }
}
