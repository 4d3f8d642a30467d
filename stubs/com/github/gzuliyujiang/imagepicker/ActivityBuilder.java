// Stand-in for AndroidPicker's image picker (com.github.gzuliyujiang.imagepicker), which no
// registry serves: the crop options. ImagePicker crops with them.
package com.github.gzuliyujiang.imagepicker;

public class ActivityBuilder {
    int requestedWidth;
    int requestedHeight;
    boolean fixAspectRatio;
    int aspectRatioX = 1;
    int aspectRatioY = 1;

    ActivityBuilder() {
    }

    public ActivityBuilder setMultiTouchEnabled(boolean multiTouchEnabled) {
        // Only for a crop screen, which the stand-in does not have.
        return this;
    }

    public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
        return this;
    }

    public ActivityBuilder setCropShape(CropImageView.CropShape cropShape) {
        return this;
    }

    /** The crop is scaled down to fit inside this size. */
    public ActivityBuilder setRequestedSize(int width, int height) {
        requestedWidth = width;
        requestedHeight = height;
        return this;
    }

    public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
        this.fixAspectRatio = fixAspectRatio;
        return this;
    }

    public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        return this;
    }
}
