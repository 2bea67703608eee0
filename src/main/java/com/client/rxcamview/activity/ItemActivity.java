/*
 * Shows a terms dialog with accept and reject buttons and a link to the full terms. Accept posts
 * GOTO_MAINVIEW to a handler that holds the activity weakly; the handler initialises the library
 * and loads devices from the database once per process, guarded by Intents.isInitLib, then opens
 * the tablet or phone main screen. Reject and Back both store isFirstIn=true in the first_in
 * preferences and close the dialog, while the link opens TermsActivity and finishes this one.
 */
package com.client.rxcamview.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.client.rxcamview.R;
import com.client.rxcamview.customwidget.DataUpdater;
import com.client.rxcamview.customwidget.Intents;
import com.client.rxcamview.customwidget.ProgressDialog;
import com.client.rxcamview.hd.activity.MainFragmentActivity;
import com.client.rxcamview.network.SCDevice;
import com.client.rxcamview.util.AppUtil;
import com.gc.materialdesign.views.ButtonIconText;

import java.lang.ref.WeakReference;
import java.util.Timer;

public class ItemActivity extends Activity
{
    private static final String TAG = ItemActivity.class.getSimpleName();

    private Handler mainHandler = null;
    /**
     * Cancelled and cleared in onStop, and cancelled again before leaving for the main screen.
     */
    private Timer completedTimer = null;
    private ProgressDialog mProgressDialog;
    private TextView dialog_message;
    private ButtonIconText buttonAccept;
    private ButtonIconText  buttonReject;
    private TextView link_message;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.itemdialog);
        // initTable sets AppUtil.isTable, which decides both the landscape lock below and the
        // button text size in initView.
        AppUtil.initTable(this);
        if(AppUtil.isTable)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // Created before initView wires the buttons, so an accept tap finds the handler already
        // set.
        mainHandler = new ProcessHandler(this);
        initView();
    }
    
    private void initView()
    {
        mProgressDialog = new ProgressDialog(this);
        dialog_message = (TextView)findViewById(R.id.dialog_message);
        link_message = (TextView)findViewById(R.id.link_message);
                
        // Adds the underline paint flag so the text looks like a link; the tap itself is handled
        // by itemActivityOnClickListener.
        link_message.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        link_message.setMovementMethod(LinkMovementMethod.getInstance());
        link_message.setOnClickListener(itemActivityOnClickListener);

        buttonAccept = (ButtonIconText) findViewById(R.id.bt_accept);
        buttonAccept.setOnClickListener(itemActivityOnClickListener);

        buttonReject = (ButtonIconText) findViewById(R.id.bt_reject);
        buttonReject.setOnClickListener(itemActivityOnClickListener);
        
        if (AppUtil.isTable)
        {
        	// Tablets get 25sp button text; phones keep the size from the layout.
        	buttonAccept.getTextView().setTextSize(25.0f);
        	buttonReject.getTextView().setTextSize(25.0f);
        }
    }
    
    
    View.OnClickListener itemActivityOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if(v.getId() == R.id.link_message)
            {
                Intent intent = new Intent();
                intent.setClass(ItemActivity.this, TermsActivity.class);
                ItemActivity.this.startActivity(intent);
                ItemActivity.this.finish();
            }
            else if(v.getId() == R.id.bt_accept)
            {
                // Accept does not finish here; the handler finishes the activity after starting
                // the main screen.
                if(mainHandler!=null)
                {
                    mainHandler.sendEmptyMessage(Intents.GOTO_MAINVIEW);
                }
            }
            else if(v.getId() == R.id.bt_reject)
            {
                // Mode 0 is MODE_PRIVATE. Reject stores isFirstIn=true exactly as onBackPressed
                // does, and commit writes synchronously before the activity finishes.
                SharedPreferences   settings = getSharedPreferences("first_in", 0);
                SharedPreferences.Editor editor = settings.edit();
            	editor.putBoolean("isFirstIn", true);
            	editor.commit();
            	ItemActivity.this.finish();
            }
        }
    };
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }
    
    @Override
    protected void onStop()
    {
        // The field is set to null after cancelling so a later stop does not cancel the same timer
        // again.
        if(completedTimer != null)
        {
            completedTimer.cancel();
            completedTimer = null;
        }
        super.onStop();
    }
    
    @Override
    public void onBackPressed()
    {
    	SharedPreferences settings = getSharedPreferences("first_in", 0);
        SharedPreferences.Editor editor = settings.edit();
    	editor.putBoolean("isFirstIn", true);
    	editor.commit();
         super.onBackPressed();
    }	
    /**
     * Static with a weak reference so queued messages do not keep the activity alive; a message
     * arriving after the activity has been collected is ignored.
     */
    static class ProcessHandler extends Handler
    {
        WeakReference<ItemActivity> mWeakReference;
        public ProcessHandler(ItemActivity itemActivity)
        {
            mWeakReference = new WeakReference<ItemActivity>(itemActivity);
        }
        @Override
        public void handleMessage(Message msg)
        {
            ItemActivity mItemActivity = mWeakReference.get();
            if(mItemActivity != null)
            {
                switch(msg.what)
                {
                // terms accepted: initialise and open the main screen
                case Intents.GOTO_MAINVIEW:
                    if(mItemActivity.completedTimer!=null)
                    {
                        mItemActivity.completedTimer.cancel();
                    }
                    // The data updater is set on every accept, but init and device loading run
                    // only while isInitLib is false, and setting the flag makes later accepts skip
                    // them.
                    SCDevice.getInstance().setDataUpdater(DataUpdater.getInstance());
                    if(!Intents.isInitLib)
                    {
                        AppUtil.init(mItemActivity);
                        AppUtil.loadAllDevicesFromDB(mItemActivity);
                        Intents.isInitLib = true;
                    }
                    SharedPreferences reg_status = mItemActivity.getSharedPreferences("reg_status", MODE_PRIVATE);
                    reg_status.getInt("reg_status", 0);
                    Intent intent = new Intent();
                    // The isTable flag set in onCreate picks MainFragmentActivity for tablets and
                    // MainActivity for phones.
                    if(AppUtil.isTable)
                        intent.setClass(mItemActivity, MainFragmentActivity.class);
                    else
                        intent.setClass(mItemActivity, MainActivity.class);
                    mItemActivity.startActivity(intent);
                    mItemActivity.finish();
                    break;
                default:
                    break;
                }
            }
        }
    };
}
