// Stand-in for the picture picker library (devin.com.picturepicker), which no registry serves:
// how many pictures may be picked, and which. The stand-in picks through the system picker and
// has no screen of its own, so preview, camera tile, reset and just-take-photo have no effect.
package devin.com.picturepicker.options;

public class PickOptions {
    public final boolean multiMode;
    public final int pickMaxCount;
    public final boolean selectGif;

    private PickOptions(Builder builder) {
        multiMode = builder.multiMode;
        pickMaxCount = builder.pickMaxCount;
        selectGif = builder.selectGif;
    }

    public static class Builder {
        private boolean multiMode;
        private int pickMaxCount = 1;
        private boolean selectGif;

        public Builder setResetPicture(boolean resetPicture) {
            return this;
        }

        public Builder setJustTakePhoto(boolean justTakePhoto) {
            return this;
        }

        public Builder setMultiMode(boolean multiMode) {
            this.multiMode = multiMode;
            return this;
        }

        /** The most pictures kept at once in multi mode. */
        public Builder setPickMaxCount(int pickMaxCount) {
            this.pickMaxCount = pickMaxCount;
            return this;
        }

        public Builder setCanPreviewImg(boolean canPreviewImg) {
            return this;
        }

        public Builder setShowCamera(boolean showCamera) {
            return this;
        }

        public Builder setSelectGif(boolean selectGif) {
            this.selectGif = selectGif;
            return this;
        }

        public PickOptions build() {
            return new PickOptions(this);
        }
    }
}
