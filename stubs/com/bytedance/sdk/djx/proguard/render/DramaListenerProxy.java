/* Stand-in for the drama SDK's GL render-thread base of VideoSrRenderer (the SDK is not served; the name is the one
   VideoSrRenderer extends): a thread whose handler runs the render messages, the GL state the subclass shares, and
   EGL as bookkeeping (nothing is drawn). Messages it does not run itself go to handleMessage. */
package com.bytedance.sdk.djx.proguard.render;

import android.opengl.EGL14;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class DramaListenerProxy {
    public static String TAG = "VideoRenderer";
    public static final int MSG_INIT = 1;
    public static final int MSG_DRAW = 2;
    public static final int MSG_RELEASE = 3;
    public static final int MSG_CREATE_SURFACE = 4;
    public static final int MSG_ENABLE_SR = 11;

    /** A quad as a triangle strip, and its texture coordinates. */
    private static final float[] VERTICES = {-1f, -1f, 0f, 1f, -1f, 0f, -1f, 1f, 0f, 1f, 1f, 0f};
    private static final float[] TEXTURE_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    protected final float[] transformMatrix = new float[16];
    protected int oesProgram;
    protected int oesPositionHandle;
    protected int oesTextureCoordHandle;
    protected int oesMatrixHandle;
    protected int texture2dProgram;
    protected int texture2dPositionHandle;
    protected int texture2dTextureCoordHandle;
    /** -1 without an EGL context. */
    protected int eglState = -1;
    protected int currentObjectId = -1;
    protected boolean srEnabled;
    protected final Handler handler;
    protected final FloatBuffer vertexBuffer = buffer(VERTICES);
    protected final FloatBuffer textureCoordBuffer = buffer(TEXTURE_COORDS);
    private final boolean shareSurfaceTexture;
    private final HandlerThread thread = new HandlerThread(TAG);

    public DramaListenerProxy(boolean shareSurfaceTexture, int surfaceTextureRefCount) {
        this.shareSurfaceTexture = shareSurfaceTexture;
        thread.start();
        handler = new Handler(thread.getLooper(), msg -> {
            dispatch(msg);
            return true;
        });
    }

    private static FloatBuffer buffer(float[] values) {
        FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        b.put(values).position(0);
        return b;
    }

    private void dispatch(Message msg) {
        switch (msg.what) {
            case MSG_INIT:
                eglState = 0;
                initPrograms();
                break;
            case MSG_ENABLE_SR:
                srEnabled = msg.arg1 == 1;
                break;
            case MSG_CREATE_SURFACE:
                ((SurfaceTextureHolder) msg.obj).createEglSurface(shareSurfaceTexture, EGL14.EGL_NO_SURFACE);
                break;
            case MSG_DRAW:
                drawTexture((SurfaceTextureHolder) msg.obj);
                break;
            case MSG_RELEASE:
                deletePrograms();
                releaseSr();
                clearInstance();
                break;
            default:
                handleMessage(msg);
        }
    }

    public void notifyError(int code, String msg) {
        Logger.log(TAG, "error " + code + ": " + msg);
    }

    public void initPrograms() {
    }

    public void deletePrograms() {
    }

    public void releaseSr() {
    }

    public synchronized void clearInstance() {
        eglState = -1;
        currentObjectId = -1;
        thread.quitSafely();
    }

    public boolean drawTexture(SurfaceTextureHolder surfaceTexture) {
        return false;
    }

    public void handleMessage(Message msg) {
    }
}
