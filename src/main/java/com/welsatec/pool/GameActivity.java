/*
 * Builds a full-screen SurfaceView for the engine, then creates an AndroidShell with the vibrator
 * service and registers it with JniProxy before letting it run its own create step; SetGraphics
 * later resizes that view's drawing buffer.
 */
package com.welsatec.pool;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.welsatec.util.AndroidShell;
import com.welsatec.util.JniProxy;

/**
 * 游戏页面：放置引擎的渲染视图，创建 AndroidShell 并交给引擎
 */
public class GameActivity extends Activity {

    private SurfaceView mEngineView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 原生引擎在此视图上渲染
        mEngineView = new SurfaceView(this);
        FrameLayout root = new FrameLayout(this);
        root.addView(mEngineView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);

        AndroidShell shell = new AndroidShell(this);
        shell.SetVibrator((Vibrator) getSystemService(Context.VIBRATOR_SERVICE));
        JniProxy.SetListener(shell);
        shell.OnCreate(savedInstanceState);
    }

    /**
     * 把引擎画面的分辨率设为屏幕的 num/den
     */
    public void SetGraphics(final int num, final int den) {
        // Posted to the UI thread so other threads may call it; integer math multiplies before
        // dividing, so a 1080x1920 screen with num 2 and den 3 gets 720x1280, and den must not be
        // zero.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                mEngineView.getHolder().setFixedSize(metrics.widthPixels * num / den, metrics.heightPixels * num / den);
            }
        });
    }
}
