/*
 * Entry screen that shows a black full-screen layout and then launches the game activity, either
 * at once if privacy consent was already given or after the policy dialog is answered. Accepting
 * and refusing both lead to the same launch, so the dialog only delays the game. The incoming
 * "magic_extra_data" string is kept and passed on to the game activity. Activity results, new
 * intents and permission results are forwarded to ZeusPlatform.Lifecycle, and Back and Home key
 * events are swallowed while backKeyAllowed is false.
 */
package com.zeus.core.impl.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;
import com.zeus.policy.api.OnPrivacyPolicyListener;

public class ZeusPrivacyActivity extends BaseTranslucentActivity implements OnPrivacyPolicyListener {

    private static final String logTag = ZeusPrivacyActivity.class.getName();
    private boolean backKeyAllowed = false;
    private boolean isResumed = true;
    private String extraData;
    private ViewGroup rootLayout;

    /**
     * Resolves the game activity class by name at run time; if the class cannot be loaded, the
     * exception is printed and this screen stays open because finish is skipped.
     */
    private void startNextActivity() {
        LogUtils.d(logTag, "[startNextActivity] ");
        try {
            // 启动真正的游戏页面
            Class<?> gameActivityCls = Class.forName("com.welsatec.pool.GameActivity");
            Intent intent = new Intent(this, gameActivityCls);
            intent.putExtra("magic_extra_data", extraData);
            startActivity(intent);
            // Finishing removes this screen from the back stack, so Back from the game does not
            // return here.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true consumes the event, so the default handling in super does not run.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_HOME) && !backKeyAllowed) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onAccept() {
        startNextActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //派发onActivityResult事件
        ZeusPlatform.Lifecycle.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String act = getIntent().getAction();
        LogUtils.w(logTag, "[action] " + act);
        //玩家从游戏中心直接启动
        ZeusSDK.getInstance().checkStartFromGameCenter(getIntent());

        Intent data = getIntent();
        if (data != null) {
            // Stays null when the intent has no such extra, and null is then passed on to the game
            // activity.
            extraData = data.getStringExtra("magic_extra_data");
        }

        // 创建黑色背景的根布局
        rootLayout = new FrameLayout(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setBackgroundColor(0xff000000);
        // The root layout is set before any branch, so a black background shows while the dialog
        // is up or the launch is in progress.
        setContentView(rootLayout, params);

        if (ZeusSDK.getInstance().isAgreePrivacyPolicy()) {
            startNextActivity();
        } else {
            // Passing this as the listener routes the user's answer back to onAccept or onRefuse.
            ZeusSDK.getInstance().showPrivacyPolicy(this, false, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d(logTag, "[onDestroy] ");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //派发onNewIntent事件
        ZeusPlatform.Lifecycle.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.d(logTag, "[onPause] ");
        isResumed = false;
    }

    @Override
    public void onRefuse() {
        // Refusal does not block the game; it takes the same launch path as acceptance.
        startNextActivity();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //派发onRequestPermissionsResult事件
        ZeusPlatform.Lifecycle.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d(logTag, "[onResume] ");
        isResumed = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.d(logTag, "[onStop] ");
    }
}
