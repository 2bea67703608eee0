/*
 * A GLSurfaceView that draws through one OpenGLRender and redraws only on request. Callers choose
 * what to show with setRenderDevice, then call DrawFrame or setClearFlag to have a frame rendered
 * on the GL thread. The getters read back the renderer's current device and channel.
 */
package com.client.rxcamview.customwidget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

public class OpenGLSurfaceView extends GLSurfaceView implements SurfaceHolder.Callback {
    @SuppressWarnings("unused")
    private static final String TAG = OpenGLSurfaceView.class.getSimpleName();
    private OpenGLRender mRenderer;

    public OpenGLSurfaceView(Context context) {
        super(context);

        init();
    }

    public void init(){
        // Must come before setRenderer, or OpenGLRender's GLES20 calls would get no ES 2.0
        // context.
        setEGLContextClientVersion(2);        // 使用OpenGL ES 2.0

        if (null == mRenderer) {          // 是否已经有了渲染器
            mRenderer = new OpenGLRender(); // 创建自定义渲染器
        }

        // GLSurfaceView accepts the config chooser only before setRenderer and the render mode
        // only after it, so this order must hold. The config asks for 8 bits per colour and alpha
        // channel, a 16-bit depth buffer and no stencil.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0); // 设置透明
        getHolder().setFormat(PixelFormat.TRANSLUCENT); // 设置透明
        setRenderer(mRenderer);                // 设置渲染器
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public OpenGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public void setRenderDevice(int dvrId, int channel) {
        mRenderer.setRenderDevice(dvrId, channel);
    }

    public int getRenderDeviceId() {
        return mRenderer.getDeviceId();
    }

    public int getRenderDeviceChannel() {
        return mRenderer.getDeviceChannel();
    }

    public void DrawFrame() {
        this.requestRender();
    }

    public void setClearFlag(boolean isClear) {
        // The flag is read on the GL thread at the next onDrawFrame, which the request below
        // triggers.
        mRenderer.clearScreen = isClear;
        DrawFrame();
    }

    public OpenGLRender getRenderer() {
        return mRenderer;
    }
}
