/*
 * Fixed set of feature flags that the select and edit screens read. Builder collects the flags and
 * build() copies them once. Any flag left unset stays false.
 */
package com.valrilin.gallery;

/**
 * What the gallery screens offer, set once through Builder.
 */
public class FunctionConfig {

    private final boolean enableCamera;
    private final boolean enableEdit;
    /**
     * Read by PhotoEditActivity.crop(), which shrinks the cut region to its largest centred
     * square.
     */
    private final boolean cropSquare;
    private final boolean enableCrop;
    /**
     * Combined with cropReplaceSource in PhotoEditActivity.save(), where the source is overwritten
     * only when every edit made allows it. For example, a photo that was rotated and cropped, with
     * only this flag true, is still written to a new file.
     */
    private final boolean rotateReplaceSource;
    private final boolean cropReplaceSource;
    private final boolean enableRotate;

    private FunctionConfig(Builder builder) {
        enableCamera = builder.enableCamera;
        enableEdit = builder.enableEdit;
        cropSquare = builder.cropSquare;
        enableCrop = builder.enableCrop;
        rotateReplaceSource = builder.rotateReplaceSource;
        cropReplaceSource = builder.cropReplaceSource;
        enableRotate = builder.enableRotate;
    }

    /**
     * The picker offers taking a photo.
     */
    public boolean isEnableCamera() {
        return enableCamera;
    }

    /**
     * A single photo goes through the edit screen before it is handed back.
     */
    public boolean isEnableEdit() {
        return enableEdit;
    }

    public boolean isCropSquare() {
        return cropSquare;
    }

    /**
     * Shows the crop button on the edit screen. Together with enableRotate, it also decides
     * whether a single pick opens the edit screen at all.
     */
    public boolean isEnableCrop() {
        return enableCrop;
    }

    /**
     * An edited photo is written over its source file instead of a new file.
     */
    public boolean isRotateReplaceSource() {
        return rotateReplaceSource;
    }

    public boolean isCropReplaceSource() {
        return cropReplaceSource;
    }

    /**
     * Shows the rotate button. Editing a single pick needs enableEdit plus this flag or
     * enableCrop, so enableEdit alone hands the photo back unedited.
     */
    public boolean isEnableRotate() {
        return enableRotate;
    }

    /**
     * Starts with all seven flags false. Each setter returns the builder, so calls chain before
     * build().
     */
    public static class Builder {
        private boolean enableCamera;
        private boolean enableEdit;
        private boolean cropSquare;
        private boolean enableCrop;
        private boolean rotateReplaceSource;
        private boolean cropReplaceSource;
        private boolean enableRotate;

        public Builder setEnableCamera(boolean enableCamera) {
            this.enableCamera = enableCamera;
            return this;
        }

        public Builder setEnableEdit(boolean enableEdit) {
            this.enableEdit = enableEdit;
            return this;
        }

        public Builder setCropSquare(boolean cropSquare) {
            this.cropSquare = cropSquare;
            return this;
        }

        public Builder setEnableCrop(boolean enableCrop) {
            this.enableCrop = enableCrop;
            return this;
        }

        public Builder setRotateReplaceSource(boolean rotateReplaceSource) {
            this.rotateReplaceSource = rotateReplaceSource;
            return this;
        }

        public Builder setCropReplaceSource(boolean cropReplaceSource) {
            this.cropReplaceSource = cropReplaceSource;
            return this;
        }

        public Builder setEnableRotate(boolean enableRotate) {
            this.enableRotate = enableRotate;
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig(this);
        }
    }
}
