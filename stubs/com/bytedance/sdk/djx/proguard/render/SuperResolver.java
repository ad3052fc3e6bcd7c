/* Stand-in for the drama SDK's super-resolution engine (the SDK is not served): init needs the kernel binary file and
   an algorithm type of 0 or 1; process hands the input texture on as its output, within the size limit. */
package com.bytedance.sdk.djx.proguard.render;

import java.io.File;

public class SuperResolver {
    private boolean ready;
    private int maxHeight = Integer.MAX_VALUE;
    private int maxWidth = Integer.MAX_VALUE;
    private int outputTexture;

    public boolean init(String kernelBinPath, int algType, boolean useCache, int maxHeight, int maxWidth) {
        this.maxHeight = maxHeight;
        this.maxWidth = maxWidth;
        return init(kernelBinPath, algType, useCache);
    }

    public boolean init(String kernelBinPath, int algType, boolean useCache) {
        ready = (algType == 0 || algType == 1) && new File(kernelBinPath).isFile();
        return ready;
    }

    /** 0, or -1 when not initialised or the frame is past the size limit. */
    public int process(int texture, int width, int height, float[] transform, boolean oes) {
        if (!ready || width > maxWidth || height > maxHeight) {
            return -1;
        }
        outputTexture = texture;
        return 0;
    }

    public int getOutputTexture() {
        return outputTexture;
    }

    public void release() {
        ready = false;
    }
}
