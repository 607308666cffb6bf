/*
 * Extends SuperActivity with a fixed creation sequence: after the parent's setup, onCreate calls
 * loadData, and any message sent to mHandler then builds the screen by calling initHeaderView,
 * initView and setData in that order, as long as isShow allows it. The handler is created with the
 * activity, so it runs on the thread that builds the activity. FIRST, REFRESH and LOADMORE give
 * subclasses the values 0, 1 and 2.
 */
package com.sw.core.ui.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * 基础Activity,所有的Activity继承于BaseActivity,方便统一操作
 *
 */
public abstract class BaseActivity extends SuperActivity
        implements BaseListener {

    public BaseActivity() {
        // 点击返回按钮的处理（创建后未被使用）
        new Runnable() {

            @Override
            public void run() {
                ImageView btnBack = null;
                if (btnBack != null) {
                    btnBack.setVisibility(View.GONE);
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Repeats the portrait lock and hidden keyboard that SuperActivity.onCreate already
        // applied through super.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 修正启动时键盘自动弹出的问题
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        LayoutInflater inflaterDl = LayoutInflater.from(this);

        // loadData runs last, after the parent has set up the window and the action bar.
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 是否显示
     *
     * @return
     */
    protected boolean isShow() {
        // Subclasses return false to keep mHandler from building the views.
        return true;
    }

    protected static final int FIRST = 0;

    protected static final int REFRESH = FIRST + 1;

    protected static final int LOADMORE = FIRST + 2;

    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message content is ignored, so any message triggers the full view setup.
            if (isShow()) {
                initHeaderView();
                initView();
                setData();
            }
        }
    };
}
