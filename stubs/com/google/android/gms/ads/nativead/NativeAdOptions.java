// Stand-in for Google Mobile Ads (NativeAdOptions): native ad settings, kept but unused.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

/**
 * Unlike the SDK class, which has getters such as getVideoOptions and getMediaAspectRatio, this
 * stub keeps the three settings but exposes none of them.
 */
public final class NativeAdOptions {

    private final VideoOptions videoOptions;
    private final boolean requestMultipleImages;
    private final int mediaAspectRatio;

    private NativeAdOptions(Builder builder) {
        this.videoOptions = builder.videoOptions;
        this.requestMultipleImages = builder.requestMultipleImages;
        this.mediaAspectRatio = builder.mediaAspectRatio;
    }

    public static final class Builder {

        private VideoOptions videoOptions;
        private boolean requestMultipleImages;
        private int mediaAspectRatio;

        public Builder setVideoOptions(VideoOptions videoOptions) {
            this.videoOptions = videoOptions;
            return this;
        }

        public Builder setRequestMultipleImages(boolean requestMultipleImages) {
            this.requestMultipleImages = requestMultipleImages;
            return this;
        }

        public Builder setMediaAspectRatio(int mediaAspectRatio) {
            this.mediaAspectRatio = mediaAspectRatio;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(this);
        }
    }
}
