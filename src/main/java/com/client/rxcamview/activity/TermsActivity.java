/*
 * Presents the terms page in a WebView and moves to the main screen once the user accepts.
 * onCreate wires the accept, reject and refresh buttons and picks a page by device locale. It
 * loads the page only when a network is active and otherwise shows the refresh button. The WebView
 * client shows a progress dialog during each load, then reveals either the page or, on error, the
 * refresh button. Accepting posts GOTO_MAINVIEW to a handler that repeats the splash screen's
 * one-time initialisation and tablet/phone choice; rejecting or pressing back resets the
 * first-launch flag to true.
 */
package com.client.rxcamview.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.client.rxcamview.R;
import com.client.rxcamview.customwidget.DataUpdater;
import com.client.rxcamview.customwidget.Intents;
import com.client.rxcamview.customwidget.ProgressDialog;
import com.client.rxcamview.hd.activity.MainFragmentActivity;
import com.client.rxcamview.network.SCDevice;
import com.client.rxcamview.util.AppUtil;
import com.gc.materialdesign.views.ButtonIconText;

import java.lang.ref.WeakReference;

public class TermsActivity extends AppBaseActivity {
    private static final String TAG = TermsActivity.class.getSimpleName();

    private WebView mTermsDescView = null;
    private String url;
    private Handler mTermHandler = null;
    private ButtonIconText mAcceptBtn, mRejectBtn;
    private ImageView mRefreshBtn;
    private boolean isClickFresh = false;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.terms);
        // Built on the main thread so the accept message is processed there.
        mTermHandler = new ProcessHandler(this);
        mTermsDescView = (WebView) findViewById(R.id.termssrc);
        // This one dialog is reused for every page load.
        dialog = new ProgressDialog(this);
        initView();

        // With no active network the page is never requested; the user has to tap refresh to try.
        if (!isNetworkConnected(this)) {
            mRefreshBtn.setVisibility(View.VISIBLE);
        } else {
            loadUrl();
        }
    }

    public void initView() {
        mAcceptBtn = (ButtonIconText) findViewById(R.id.bt_accept_terms);
        mAcceptBtn.setBackgroundResource(R.drawable.background_button_terms_text);
        mAcceptBtn.getTextView().setTextColor(Color.WHITE);
        mAcceptBtn.setOnClickListener(termsBtnOnClickListener);

        mRejectBtn = (ButtonIconText) findViewById(R.id.bt_reject_terms);
        mRejectBtn.setBackgroundResource(R.drawable.background_button_terms_text);
        mRejectBtn.getTextView().setTextColor(Color.WHITE);
        mRejectBtn.setOnClickListener(termsBtnOnClickListener);

        mRefreshBtn = (ImageView) findViewById(R.id.refresh_webview);
        mRefreshBtn.setOnClickListener(termsBtnOnClickListener);

        // English is the default page. The chain below swaps in a language-specific page only on
        // an exact locale tag match, so "de-DE" gets the German page while "de-AT" or "en-US"
        // stays on English.
        url = "http://cctv.example/conditions_en_EN.html";
        String localLanguage = AppUtil.getLocaleLanguage();
        if (localLanguage.equals("de-DE")) {
            url = "http://cctv.example/conditions_de_DE.html";
        } else if (localLanguage.equals("es-ES")) {
            url = "http://cctv.example/conditions_sp_SP.html";
        } else if (localLanguage.equals("fr-FR")) {
            url = "http://cctv.example/conditions_fr_FR.html";
        } else if (localLanguage.equals("it-IT")) {
            url = "http://cctv.example/conditions_it_IT.html";
        } else if (localLanguage.equals("nl-NL")) {
            url = "http://cctv.example/conditions_nl_NL.html";
        } else if (localLanguage.equals("pt-PT")) {
            url = "http://cctv.example/conditions_pt_PT.html";
        }

        // Set before any loadUrl call so that the very first load already drives the dialog.
        mTermsDescView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The page is revealed only after a load completes.
                mTermsDescView.setVisibility(View.VISIBLE);
                isClickFresh = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // A failed load offers a retry through the refresh button instead of leaving the
                // dialog on screen.
                mRefreshBtn.setVisibility(View.VISIBLE);
                isClickFresh = false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this same WebView and returning true keeps navigation inside
                // the activity instead of handing it to another app.
                mTermsDescView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown at every page start, including followed links; it is dismissed in
                // onPageFinished or onReceivedError.
                dialog.show();
            }
        });
    }

    @Override
    public void onResume() {
        // Registered with the shared application object here and removed again in onDestroy.
        application.addActivity(this);
        initBroadcastReceiver();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        application.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Leaving without accepting sets the first-launch flag back to true, undoing the false
        // that the splash screen writes in its onStop; commit stores the value synchronously
        // before the activity goes away.
        SharedPreferences mSharedPreferences = getSharedPreferences("first_in", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("isFirstIn", true);
        editor.commit();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void loadUrl() {
        // Guards against a call made before onCreate has assigned the WebView.
        if (mTermsDescView != null) {
            mTermsDescView.loadUrl(url);
        }
    }

    View.OnClickListener termsBtnOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.refresh_webview:
                // The retry hides the button, which comes back through onReceivedError if the
                // reload fails again.
                loadUrl();
                mRefreshBtn.setVisibility(View.GONE);
                isClickFresh = true;
                break;

            case R.id.bt_accept_terms:
                // Navigation goes through the handler instead of running inline, the same path the
                // splash screen uses.
                if (mTermHandler != null) {
                    mTermHandler.sendEmptyMessage(Intents.GOTO_MAINVIEW);
                }
                break;

            case R.id.bt_reject_terms:
                // Rejecting resets the first-launch flag and closes the screen without opening
                // anything else.
                SharedPreferences mSharedPreferences = getSharedPreferences("first_in", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                editor.putBoolean("isFirstIn", true);
                editor.commit();
                finish();
                break;

            default:
                break;
            }
        }
    };

    /**
     * Returns false for a null context or when there is no active network; otherwise it reports
     * whether that network is available.
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    static class ProcessHandler extends Handler {
        /**
         * A weak reference keeps a queued message from holding a destroyed activity alive; if the
         * reference is cleared, the message is ignored.
         */
        WeakReference<TermsActivity> mWeakReference;

        public ProcessHandler(TermsActivity termsActivity) {
            mWeakReference = new WeakReference<TermsActivity>(termsActivity);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            TermsActivity mTermsActivity = mWeakReference.get();
            if (mTermsActivity != null) {
                switch (msg.what) {
                case Intents.GOTO_MAINVIEW:

                    SCDevice.getInstance().setDataUpdater(DataUpdater.getInstance());

                    // This flag is shared with StartupActivity's handler, so library setup and
                    // device loading run only once per process.
                    if (!Intents.isInitLib) {
                        AppUtil.init(mTermsActivity);
                        AppUtil.loadAllDevicesFromDB(mTermsActivity);

                        Intents.isInitLib = true;
                    }

                    SharedPreferences mRegStatus = mTermsActivity.getSharedPreferences("reg_status", Context.MODE_PRIVATE);
                    mRegStatus.getInt("reg_status", 0);

                    Intent intent = new Intent();
                    // Same tablet/phone split as the splash screen; the terms screen then finishes
                    // so that back does not return to it.
                    if (AppUtil.isTable) {
                        intent.setClass(mTermsActivity, MainFragmentActivity.class);
                    } else {
                        intent.setClass(mTermsActivity, MainActivity.class);
                    }
                    mTermsActivity.startActivity(intent);
                    mTermsActivity.finish();
                    break;

                default:
                    break;
                }
            }
        }
    }
}
