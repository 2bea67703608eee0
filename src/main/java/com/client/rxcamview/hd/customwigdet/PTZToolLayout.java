/*
 * Builds a pan-tilt-zoom control panel from ptz_tool_layout and passes its button events to a
 * PlayVideoViewerManager supplied through setLiveVideoViewerManager. Holding a direction, zoom,
 * focus, iris or revolve button calls operateDirection with the current speed and a flag. The same
 * event also toggles a matching arrow overlay inside the manager's current video viewer. The set,
 * call and delete buttons join three number pickers into a preset number and pass it to
 * operatePrePoint. A seek bar supplies the speed, which is committed only when a drag ends.
 */
package com.client.rxcamview.hd.customwigdet;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.client.rxcamview.R;
import com.client.rxcamview.customwidget.CustomNumberPicker;
import com.client.rxcamview.customwidget.Intents;
import com.client.rxcamview.customwidget.RepeatingImageButton;
import com.client.rxcamview.db.DevicesManager;
import com.client.rxcamview.hd.mediamanager.PlayVideoViewerManager;
import com.client.rxcamview.util.AppUtil;
import com.gc.materialdesign.views.ButtonIconText;

public class PTZToolLayout extends LinearLayout {

    private static final String TAG = PTZToolLayout.class.getSimpleName();
    private RepeatingImageButton mZoomDown;
    private RepeatingImageButton mZoomUp;

    private RepeatingImageButton mFocusDown;
    private RepeatingImageButton mFocusUp;

    private RepeatingImageButton mIrisDown;
    private RepeatingImageButton mIrisUp;

    private RepeatingImageButton mRightArrow;
    private RepeatingImageButton mRightDownArrow;
    private RepeatingImageButton mRightUpArrow;
    private RepeatingImageButton mLeftArrow;
    private RepeatingImageButton mLeftDownArrow;
    private RepeatingImageButton mLeftUpArrow;
    private RepeatingImageButton mDownArrow;
    private RepeatingImageButton mUpArrow;
    private RepeatingImageButton mRevolve;

    private SeekBar mSeekBar;

    private ButtonIconText mSetBtn;
    private ButtonIconText mCallBtn;
    private ButtonIconText mDelBtn;

    private CustomNumberPicker numberPicker0;
    private CustomNumberPicker numberPicker1;
    private CustomNumberPicker numberPicker2;

    /**
     * Arrow overlays that belong to the current video viewer layout, not to this panel. initArrow
     * re-reads them on every authorized repeat event, so they stay null until the first such event
     * and then point at whichever viewer was current.
     */
    private ImageView mArrowLeft, mArrowLeftUp, mArrowLeftDown;
    private ImageView mArrowRight, mArrowRightUp, mArrowRightDown;
    private ImageView mArrowUp;
    private ImageView mArrowDown;

    /**
     * Speed passed to operateDirection. It starts at 50, which also seeds the seek bar and the
     * listener's totalProgress, and it changes only when a seek-bar drag ends.
     */
    private int ptzSpeed = 50;
    /**
     * Set from outside through setLiveVideoViewerManager. Both listeners call it directly, so it
     * must be set before the panel receives any input.
     */
    private PlayVideoViewerManager mLiveVideoViewerManager;
    private DevicesManager mDevicesManager;

    /**
     * Kept for hideIME, which casts it to Activity.
     */
    private Context mContext;

    public PTZToolLayout(Context context) {
        this(context, null);
    }

