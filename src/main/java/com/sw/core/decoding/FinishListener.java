/*
 * Turns a dialog cancel, a dialog button click or a plain Runnable execution into finishing the
 * given Activity, so one object can serve as any of these callbacks.
 */
package com.sw.core.decoding;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 关闭Activity的监听器
 *
 */
public final class FinishListener implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener, Runnable {

    private final Activity activity;

    public FinishListener(Activity activityToFinish) {
        this.activity = activityToFinish;
    }

    /**
     * 触发执行关闭
     */
    public final void onCancel(DialogInterface dialogInterface) {
        run();
    }

    /**
     * 触发执行关闭
     */
	public final void onClick(DialogInterface dialogInterface, int i) {
        run();
	}

    public final void run() {
        activity.finish();
	}

}
