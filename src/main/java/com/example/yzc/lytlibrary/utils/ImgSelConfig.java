/*
 * Carries image-picker options as public fields. Builder takes the image loader up front, each
 * setter writes one field and returns the builder for chaining, and build hands back the object it
 * filled. Anything not set keeps its Java default: false, 0 or null.
 */
package com.example.yzc.lytlibrary.utils;

/**
 * Image picker settings, made with Builder and read by the picker.
 */
public class ImgSelConfig {
    public ImageLoader loader;
    public boolean multiSelect;
    public boolean needCamera;
    public boolean needCrop;
    public int maxNum;
    public int btnBgColor;
    public int titleBgColor;
    public int statusBarColor;
    public int backResId;
    public String title;

    public static class Builder {
        /**
         * One instance per builder: build returns this same object every time, so setters called
         * after build still change a config already handed out.
         */
        private final ImgSelConfig mConfig = new ImgSelConfig();

        public Builder(ImageLoader loader) {
            // The loader is the only value given at construction; all the others are optional.
            mConfig.loader = loader;
        }

        public Builder multiSelect(boolean multiSelect) {
            mConfig.multiSelect = multiSelect;
            return this;
        }

        public Builder needCamera(boolean needCamera) {
            mConfig.needCamera = needCamera;
            return this;
        }

        public Builder needCrop(boolean needCrop) {
            mConfig.needCrop = needCrop;
            return this;
        }

        public Builder maxNum(int maxNum) {
            mConfig.maxNum = maxNum;
            return this;
        }

        public Builder btnBgColor(int btnBgColor) {
            mConfig.btnBgColor = btnBgColor;
            return this;
        }

        public Builder titleBgColor(int titleBgColor) {
            mConfig.titleBgColor = titleBgColor;
            return this;
        }

        public Builder statusBarColor(int statusBarColor) {
            mConfig.statusBarColor = statusBarColor;
            return this;
        }

        public Builder backResId(int backResId) {
            mConfig.backResId = backResId;
            return this;
        }

        public Builder title(String title) {
            mConfig.title = title;
            return this;
        }

        public ImgSelConfig build() {
            return mConfig;
        }
    }
}