    /**
     * Inflating with attachToRoot true puts the children under this view before initView searches
     * for them; findViewById finds nothing before inflation. Field initializers,
     * onSeekBarChangeListener included, have already run after super(), so initView can attach
     * that listener.
     */
    public PTZToolLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.ptz_tool_layout, this, true);
        initView();
        if (mDevicesManager == null) {
            mDevicesManager = DevicesManager.getInstance(context);
        }
    }

    /**
     * Looks up every control and attaches one shared PTZCloudListener to the fifteen repeating
     * buttons and one PTZCloudClick to the three preset buttons. Each listener tells its buttons
     * apart by view id.
     */
    private void initView() {
        mZoomDown = (RepeatingImageButton) findViewById(R.id.ptz_tool_zoom_down);
        mZoomUp = (RepeatingImageButton) findViewById(R.id.ptz_tool_zoom_up);
        mFocusDown = (RepeatingImageButton) findViewById(R.id.ptz_tool_focus_down);
        mFocusUp = (RepeatingImageButton) findViewById(R.id.ptz_tool_focus_up);
        mIrisDown = (RepeatingImageButton) findViewById(R.id.ptz_tool_iris_down);
        mIrisUp = (RepeatingImageButton) findViewById(R.id.ptz_tool_iris_up);
        mRightArrow = (RepeatingImageButton) findViewById(R.id.ptz_tool_arrow_right);
        mRightDownArrow = (RepeatingImageButton) findViewById(R.id.ptz_tool_arrow_right_down);
        mRightUpArrow = (RepeatingImageButton) findViewById(R.id.ptz_tool_arrow_right_up);
        mLeftArrow = (RepeatingImageButton) findViewById(R.id.ptz_tool_arrow_left);
        mLeftDownArrow = (RepeatingImageButton) findViewById(R.id.ptz_tool_arrow_left_down);
        mLeftUpArrow = (RepeatingImageButton) findViewById(R.id.ptz_tool_arrow_left_up);
        mDownArrow = (RepeatingImageButton) findViewById(R.id.ptz_tool_arrow_down);
        mUpArrow = (RepeatingImageButton) findViewById(R.id.ptz_tool_arrow_up);
        mRevolve = (RepeatingImageButton) findViewById(R.id.ptz_tool_revolve_imageview);
        mSeekBar = (SeekBar) findViewById(R.id.ptz_tool_seekbar);

        mSetBtn = (ButtonIconText) findViewById(R.id.ptzset_set);
        mCallBtn = (ButtonIconText) findViewById(R.id.ptzset_call);
        mDelBtn = (ButtonIconText) findViewById(R.id.ptzset_del);

        PTZCloudListener ptzCloudListener = new PTZCloudListener();

        mZoomDown.setRepeatListener(ptzCloudListener);
        mZoomUp.setRepeatListener(ptzCloudListener);
        mFocusDown.setRepeatListener(ptzCloudListener);
        mFocusUp.setRepeatListener(ptzCloudListener);
        mIrisDown.setRepeatListener(ptzCloudListener);
        mIrisUp.setRepeatListener(ptzCloudListener);
        mRightArrow.setRepeatListener(ptzCloudListener);
        mRightArrow.setRepeatListener(ptzCloudListener);
        mRightDownArrow.setRepeatListener(ptzCloudListener);
        mRightDownArrow.setRepeatListener(ptzCloudListener);
        mRightUpArrow.setRepeatListener(ptzCloudListener);
        mRightUpArrow.setRepeatListener(ptzCloudListener);

        mLeftArrow.setRepeatListener(ptzCloudListener);
        mLeftArrow.setRepeatListener(ptzCloudListener);
        mLeftDownArrow.setRepeatListener(ptzCloudListener);
        mLeftDownArrow.setRepeatListener(ptzCloudListener);
        mLeftUpArrow.setRepeatListener(ptzCloudListener);
        mLeftUpArrow.setRepeatListener(ptzCloudListener);

        mDownArrow.setRepeatListener(ptzCloudListener);
        mDownArrow.setRepeatListener(ptzCloudListener);
        mUpArrow.setRepeatListener(ptzCloudListener);
        mUpArrow.setRepeatListener(ptzCloudListener);
        mRevolve.setRepeatListener(ptzCloudListener);

        PTZCloudClick onClickListener = new PTZCloudClick();

        mSetBtn.setOnClickListener(onClickListener);
        mCallBtn.setOnClickListener(onClickListener);
        mDelBtn.setOnClickListener(onClickListener);

        // Progress is set before the listener is attached, so this initial value never reaches
        // onProgressChanged.
        mSeekBar.setProgress(ptzSpeed);
        mSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);

        numberPicker0 = (CustomNumberPicker) findViewById(R.id.numberPicker0);
        numberPicker1 = (CustomNumberPicker) findViewById(R.id.numberPicker1);
        numberPicker2 = (CustomNumberPicker) findViewById(R.id.numberPicker2);

        // Child index 1 of each picker is treated as its text field. Only when all three are
        // present do they get empty focus listeners and InputType.TYPE_NULL, which turns off
        // soft-keyboard typing so values change through the picker controls.
        if ((EditText) numberPicker0.getChildAt(1) != null && (EditText) numberPicker1.getChildAt(1) != null && (EditText) numberPicker2.getChildAt(1) != null) {
            ((EditText) numberPicker0.getChildAt(1)).setOnFocusChangeListener(new OnFocusChangeListener() {

                @Override
                public void onFocusChange(View arg0, boolean arg1) {
                }
            });
            ((EditText) numberPicker0.getChildAt(1)).setInputType(InputType.TYPE_NULL);
            ((EditText) numberPicker1.getChildAt(1)).setOnFocusChangeListener(new OnFocusChangeListener() {

                @Override
                public void onFocusChange(View arg0, boolean arg1) {
                }
            });
            ((EditText) numberPicker1.getChildAt(1)).setInputType(InputType.TYPE_NULL);
            ((EditText) numberPicker2.getChildAt(1)).setOnFocusChangeListener(new OnFocusChangeListener() {

                @Override
                public void onFocusChange(View arg0, boolean arg1) {
                }
            });
            ((EditText) numberPicker2.getChildAt(1)).setInputType(InputType.TYPE_NULL);

        }
    }

    /**
     * @param view current video viewer layout
     */
    private void initArrow(View view) {
        // Looked up in the viewer layout that is passed in, not in this panel, so each call
        // retargets all eight fields to that viewer's overlays.
        mArrowLeft = (ImageView) view.findViewById(R.id.arrow_left);
        mArrowLeftUp = (ImageView) view.findViewById(R.id.arrow_left_up);
        mArrowLeftDown = (ImageView) view.findViewById(R.id.arrow_left_down);

        mArrowRight = (ImageView) view.findViewById(R.id.arrow_right);
        mArrowRightUp = (ImageView) view.findViewById(R.id.arrow_right_up);
        mArrowRightDown = (ImageView) view.findViewById(R.id.arrow_right_down);

        mArrowUp = (ImageView) view.findViewById(R.id.arrow_up);
        mArrowDown = (ImageView) view.findViewById(R.id.arrow_down);
    }

    /**
     * Requires initArrow to have run first, or the fields are null. PTZCloudListener always calls
     * the two methods in that order.
     */
    private void hideAllArrow() {
        mArrowLeft.setVisibility(GONE);
        mArrowLeftUp.setVisibility(GONE);
        mArrowLeftDown.setVisibility(GONE);

        mArrowRight.setVisibility(GONE);
        mArrowRightUp.setVisibility(GONE);
        mArrowRightDown.setVisibility(GONE);

        mArrowUp.setVisibility(GONE);
        mArrowDown.setVisibility(GONE);
    }

    /**
     * Maps a panel button id to the overlay for the same direction, e.g. ptz_tool_arrow_left_up to
     * mArrowLeftUp. Zoom, focus, iris and revolve ids match no branch and leave every overlay
     * unchanged.
     */
    private void setArrowViewVisible(int id, boolean isShow) {
        if (id == R.id.ptz_tool_arrow_right) {
            if (isShow) {
                mArrowRight.setVisibility(VISIBLE);
            } else {
                mArrowRight.setVisibility(GONE);
            }
        }
        if (id == R.id.ptz_tool_arrow_right_down) {
            if (isShow) {
                mArrowRightDown.setVisibility(VISIBLE);
            } else {
                mArrowRightDown.setVisibility(GONE);
            }
        }
        if (id == R.id.ptz_tool_arrow_right_up) {
            if (isShow) {
                mArrowRightUp.setVisibility(VISIBLE);
            } else {
                mArrowRightUp.setVisibility(GONE);
            }
        }
        if (id == R.id.ptz_tool_arrow_left) {
            if (isShow) {
                mArrowLeft.setVisibility(VISIBLE);
            } else {
                mArrowLeft.setVisibility(GONE);
            }
        }
        if (id == R.id.ptz_tool_arrow_left_down) {
            if (isShow) {
                mArrowLeftDown.setVisibility(VISIBLE);
            } else {
                mArrowLeftDown.setVisibility(GONE);
            }
        }
        if (id == R.id.ptz_tool_arrow_left_up) {
            if (isShow) {
                mArrowLeftUp.setVisibility(VISIBLE);
            } else {
                mArrowLeftUp.setVisibility(GONE);
            }
        }
        if (id == R.id.ptz_tool_arrow_down) {
            if (isShow) {
                mArrowDown.setVisibility(VISIBLE);
            } else {
                mArrowDown.setVisibility(GONE);
            }
        }
        if (id == R.id.ptz_tool_arrow_up) {
            if (isShow) {
                mArrowUp.setVisibility(VISIBLE);
            } else {
                mArrowUp.setVisibility(GONE);
            }
        }
    }

    /**
     * Buffers drag progress in totalProgress and copies it to ptzSpeed only in
     * onStopTrackingTouch, so ptzSpeed keeps its old value while the thumb moves. totalProgress
     * starts at 50 because ptzSpeed is declared, and therefore initialized, above this field.
     */
    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        int totalProgress = ptzSpeed;

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            ptzSpeed = totalProgress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            totalProgress = progress;
        }
    };

    /**
     * Receives repeat events from all fifteen repeating buttons; v is the pressed button and
     * isClose selects the flag.
     */
    class PTZCloudListener implements RepeatingImageButton.RepeatListener {

        @Override
        public void onRepeat(ImageView v, boolean isClose) {
            // When the manager reports the channel as not authorized for PTZ, nothing happens, not
            // even overlay changes.
            if (mLiveVideoViewerManager.checkChannelAuthorizedInPTZ()) {
                // Overlays are fetched again on each event, so they belong to whichever viewer is
                // current at that moment.
                initArrow(mLiveVideoViewerManager.getCurrVideoViewerLayout());
                // Clearing all eight first leaves at most one arrow visible: the pressed
                // direction, while isClose is false. For example, holding left shows arrow_left
                // and sends flag 0; a later isClose event hides every overlay and sends flag 1.
                hideAllArrow();
                int flag = 0;
                if (isClose) {
                    flag = 1;
                    setArrowViewVisible(v.getId(), false);
                } else {
                    setArrowViewVisible(v.getId(), true);
                }
                // Only the fifteen panel ids pass this check, and they are exactly the buttons
                // this listener is registered on. operateDirection receives the button id, the
                // committed ptzSpeed and the flag.
                if (v.getId() == R.id.ptz_tool_zoom_down || v.getId() == R.id.ptz_tool_zoom_up ||
                        v.getId() == R.id.ptz_tool_focus_down || v.getId() == R.id.ptz_tool_focus_up ||
                        v.getId() == R.id.ptz_tool_iris_down || v.getId() == R.id.ptz_tool_iris_up ||
                        v.getId() == R.id.ptz_tool_arrow_right || v.getId() == R.id.ptz_tool_arrow_right_down ||
                        v.getId() == R.id.ptz_tool_arrow_right_up || v.getId() == R.id.ptz_tool_arrow_left ||
                        v.getId() == R.id.ptz_tool_arrow_left_down || v.getId() == R.id.ptz_tool_arrow_left_up ||
                        v.getId() == R.id.ptz_tool_arrow_down ||
                        v.getId() == R.id.ptz_tool_arrow_up || v.getId() == R.id.ptz_tool_revolve_imageview
                        )
                    mLiveVideoViewerManager.operateDirection(v.getId(), ptzSpeed, flag);
            }
        }
    }

    /**
     * Call this before the user touches any control, because both listeners use the manager
     * without checking it.
     */
    public void setLiveVideoViewerManager(PlayVideoViewerManager manager) {
        mLiveVideoViewerManager = manager;
    }

    /**
     * The three branches differ only in the command constant: PTZ_SET, PTZ_CALL or PTZ_DEL. Each
     * branch does nothing when the channel is not PTZ-authorized.
     */
    class PTZCloudClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ptzset_set) {
                if (mLiveVideoViewerManager.checkChannelAuthorizedInPTZ()) {
                    // Joins the picker values as decimal text, e.g. 1, 2 and 3 give "123" and 0, 0
                    // and 5 give "005", which parseInt turns into 123 and 5.
                    String pointStr = String.valueOf(numberPicker0.getValue()) + String.valueOf(numberPicker1.getValue()) + String.valueOf(numberPicker2.getValue());
                    // Sends nothing when AppUtil.checkStrIsNum rejects the joined string.
                    if (pointStr.length() == 0 || !AppUtil.checkStrIsNum(pointStr)) {
                        return;
                    }
                    int point = Integer.parseInt(pointStr);
                    mLiveVideoViewerManager.operatePrePoint(v.getId(), Intents.PTZ_SET, point, 0);
                }
            } else if (v.getId() == R.id.ptzset_call) {
                if (mLiveVideoViewerManager.checkChannelAuthorizedInPTZ()) {
                    String pointStr = String.valueOf(numberPicker0.getValue()) + String.valueOf(numberPicker1.getValue()) + String.valueOf(numberPicker2.getValue());
                    if (pointStr.length() == 0 || !AppUtil.checkStrIsNum(pointStr)) {
                        return;
                    }
                    int point = Integer.parseInt(pointStr);
                    mLiveVideoViewerManager.operatePrePoint(v.getId(), Intents.PTZ_CALL, point, 0);

                }
            } else if (v.getId() == R.id.ptzset_del) {
                if (mLiveVideoViewerManager.checkChannelAuthorizedInPTZ()) {
                    String pointStr = String.valueOf(numberPicker0.getValue()) + String.valueOf(numberPicker1.getValue()) + String.valueOf(numberPicker2.getValue());
                    if (pointStr.length() == 0 || !AppUtil.checkStrIsNum(pointStr)) {
                        return;
                    }
                    int point = Integer.parseInt(pointStr);
                    mLiveVideoViewerManager.operatePrePoint(v.getId(), Intents.PTZ_DEL, point, 0);

                }
            }
        }
    }

    /**
     * Requires mContext to be an Activity, because it is cast to one to find the focused view. It
     * hides the keyboard only when an input method is active and the focused view has a window
     * token. HIDE_NOT_ALWAYS leaves a keyboard the user opened explicitly.
     */
    private void hideIME() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE); // hide the soft keyboard
        if (imm.isActive()) {
            View view = ((Activity) mContext).getCurrentFocus();
            if (view != null) {
                IBinder mTokenBinder = view.getApplicationWindowToken();
                if (mTokenBinder != null) {
                    imm.hideSoftInputFromWindow(mTokenBinder, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }




}
