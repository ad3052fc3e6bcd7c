/*
 * Draws video frames from a SurfaceTextureHolder's external OES texture onto its own view surface
 * and onto any extra surfaces. When super resolution is active, each frame can first pass through
 * a SuperResolver. handleMessage takes config messages (what 12), which create or replace the
 * resolver, and surface messages (what 25), which add or remove extra outputs on a holder. For
 * each frame, drawTexture updates the texture image, picks the resolved 2D output or the raw OES
 * texture, and draws it to each extra surface and then to the main one. srAlgType, srInitFailed
 * and sr are shared between config handling and drawing, and srAlgType is 3 whenever no algorithm
 * is in use. initPrograms must run first, because both draw paths use the programs and handles it
 * sets up.
 */
package com.bytedance.sdk.djx.proguard.render;

import android.annotation.TargetApi;
import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.Surface;

import java.util.Map;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class VideoSrRenderer extends DramaListenerProxy {

    /**
     * Used for the super-resolved 2D texture. The coordinate passes through without a matrix,
     * because the SurfaceTexture transform is handed to the resolver in applySuperRes instead.
     */
    private final String vertexShader =
            "attribute vec4 aPosition;\n" +
                    "attribute vec4 aTextureCoord;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "void main() {\n" +
                    "  gl_Position =  aPosition;\n" +
                    "  vTextureCoord = aTextureCoord.xy;\n" +
                    "}\n";

    /**
     * Samples a regular GL_TEXTURE_2D, which matches the resolver's output texture.
     */
    private final String fragmentShader =
            "precision mediump float;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "uniform sampler2D sTexture;\n" +
                    "void main() {\n" +
                    "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
                    "}\n";

    /**
     * Multiplies each texture coordinate by uSTMatrix, which drawTextureOes loads from the
     * SurfaceTexture's transform every frame.
     */
    private final String vertexShaderMatrix =
            "uniform mat4 uSTMatrix;\n" +
                    "attribute vec4 aPosition;\n" +
                    "attribute vec4 aTextureCoord;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "void main() {\n" +
                    "  gl_Position = aPosition;\n" +
                    "  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n" +
                    "}\n";

    /**
     * Samples the external OES texture, so it needs the GL_OES_EGL_image_external extension
     * declared on the first line.
     */
    private final String fragmentShaderOes =
            "#extension GL_OES_EGL_image_external : require\n" +
                    "precision mediump float;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "uniform samplerExternalOES sTexture;\n" +
                    "void main() {\n" +
                    "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
                    "}\n";

    /**
     * Set when a resolver init fails. While it is true, drawTexture enters the SR branch once
     * more, and applySuperRes reports error 1 and clears the flag, so each failure is reported
     * only once.
     */
    private boolean srInitFailed = false;
    /**
     * Null whenever no working resolver exists. setSrConfig creates it and keeps it only if init
     * succeeds, and releaseSr frees it.
     */
    public SuperResolver sr = null;
    /**
     * Starts at 3, meaning no algorithm. drawTexture only runs super resolution when this is 0 or
     * 1.
     */
    public int srAlgType = 3;
    /**
     * clearInstance resets this static to null along with the parent's state.
     */
    private static VideoSrRenderer instance = null;

    public VideoSrRenderer(boolean shareSurfaceTexture, int surfaceTextureRefCount) {
        super(shareSurfaceTexture, surfaceTextureRefCount);
    }

    /**
     * 处理超分算法端上超分
     */
    private int applySuperRes(int tex, SurfaceTextureHolder surfaceTexture, boolean isOes) {
        // Returns the resolver's output texture id, or -1. A result of -1 makes drawTexture fall
        // back to drawing the raw OES texture for this frame.
        int videoWidth = surfaceTexture.getVideoWidth();
        int videoHeight = surfaceTexture.getVideoHeight();

        // With no resolver there is nothing to run. A pending init failure is reported once with
        // code 1 and then cleared, so later frames return -1 silently.
        if (sr == null) {
            if (srInitFailed) {
                surfaceTexture.notifySrError(1);
                srInitFailed = false;
            }
            return -1;
        }

        // Sizes the holder for the current video dimensions. If this fails, only this frame is
        // skipped and nothing is reported.
        if (!surfaceTexture.prepareSr(videoWidth, videoHeight)) {
            return -1;
        }

        // 处理超分
        surfaceTexture.getTransformMatrix(transformMatrix);
        // A processing failure is reported with code 2 on every frame where it happens, unlike
        // init failures, which are reported once.
        if (sr.process(tex, videoWidth, videoHeight, transformMatrix, isOes) == -1) {
            Logger.log(TAG, "process SR failed");
            surfaceTexture.notifySrError(2);
            return -1;
        }

        return sr.getOutputTexture();
    }

    /**
     * 设置超分算法参数
     */
    private void setSrConfig(Message msg) {
        // Reads a SuperResolver configuration from the message bundle and acts only when the
        // algorithm type changes.
        Bundle data = msg.getData();
        if (data == null) {
            Logger.log(TAG, "set super resolution config but missing bundle?");
            return;
        }
        // Bundle.getInt returns 0 for a missing key. A message without srAlgType therefore asks
        // for type 0, and missing max sizes select the init without a size limit.
        int algType = data.getInt("srAlgType");
        int maxWidth = data.getInt("srMaxSizeWidth");
        int maxHeight = data.getInt("srMaxSizeHeight");
        String kernelPath = (String) data.getSerializable("kernelBinPath");
        String oclModelName = (String) data.getSerializable("oclModleName");
        String dspModelName = (String) data.getSerializable("dspModleName");

        // 配置为空，不能生效
        if (kernelPath == null || kernelPath.isEmpty()
                || oclModelName == null || oclModelName.isEmpty()
                || dspModelName == null || dspModelName.isEmpty()
        ) {
            Logger.log(TAG, "sr config is empty");
            return;
        }
        // 算法类型变化时，先释放已有的超分对象，再重新创建
        if (srAlgType != algType) {
            // Only reached when algType differs from the recorded one. Example: if type 0 is
            // active, another type 0 message leaves the resolver as it is even if kernelPath
            // changed, while a type 1 message releases it and builds a new one.
            if (sr != null) {
                Logger.log(TAG, "release prev SR instance");
                sr.release();
                sr = null;
            }
            Logger.log(TAG, "start init sr");
            // No algorithm is recorded until the init succeeds, so a failed init lets the next config try again.
            srAlgType = 3;
            sr = new SuperResolver();
            // When both limits are positive, the size-limited init is used, with height passed
            // before width. For example, 1920 by 1080 gives init(kernelPath, algType, true, 1080,
            // 1920). A zero or negative value in either limit selects the plain init.
            if (maxWidth > 0 && maxHeight > 0) {
                if (!sr.init(kernelPath, algType, true, maxHeight, maxWidth)) {
                    // On failure, the resolver is released and set to null, and srAlgType stays 3.
                    // The flag makes drawTexture call applySuperRes once so the failure gets
                    // reported.
                    srInitFailed = true;
                    Logger.log(TAG, "sr init set max texture size failed");
                    sr.release();
                    sr = null;
                    return;
                }
            } else if (!sr.init(kernelPath, algType, true)) {
                srInitFailed = true;
                Logger.log(TAG, "sr init failed");
                sr.release();
                sr = null;
                return;
            }
            // The type is recorded only after a successful init, so a later message with the same
            // type is then ignored.
            srAlgType = algType;
            Logger.log(TAG, "init sr success");
        }
    }

    /**
     * Compiles the OES program and looks up its two attributes and the matrix uniform. At the
     * first missing location it reports notifyError(0, ...) and stops, so the handles after it
     * keep their previous values.
     */
    private void initOesProgram() {
        // 编译 OES 纹理着色器
        oesProgram = ShaderCompiler.createProgram(
                ShaderCompiler.loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderMatrix),
                ShaderCompiler.loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderOes),
                null);

        GLES20.glUseProgram(oesProgram);

        oesPositionHandle = GLES20.glGetAttribLocation(oesProgram, "aPosition");
        if (oesPositionHandle == -1) {
            notifyError(0, "Could not get attrib location for vPosition");
            return;
        }
        oesTextureCoordHandle = GLES20.glGetAttribLocation(oesProgram, "aTextureCoord");
        if (oesTextureCoordHandle == -1) {
            notifyError(0, "Could not get attrib location for aTextureCoord");
            return;
        }
        oesMatrixHandle = GLES20.glGetUniformLocation(oesProgram, "uSTMatrix");
        if (oesMatrixHandle == -1) {
            notifyError(0, "Could not get attrib location for uSTMatrix");
            return;
        }
    }

    private void initTextureProgram() {
        // The 2D program is only used for resolver output, so it is not built when srEnabled is
        // false. With SR disabled, drawTexture never reaches drawTexture2d.
        if (!srEnabled) {
            return;
        }
        // 编译视频纹理着色器
        texture2dProgram = ShaderCompiler.createProgram(
                ShaderCompiler.loadShader(GLES20.GL_VERTEX_SHADER, vertexShader),
                ShaderCompiler.loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader),
                null
        );

        GLES20.glUseProgram(texture2dProgram);

        texture2dPositionHandle = GLES20.glGetAttribLocation(texture2dProgram, "aPosition");
        if (texture2dPositionHandle == -1) {
            notifyError(0, "Could not get attrib location for aPosition");
            return;
        }
        texture2dTextureCoordHandle = GLES20.glGetAttribLocation(texture2dProgram, "aTextureCoord");
        if (texture2dTextureCoordHandle == -1) {
            notifyError(0, "Could not get attrib location for aTextureCoord");
            return;
        }

    }

    @Override
    public void initPrograms() {
        // When eglState is -1, no program is compiled and the program ids and handles keep their
        // previous values.
        if (eglState == -1) {
            return;
        }

        // OES 纹理着色器
        initOesProgram();
        // 普通纹理着色器
        initTextureProgram();
    }

    @Override
    public void deletePrograms() {
        Logger.log(TAG, "delete program");
        // Only positive ids are deleted, so a program that was never created, with id 0, is
        // skipped.
        if (oesProgram > 0) {
            GLES20.glDeleteProgram(oesProgram);
        }
        if (texture2dProgram > 0) {
            GLES20.glDeleteProgram(texture2dProgram);
        }
    }

    @Override
    public void releaseSr() {
        // Resets srAlgType together with the release. Without that reset, a later config with the
        // same type would be ignored and leave sr null.
        if (sr != null) {
            Logger.log(TAG, "release video sr");
            sr.release();
            sr = null;
            // No algorithm is in use any more, so the next config inits again.
            srAlgType = 3;
        }

    }

    @Override
    public synchronized void clearInstance() {
        // Clears the static instance as well as the parent's state.
        super.clearInstance();
        instance = null;
    }

    /**
     * Returns true only when the frame reached the holder's own surface and GL reported no error
     * afterwards. Every early exit returns false.
     */
    @Override
    public boolean drawTexture(SurfaceTextureHolder surfaceTexture) {
        if (surfaceTexture == null) {
            Logger.log(TAG, "surface texture is null not draw");
            return false;
        }
        try {
            // The released check and updateTexImage run under the holder's lock, so the texture
            // cannot be released between them. The finally block also unlocks on the early return.
            surfaceTexture.lock();
            if (surfaceTexture.isTextureReleased()) {
                Logger.log(TAG, "surface texture is released not draw");
                return false;
            }
            surfaceTexture.updateTexImage();
        } finally {
            surfaceTexture.unlock();
        }

        // A paused holder has already had its frame consumed by updateTexImage, but nothing is
        // drawn.
        if (surfaceTexture.isPaused()) {
            Logger.log(TAG, "texture" + surfaceTexture + " is paused");
            return false;
        }

        // If the main surface is not ready, a retry is attempted only when a Surface exists and no
        // creation is already queued. When the retry succeeds, drawing goes on in the same call.
        if (!surfaceTexture.isSurfaceReady()) {
            if (surfaceTexture.getSurface() == null) {
                Logger.log(TAG, "texture : " + surfaceTexture + " not set surface");
                return false;
            }
            // While MSG_CREATE_SURFACE is still pending, the retry is skipped and drawing continues without
            // a new EGL surface.
            if (!handler.hasMessages(MSG_CREATE_SURFACE)) {
                Logger.log(TAG, "texture : " + surfaceTexture + ", retry create");
                if (!surfaceTexture.createEglSurface(false, EGL14.EGL_NO_SURFACE)) {
                    Logger.log(TAG, "texture : " + surfaceTexture + ", retry failed");
                    return false;
                }
            }
        }

        // From here on, textureRef is released before each return that follows.
        boolean srSuccess = false;
        TextureRef textureRef = surfaceTexture.getTextureRef();
        int lastTextId = textureRef.getTextureId();
        boolean makeCurrent = false;
        // Super resolution runs only for algorithm types 0 or 1 (or once after a failed init, to report it), with
        // srEnabled set and an SR mode of 1. Every other combination draws the raw OES texture.
        if ((srAlgType == 0 || 1 == srAlgType || srInitFailed) && srEnabled && surfaceTexture.getSrMode() == 1) {
            // OCL 算法处理
            int srTextId = applySuperRes(lastTextId, surfaceTexture, true);
            // If the resolver produced a texture, it replaces the OES id, and srSuccess switches
            // drawFrame to the 2D program.
            if (srTextId != -1) {
                Logger.log(TAG, "sr process success");
                lastTextId = srTextId;
                srSuccess = true;
            } else {
                Logger.log(TAG, "ocl sr failed");
            }
        }
        // 渲染到其他目标的 surface 上
        Map<Surface, EGLSurface> surfaces = surfaceTexture.getExtraSurfaces();
        // Each extra output is made current, drawn at its own size and swapped. makeCurrent
        // records that the context moved away from the main surface. An empty map leaves the
        // context unchanged.
        for (Map.Entry<Surface, EGLSurface> eglSurfaceEntry : surfaces.entrySet()) {
            EGLSurface eglSurface = eglSurfaceEntry.getValue();
            surfaceTexture.makeCurrent(eglSurface);
            drawFrame(
                    lastTextId, surfaceTexture, srSuccess,
                    surfaceTexture.getSurfaceHeight(eglSurface),
                    surfaceTexture.getSurfaceWidth(eglSurface));
            surfaceTexture.swapBuffers(eglSurface);
            makeCurrent = true;
        }

        // A holder that is not the current object takes over the context only if its surface is
        // ready, and its object id is then recorded. Otherwise the frame is dropped and the ref
        // released.
        if (!surfaceTexture.isCurrentObject(currentObjectId)) {
            if (surfaceTexture.isSurfaceReady()) {
                Logger.log(TAG, "not active texture but already make current : " + surfaceTexture);
                surfaceTexture.makeCurrent();
                currentObjectId = surfaceTexture.getObjectId();
                Logger.log(TAG, "texture switch surface & playing " + currentObjectId);
            } else {
                Logger.log(TAG, "tex: " + surfaceTexture + " not current object id " + currentObjectId +", " + surfaceTexture.getObjectId());
                textureRef.release();
                return false;
            }
        } else {
            // Moves the context back to the main surface, because the loop above left the last
            // extra surface current.
            if (makeCurrent) {
                // drawFrame 期间 EGL 上下文切换到了其他输出 Surface
                // 再次把 Surface 更改回来
                surfaceTexture.makeCurrent();
            }
        }

        // 渲染到自身的目标 Surface
        drawFrame(
                lastTextId, surfaceTexture, srSuccess,
                surfaceTexture.getViewHeight(),
                surfaceTexture.getViewWidth());

        // glGetError returns only one pending error flag, so the result reflects GL errors since
        // the last check, not only those from this frame.
        textureRef.release();
        return GLES20.glGetError() == GLES20.GL_NO_ERROR;
    }

    /**
     * 输入渲染内容到视频纹理，决定用哪一种纹理渲染方式
     */
    private void drawFrame(int tex, SurfaceTextureHolder surfaceTexture, boolean isSuperRes, int viewHeight, int viewWidth) {
        // isSuperRes means tex is the resolver's 2D output. Otherwise tex is the holder's external
        // texture, and the matching program is chosen. The height and width parameters are passed
        // on in swapped order to the draw methods, which take width first.
        if (isSuperRes) {
            // OCL output
            drawTexture2d(tex, viewWidth, viewHeight);
        } else {
            // OES texture output
            drawTextureOes(tex, surfaceTexture, viewWidth, viewHeight);
        }
    }

    /**
     * 渲染二维纹理
     * 超分处理成功时，drawFrame 调用
     */
    private void drawTexture2d(int tex, int viewWidth, int viewHeight) {
        // Clears to transparent black, then draws a full-viewport quad as a 4-vertex triangle
        // strip.
        GLES20.glUseProgram(texture2dProgram);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glViewport(0, 0, viewWidth, viewHeight);

        // The buffer position is reset to 0, because glVertexAttribPointer reads from a Java
        // buffer's current position. Positions use 3 floats with a 12-byte stride and coordinates
        // 2 floats with an 8-byte stride.
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(texture2dPositionHandle, 3, GLES20.GL_FLOAT,
                false, 3 * 4, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texture2dPositionHandle);

        textureCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(texture2dTextureCoordHandle, 2, GLES20.GL_FLOAT,
                false, 2 * 4, textureCoordBuffer);
        GLES20.glEnableVertexAttribArray(texture2dTextureCoordHandle);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Unbinds the texture and disables the attributes so the OES path starts from a clean
        // state.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisableVertexAttribArray(texture2dPositionHandle);
        GLES20.glDisableVertexAttribArray(texture2dTextureCoordHandle);
    }

    /**
     * 渲染外部纹理
     * 未使用超分或超分不可用时，drawFrame 调用
     */
    private void drawTextureOes(int tex, SurfaceTextureHolder surfaceTexture, int viewWidth, int viewHeight) {
        GLES20.glUseProgram(oesProgram);
        // The transform is read again for every frame and output, because the SurfaceTexture can
        // change it with each updateTexImage.
        surfaceTexture.getTransformMatrix(transformMatrix);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glViewport(0, 0, viewWidth, viewHeight);

        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(oesPositionHandle, 3, GLES20.GL_FLOAT,
                false, 3 * 4, vertexBuffer);
        GLES20.glEnableVertexAttribArray(oesPositionHandle);

        textureCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(oesTextureCoordHandle, 2, GLES20.GL_FLOAT,
                false, 2 * 4, textureCoordBuffer);
        GLES20.glEnableVertexAttribArray(oesTextureCoordHandle);

        // Loads the transform into uSTMatrix, which vertexShaderMatrix applies to every texture
        // coordinate.
        GLES20.glUniformMatrix4fv(oesMatrixHandle, 1, false, transformMatrix, 0);

        // 绑定外部纹理
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, tex);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // 解绑纹理
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        // Disables the attributes enabled above, mirroring the cleanup in drawTexture2d.
        GLES20.glDisableVertexAttribArray(oesPositionHandle);
        GLES20.glDisableVertexAttribArray(oesTextureCoordHandle);
    }

    @Override
    public void handleMessage(Message msg) {
        // Message 12 applies an SR config. Message 25 changes a holder's extra outputs: arg1 1
        // adds the surface, 2 removes it, 3 removes all, and other arg1 values do nothing. Other
        // message codes are ignored here.
        switch (msg.what) {
            case 12: {
                setSrConfig(msg);
                break;
            }
            case 25: {
                Bundle data = msg.getData();
                // The Surface arrives as a Parcelable and the holder as a Serializable in the same
                // bundle, and the holder is used without a null check.
                Surface surface = data.getParcelable("surface");
                SurfaceTextureHolder holder = (SurfaceTextureHolder) data.getSerializable("texture");
                int action = msg.arg1;
                if (action == 1) {
                    holder.addSurface(surface);
                } else if (action == 2) {
                    holder.removeSurface(surface);
                } else if (action == 3) {
                    holder.removeAllSurfaces();
                }
                break;
            }
            default: {
                break;
            }
        }

    }
}
