/*
 * Shows a full-screen camera preview with a cancel button and scans frames for a QR code one at a
 * time. openCamera asks for one frame, onPreviewFrame posts its decode to the "decode"
 * HandlerThread, and the outcome returns as a message to ProcessHandler, which either finishes
 * with the text or asks for the next frame. The camera opens only once the surface exists and
 * permission is held, from whichever of onResume, surfaceCreated or the permission result sees
 * both. onPause releases the camera and stops the decode thread, and onResume builds them again.
 */
package com.client.rxcamview.decode;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.client.rxcamview.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 二维码扫描: camera preview, each frame decoded on a worker thread until a QR code is found. Returns
 * RESULT_OK with "decode_content" and the "scan_id" it was started with; back or the cancel
 * button returns RESULT_CANCELED.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	private static final String TAG = CaptureActivity.class.getSimpleName();

	private static final int DECODE_SUCCEEDED = 1;
	private static final int DECODE_FAILED = 2;

	private SurfaceView mSurfaceView;
	private Camera mCamera;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed; decides whether onResume can open the
	 * camera at once.
	 */
	private boolean hasSurface = false;
	private int mScanId;
	private BeepManager mBeepManager;
	private ProcessHandler mHandler;
	private HandlerThread mDecodeThread;
	private Handler mDecodeHandler;
	/**
	 * One reader for every frame, used only on the decode thread and reset after each attempt.
	 */
	private final QRCodeReader mReader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 0 when the extra is absent; returned unchanged with the result.
		mScanId = getIntent().getIntExtra("scan_id", 0);

		FrameLayout root = new FrameLayout(this);
		mSurfaceView = new SurfaceView(this);
		root.addView(mSurfaceView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		Button cancelBtn = new Button(this);
		cancelBtn.setText(R.string.bt_cancel);
		cancelBtn.setOnClickListener(new FinishListener(this));
		root.addView(cancelBtn, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		setContentView(root);

		mHandler = new ProcessHandler(this);
		mBeepManager = new BeepManager(this, true);
		// The camera is then opened from onRequestPermissionsResult if the surface already exists,
		// otherwise from surfaceCreated.
		if (!hasCameraPermission()) {
			requestPermissions(new String[] {Manifest.permission.CAMERA}, 0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mBeepManager.updatePrefs();
		// A new thread each resume, because onPause quits the previous one.
		mDecodeThread = new HandlerThread("decode");
		mDecodeThread.start();
		mDecodeHandler = new Handler(mDecodeThread.getLooper());

		if (hasSurface) {
			openCamera(mSurfaceView.getHolder());
		} else {
			mSurfaceView.getHolder().addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		mDecodeThread.quit();
		mDecodeThread = null;
		mDecodeHandler = null;
		mBeepManager.close();
		// The callback was only added when no surface existed at resume.
		if (!hasSurface) {
			mSurfaceView.getHolder().removeCallback(this);
		}
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty grantResults, as from an interrupted request, counts as a denial and finishes.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			if (hasSurface) {
				openCamera(mSurfaceView.getHolder());
			}
		} else {
			finish();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			openCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera is not closed here; onPause does that.
		hasSurface = false;
	}

	private boolean hasCameraPermission() {
		// Below API 23 the permission is granted at install, so it counts as held.
		return Build.VERSION.SDK_INT < 23
				|| checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
	}

	private void openCamera(SurfaceHolder holder) {
		// Returns early when already open, so calls from onResume, surfaceCreated and the
		// permission result open the camera once.
		if (mCamera != null || !hasCameraPermission()) {
			return;
		}
		try {
			// Camera.open returns null when there is no back-facing camera.
			mCamera = Camera.open();
			if (mCamera == null) {
				return;
			}
			Camera.Parameters parameters = mCamera.getParameters();
			List<String> focusModes = parameters.getSupportedFocusModes();
			// Continuous focus is set only where supported; otherwise the default mode stays.
			if (focusModes != null
					&& focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				mCamera.setParameters(parameters);
			}
			// 竖屏显示
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
			requestPreviewFrame();
		} catch (Exception e) {
			Log.e(TAG, "open camera: " + e);
			// Any failure releases what was opened; no frames are requested and the activity stays
			// open.
			closeCamera();
		}
	}

	private void closeCamera() {
		if (mCamera != null) {
			// The callback is cleared before release so no frame arrives for a released camera.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	private void requestPreviewFrame() {
		if (mCamera != null) {
			// The one-shot callback delivers exactly one frame and is then removed.
			mCamera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		if (mDecodeHandler == null) {
			return;
		}
		// Frame dimensions come from the camera's current preview size.
		Camera.Size size = camera.getParameters().getPreviewSize();
		final int width = size.width;
		final int height = size.height;
		mDecodeHandler.post(new Runnable() {
			@Override
			public void run() {
				String text = decode(data, width, height);
				if (text != null) {
					mHandler.obtainMessage(DECODE_SUCCEEDED, text).sendToTarget();
				} else {
					mHandler.sendEmptyMessage(DECODE_FAILED);
				}
			}
		});
	}

	/**
	 * The decoding step: the Y plane of an NV21 preview frame, width x height; the text of the QR
	 * code in it, or null.
	 */
	private String decode(byte[] data, int width, int height) {
		// Reads only the first width*height bytes, the luminance plane, uncropped and unmirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
				width, height, false);
		try {
			return mReader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			// Runs after both success and failure.
			mReader.reset();
		}
	}

	private void handleDecode(String text) {
		mBeepManager.playBeepSoundAndVibrate();
		Intent intent = new Intent();
		intent.putExtra("decode_content", text);
		// Echoes the id read in onCreate.
		intent.putExtra("scan_id", mScanId);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Static with a weak reference, so queued messages do not hold the activity; ones arriving
	 * after it is collected are ignored.
	 */
	static class ProcessHandler extends Handler {
		private WeakReference<CaptureActivity> mWeakReference;

		public ProcessHandler(CaptureActivity activity) {
			mWeakReference = new WeakReference<CaptureActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			CaptureActivity activity = mWeakReference.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case DECODE_SUCCEEDED:
				activity.handleDecode((String) msg.obj);
				break;
			case DECODE_FAILED:
				// A failed frame requests the next one, so scanning loops until a code is found or
				// onPause closes the camera.
				activity.requestPreviewFrame();
				break;
			}
		}
	}
}
