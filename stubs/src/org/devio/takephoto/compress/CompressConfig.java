// Stand-in for TakePhoto 4.x (org.devio.takephoto), which no registry serves: how pictures are compressed.
package org.devio.takephoto.compress;

/**
 * Unlike the library, this class has no setter for maxPixel, so 1200 is fixed.
 */
public class CompressConfig {
    int maxPixel = 1200;
    int maxSize = 100 * 1024;
    boolean enablePixelCompress = true;
    boolean enableQualityCompress = true;
    private boolean enableReserveRaw = true;

    public static CompressConfig ofDefaultConfig() {
        return new CompressConfig();
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void enableQualityCompress(boolean enableQualityCompress) {
        this.enableQualityCompress = enableQualityCompress;
    }

    public void enableReserveRaw(boolean enableReserveRaw) {
        this.enableReserveRaw = enableReserveRaw;
    }

    public boolean isEnableReserveRaw() {
        return enableReserveRaw;
    }
}
