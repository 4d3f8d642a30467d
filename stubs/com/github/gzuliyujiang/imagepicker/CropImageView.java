// Stand-in for AndroidPicker's image picker (com.github.gzuliyujiang.imagepicker), which no
// registry serves: the crop options the app names. The stand-in crops without a crop screen, so
// guidelines and shape only describe that screen (the cropped file is a rectangle, as with an
// oval crop window).
package com.github.gzuliyujiang.imagepicker;

public final class CropImageView {
    private CropImageView() {
    }

    public enum Guidelines {
        ON_TOUCH
    }

    public enum CropShape {
        OVAL
    }
}
