/*
 * Stand-in for the telegram gallery library's GalleryConfig, which no registry serves.
 */
package com.tangxiaolv.telegramgallery;

import java.io.Serializable;

public class GalleryConfig implements Serializable {

    boolean singlePhoto;
    String hintOfPick;
    String[] filterMimeTypes;

    public static class Build {
        private final GalleryConfig config = new GalleryConfig();

        /** Only single picks are offered by the stand-in, whatever this says. */
        public Build singlePhoto(boolean singlePhoto) {
            config.singlePhoto = singlePhoto;
            return this;
        }

        public Build hintOfPick(String hintOfPick) {
            config.hintOfPick = hintOfPick;
            return this;
        }

        public Build filterMimeTypes(String[] filterMimeTypes) {
            config.filterMimeTypes = filterMimeTypes;
            return this;
        }

        public GalleryConfig build() {
            return config;
        }
    }
}
