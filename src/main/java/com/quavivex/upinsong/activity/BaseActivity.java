/*
 * Base screen that fixes the window setup for every subclass and manages one shared loading
 * dialog. onCreate strips the title bar, locks portrait, hides the soft keyboard, registers the
 * activity with HmcApplication and starts TestinAgent. onDestroy dismisses the dialog and removes
 * the activity from that list. Subclasses call loadProgressDialog once, then showDialog and
 * cancelProgressDialog around their work.
 */
package com.quavivex.upinsong.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.quavivex.upinsong.widget.LoadingDialog;
import com.testin.agent.TestinAgent;

import java.util.Collections;

/**
 * 所有的activity都要继承的一个activity
 *
 */
@SuppressLint("Registered")
public class BaseActivity extends FragmentActivity {
    /**
     * 进度对话框
     */
    protected LoadingDialog dialog = null;

    /**
     * The window feature is requested before super.onCreate and before any subclass calls
     * setContentView, because Android rejects feature requests once content has been added.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 去掉窗口标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 强制
        // 竖
        // 屏显示屏幕
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        HmcApplication.getInstance().addActivity(this);
        TestinAgent.init(this);
    }

    /**
     * 设置加载的对话框
     *
     * @param message
     *            对话框显示的信息
     */
    public void loadProgressDialog(String message) {
        // Only the first call builds the dialog; later calls with another message leave the
        // existing dialog and its text unchanged.
        if (dialog == null) {
            dialog = new LoadingDialog(this, message);
        }
    }

    /**
     * 显示对话框
     */
    public void showDialog() {
        // Skipped while the activity is finishing, so no dialog is shown on a window that is being
        // torn down.
        if (isFinishing())
            return;
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * 取消对话框
     */
    public void cancelProgressDialog() {
        if (isFinishing())
            return;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // 关闭时收起进度对话框，并从应用的界面表中去掉自己
        if (dialog != null) {
            dialog.dismiss();
        }
        // removeAll drops every occurrence of this activity, so a screen registered more than once
        // is fully removed.
        HmcApplication.getInstance().getActivityList().removeAll(Collections.singleton(this));
        super.onDestroy();
    }

    /**
     * 得到自定义的application类
     */
    public HmcApplication getApp() {
        // Returns null when no Application is attached; otherwise the cast throws
        // ClassCastException if the application is of another type.
        return getApplication() == null ? null
                : (HmcApplication) getApplication();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
