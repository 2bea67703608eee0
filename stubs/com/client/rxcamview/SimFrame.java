// Part of the device-SDK stand-in (see MobileAPI): the synthetic picture of a channel, a colour
// per channel with the frame's time, a bar of its seconds and a square at the PTZ position. It is
// written as a JPEG for snapshots and drawn with GLES20 for the video windows.
package com.client.rxcamview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLES20;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

class SimFrame {

	static final int WIDTH = 352;
	static final int HEIGHT = 288;
	private static final int[] COLORS = {0xFFC0392B, 0xFF27AE60, 0xFF2980B9, 0xFF8E44AD,
			0xFFD35400, 0xFF16A085, 0xFF7F8C8D, 0xFFF39C12};

	static int color(int channel) {
		return COLORS[Math.abs(channel) % COLORS.length];
	}

	static boolean writeJpeg(String path, int channel, long time, int[] ptz) {
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(color(channel));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(24);
		canvas.drawText("CH" + (channel + 1), 12, 34, paint);
		canvas.drawText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time)), 12, HEIGHT - 24, paint);
		int sec = (int) (time / 1000 % 60);
		canvas.drawRect(0, HEIGHT - 8, WIDTH * (sec + 1) / 60f, HEIGHT, paint);
		int size = 8 + ptz[2] * 2;
		int x = WIDTH / 2 + ptz[0];
		int y = HEIGHT / 2 + ptz[1];
		canvas.drawRect(x - size / 2, y - size / 2, x + size / 2, y + size / 2, paint);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			return false;
		} finally {
			bitmap.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** Clears the window to black and, for channel >= 0, draws the frame fitted by videoScale. */
	static void draw(int channel, long time, int[] ptz, int x, int y, int width, int height, int videoScale) {
		GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
		GLES20.glViewport(x, y, width, height);
		GLES20.glClearColor(0, 0, 0, 1);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		if (channel < 0) {
			return;
		}
		// videoScale: 0 stretch, 1 original size, 2 4:3, 3 16:9
		int w = width, h = height;
		if (videoScale == 1) {
			w = Math.min(width, WIDTH);
			h = Math.min(height, HEIGHT);
		} else if (videoScale == 2 || videoScale == 3) {
			int rw = videoScale == 2 ? 4 : 16, rh = videoScale == 2 ? 3 : 9;
			w = Math.min(width, height * rw / rh);
			h = w * rh / rw;
		}
		int left = x + (width - w) / 2, bottom = y + (height - h) / 2;
		GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
		fill(left, bottom, w, h, color(channel));
		int sec = (int) (time / 1000 % 60);
		fill(left, bottom, w * (sec + 1) / 60, Math.max(2, h / 36), Color.WHITE);
		int size = (8 + ptz[2] * 2) * w / WIDTH;
		fill(left + w / 2 + ptz[0] * w / WIDTH - size / 2, bottom + h / 2 - ptz[1] * h / HEIGHT - size / 2, size, size, Color.WHITE);
		GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
	}

	private static void fill(int x, int y, int w, int h, int color) {
		GLES20.glScissor(x, y, w, h);
		GLES20.glClearColor(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, 1);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
	}
}
