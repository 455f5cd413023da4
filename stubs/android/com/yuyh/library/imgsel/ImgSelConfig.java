// Stands in for imgsel's ImgSelConfig: how the image picker behaves (single or multi select, how many, square-ish crop, confirm button text).
package com.yuyh.library.imgsel;

import android.content.Context;

import java.io.Serializable;

public class ImgSelConfig implements Serializable {
    public boolean multiSelect;
    public int maxNum = 9;
    public boolean needCrop;
    public int aspectX = 1, aspectY = 1;
    public String btnText = "确定";

    private ImgSelConfig(Builder builder) {
        multiSelect = builder.multiSelect;
        maxNum = builder.maxNum;
        needCrop = builder.needCrop;
        aspectX = builder.aspectX;
        aspectY = builder.aspectY;
        btnText = builder.btnText;
    }

    public static class Builder {
        private boolean multiSelect = true;
        private int maxNum = 9;
        private boolean needCrop;
        private int aspectX = 1, aspectY = 1;
        private String btnText = "确定";

        public Builder(Context context) {
        }

        public Builder multiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
            return this;
        }

        public Builder maxNum(int maxNum) {
            this.maxNum = maxNum;
            return this;
        }

        /** A single chosen image is centre-cropped to the cropSize aspect. */
        public Builder needCrop(boolean needCrop) {
            this.needCrop = needCrop;
            return this;
        }

        /** The crop keeps the image's own resolution, so outputX and outputY are not applied. */
        public Builder cropSize(int aspectX, int aspectY, int outputX, int outputY) {
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            return this;
        }

        /** There is no camera here: the picker lists image files only. */
        public Builder needCamera(boolean needCamera) {
            return this;
        }

        /** The chosen files are always returned as they are. */
        public Builder needOriginal(boolean needOriginal) {
            return this;
        }

        public Builder btnText(String btnText) {
            this.btnText = btnText;
            return this;
        }

        public ImgSelConfig build() {
            return new ImgSelConfig(this);
        }
    }
}
