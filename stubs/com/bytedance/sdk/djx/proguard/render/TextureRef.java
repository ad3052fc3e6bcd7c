/* Stand-in for the drama SDK's counted reference to a video texture (the SDK is not served). */
package com.bytedance.sdk.djx.proguard.render;

public class TextureRef {
    private final int textureId;
    private int refs;

    public TextureRef(int textureId) {
        this.textureId = textureId;
    }

    synchronized TextureRef acquire() {
        refs++;
        return this;
    }

    public int getTextureId() {
        return textureId;
    }

    public synchronized void release() {
        refs--;
    }
}
