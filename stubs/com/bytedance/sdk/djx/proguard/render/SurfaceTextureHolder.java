/* Stand-in for the drama SDK's surface texture holder (the SDK is not served): a video texture, its output Surface
   and extra outputs, with bookkeeping in place of EGL (nothing is drawn). Its extra outputs share the view's size. */
package com.bytedance.sdk.djx.proguard.render;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.opengl.Matrix;
import android.view.Surface;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

public class SurfaceTextureHolder implements Serializable {
    private static final String TAG = "SurfaceTextureHolder";
    private static final AtomicInteger IDS = new AtomicInteger();

    private final int objectId = IDS.incrementAndGet();
    private final transient TextureRef textureRef;
    private final transient ReentrantLock lock = new ReentrantLock();
    private final transient Map<Surface, EGLSurface> extraSurfaces = new LinkedHashMap<>();
    private transient Surface surface;
    private final int videoWidth;
    private final int videoHeight;
    private final int srMode;
    private int viewWidth;
    private int viewHeight;
    private boolean surfaceReady;

    /** srMode 1 asks for super resolution. */
    public SurfaceTextureHolder(int textureId, int videoWidth, int videoHeight, int srMode) {
        textureRef = new TextureRef(textureId);
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.srMode = srMode;
    }

    /** The view's surface; the EGL surface on it is made by createEglSurface. */
    public void setSurface(Surface surface, int width, int height) {
        this.surface = surface;
        viewWidth = width;
        viewHeight = height;
        surfaceReady = false;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getSrMode() {
        return srMode;
    }

    public boolean prepareSr(int width, int height) {
        return srMode == 1 && width > 0 && height > 0;
    }

    public void notifySrError(int code) {
        Logger.log(TAG, this + " super resolution error " + code);
    }

    public void getTransformMatrix(float[] matrix) {
        Matrix.setIdentityM(matrix, 0);
    }

    public void lock() {
        lock.lock();
    }

    public void unlock() {
        lock.unlock();
    }

    /** No decoder feeds the stand-in's texture, so there is no new frame to latch. */
    public void updateTexImage() {
    }

    public boolean isTextureReleased() {
        return false;
    }

    public boolean isPaused() {
        return false;
    }

    public TextureRef getTextureRef() {
        return textureRef.acquire();
    }

    public Surface getSurface() {
        return surface;
    }

    public boolean isSurfaceReady() {
        return surfaceReady;
    }

    /**
     * Both arguments are ignored and no EGL surface is made, unlike the SDK's holder, which makes
     * one on the view's Surface. Here readiness only records that a Surface was set, and
     * setSurface clears it again.
     */
    public boolean createEglSurface(boolean shared, EGLSurface sharedSurface) {
        surfaceReady = surface != null;
        return surfaceReady;
    }

    public Map<Surface, EGLSurface> getExtraSurfaces() {
        return extraSurfaces;
    }

    public void addSurface(Surface extra) {
        extraSurfaces.put(extra, EGL14.EGL_NO_SURFACE);
    }

    public void removeSurface(Surface extra) {
        extraSurfaces.remove(extra);
    }

    public void removeAllSurfaces() {
        extraSurfaces.clear();
    }

    public void makeCurrent(EGLSurface target) {
    }

    public void makeCurrent() {
    }

    public void swapBuffers(EGLSurface target) {
    }

    public int getSurfaceWidth(EGLSurface target) {
        return viewWidth;
    }

    public int getSurfaceHeight(EGLSurface target) {
        return viewHeight;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public boolean isCurrentObject(int id) {
        return id == objectId;
    }

    public int getObjectId() {
        return objectId;
    }
}
