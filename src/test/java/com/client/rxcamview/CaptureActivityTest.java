/*
 * A Robolectric test drives the QR scan screen with a synthetic camera frame. qrFrame renders TEXT
 * as a QR code in an NV21 buffer sized to the shadow camera's preview. The test feeds that buffer
 * to onPreviewFrame and pumps the main looper until the activity finishes. It then checks the
 * result code, the decoded text, and that the scan_id passed in comes back in the result intent.
 */
package com.client.rxcamview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.client.rxcamview.decode.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The QR scan screen: a preview frame holding a QR code made here is decoded and returned. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    /**
     * The payload encoded into the frame and expected back as decode_content.
     */
    private static final String TEXT = "RSV0123456789ABCDEF";

    /** An NV21 frame: the QR code dark on white in the Y plane, grey chroma. */
    private static byte[] qrFrame(int width, int height) throws Exception {
        // The code covers three quarters of the shorter side and is centred, leaving a white
        // border. For example, a 640x480 preview gives side 360, left 140 and top 60.
        int side = Math.min(width, height) * 3 / 4;
        BitMatrix matrix = new QRCodeWriter().encode(TEXT, BarcodeFormat.QR_CODE, side, side);
        // NV21 is a full-size Y plane followed by interleaved chroma at quarter resolution, so the
        // buffer holds width*height*3/2 bytes; 640x480 gives 460800.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, 0, width * height, (byte) 255);
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (matrix.get(x, y)) {
                    // Only Y bytes are written: a dark module sets luminance 0 at row top+y,
                    // column left+x.
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        return frame;
    }

    @Test
    public void decodesQrFrameAndReturnsItWithScanId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera camera = Camera.open();
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = qrFrame(size.width, size.height);

        // scan_id goes in with the starting intent and must come back unchanged in the result, as
        // the last assertion checks.
        Intent intent = new Intent(app, CaptureActivity.class).putExtra("scan_id", 10002);
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();

        activity.onPreviewFrame(frame, camera);
        // The loop sleeps and drains the main looper up to 100 times, about 2 s in all, so work
        // posted back to the main thread runs and the activity can finish.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(TEXT, result.getStringExtra("decode_content"));
        assertEquals(10002, result.getIntExtra("scan_id", 0));
        camera.release();
    }
}
