/*
 * A GLSurfaceView renderer that hands each frame to the shared SCDevice, telling it which device
 * and channel to draw and into what rectangle. onSurfaceCreated sets up SCDevice's OpenGL ES 2
 * state, and onSurfaceChanged records the surface size. onDrawFrame then shrinks the drawing area
 * while ResideMenu is open.
 */
package com.client.rxcamview.customwidget;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.client.rxcamview.network.SCDevice;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class OpenGLRender implements GLSurfaceView.Renderer {

    /**
     * 窗口的宽高
     */
    private int mWidth;
    private int mHeight;

    private int videoScale;

    private SCDevice scDevice = null;
    /**
     * Both stay -1 until setRenderDevice picks a device and channel.
     */
    private int dvrId = -1;
    private int channel = -1;

    /**
     * Passed to every render call; both surface callbacks reset it to false, and
     * OpenGLSurfaceView.setClearFlag sets it.
     */
    public boolean clearScreen = true;

    public OpenGLRender() {
        scDevice = SCDevice.getInstance();
        scDevice.init();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        int x = 0, y = 0, width = mWidth, height = mHeight;
        if (ResideMenu.isOpened) {
            // With the menu open the area is 80% of each side, raised by 20% of the height. Casts
            // truncate, so a 1080 x 1920 surface gives 864 x 1536 at y = 384.
            width = (int) (mWidth * 0.8);
            height = (int) (mHeight * 0.8);
            y = (int) (mHeight*0.2);
        } else {
            x = 0;
            y = 0;
            width = mWidth;
            height = mHeight;
        }

        scDevice.render(dvrId, channel, clearScreen, x, y, width, height, videoScale);
    }

    public void setRenderDevice(int dvrId, int channel) {
        this.dvrId = dvrId;
        this.channel = channel;
    }

    public int getDeviceId() {
        return dvrId;
    }

    public int getDeviceChannel() {
        return channel;
    }

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
        mWidth = width;
        mHeight = height;
        clearScreen = false;

		GLES20.glViewport(0, 0, width, height);
	}

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        clearScreen = false;
        scDevice.opengl2Init();
    }

    public void setType(int type) {
        this.videoScale = type;
        GLES20.glFlush();
    }

}
