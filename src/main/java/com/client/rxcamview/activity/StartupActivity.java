/*
 * Shows a splash screen for a fixed delay and then opens the main screen. onCreate detects tablet
 * mode, locks tablets to landscape and builds a handler on the main thread. onResume arms a
 * 2.5-second timer whose background task runs AppUtil.startInit and then posts GOTO_MAINVIEW to
 * that handler. The handler does one-time library and device loading, opens the tablet or phone
 * main activity and finishes the splash. onStop cancels the timer, so leaving early skips
 * navigation and coming back restarts the full delay; it also records that the first launch has
 * passed.
 */
package com.client.rxcamview.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.client.rxcamview.R;
import com.client.rxcamview.customwidget.DataUpdater;
import com.client.rxcamview.customwidget.Intents;
import com.client.rxcamview.hd.activity.MainFragmentActivity;
import com.client.rxcamview.network.SCDevice;
import com.client.rxcamview.util.AppUtil;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class StartupActivity extends Activity {
    private static final String TAG = StartupActivity.class.getSimpleName();
    private static boolean isFirstIn = false;
    private final String dbName = "equipment.db";
    private Handler mainHandler = null;
    private Timer completedTimer = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.welcome);

        // Runs before AppUtil.isTable is checked below and again in the handler.
        AppUtil.initTable(this);

        if (AppUtil.isTable) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        SharedPreferences mSharedPreferences = getSharedPreferences("first_in", Context.MODE_PRIVATE);
        // The default true applies until onStop writes false for the first time.
        isFirstIn = mSharedPreferences.getBoolean("isFirstIn", true);
        // Created on the main thread, so messages posted from the timer thread are handled there,
        // where starting an activity is allowed.
        mainHandler = new ProcessHandler(this);
    }

    @Override
    protected void onResume() {
        // A previous timer is cancelled first so a repeated resume never leaves two pending
        // navigations.
        if (completedTimer != null) {
            completedTimer.cancel();
        }
        completedTimer = new Timer();
        completedTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer's own background thread, which keeps this startup work off the
                // UI thread while the splash is shown.
                AppUtil.startInit(getApplicationContext());

                if (mainHandler != null) {
                    mainHandler.sendEmptyMessage(Intents.GOTO_MAINVIEW);
                }
            }
        }, 2500);

        super.onResume();
    }

    @Override
    protected void onStop() {
        SharedPreferences mSharedPreferences = getSharedPreferences("first_in", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("isFirstIn", false);
        editor.commit();
        if (completedTimer != null) {
            completedTimer.cancel();
            completedTimer = null;
        }
        super.onStop();
    }

    static class ProcessHandler extends Handler {
        /**
         * A weak reference lets a finished activity be collected while a message is still queued;
         * once the reference is cleared the message does nothing.
         */
        WeakReference<StartupActivity> mWeakReference;

        public ProcessHandler(StartupActivity startupActivity) {
            mWeakReference = new WeakReference<StartupActivity>(startupActivity);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            StartupActivity mStartupActivity = mWeakReference.get();
            if (mStartupActivity != null) {
                switch (msg.what) {
                case Intents.GOTO_MAINVIEW:
                    // The timer has already fired by this point; cancelling it releases its
                    // thread.
                    if (mStartupActivity.completedTimer != null) {
                        mStartupActivity.completedTimer.cancel();
                    }

                    SCDevice.getInstance().setDataUpdater(DataUpdater.getInstance());

                    // Intents.isInitLib is a process-wide flag, so init and device loading run
                    // once even when TermsActivity's handler reaches the same step.
                    if (!Intents.isInitLib) {
                        AppUtil.init(mStartupActivity);
                        AppUtil.loadAllDevicesFromDB(mStartupActivity);

                        Intents.isInitLib = true;
                    }

                    SharedPreferences mRegStatus = mStartupActivity.getSharedPreferences("reg_status", Context.MODE_PRIVATE);
                    mRegStatus.getInt("reg_status", 0);
                    Intent intent = new Intent();
                    // Tablets get the fragment-based main screen and phones the single-activity
                    // one.
                    if (AppUtil.isTable) {
                        intent.setClass(mStartupActivity, MainFragmentActivity.class);
                    } else {
                        intent.setClass(mStartupActivity, MainActivity.class);
                    }
                    mStartupActivity.startActivity(intent);
                    mStartupActivity.finish();
                    break;

                default:
                    break;
                }
            }
        }
    }
}
