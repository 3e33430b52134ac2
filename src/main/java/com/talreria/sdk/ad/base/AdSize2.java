/*
 * Width and height pair defaulting to 1080 by 1920. Its builder's setters change only the size
 * field, so adSize and nativeBannerSize keep the defaults.
 */
package com.talreria.sdk.ad.base;

public class AdSize2 {
    public int width = 1080;
    public int height = 1920;

    private int getWidth() {
        return width;
    }

    private int getHeight() {
        return height;
    }

    public static class AdSizeBuilder {
        public final AdSize2 size = new AdSize2();
        /** 全屏与原生广告取默认尺寸 **/
        public final AdSize2 adSize = new AdSize2();
        public final AdSize2 nativeBannerSize = new AdSize2();

        public final AdSizeBuilder setWidth(int width) {
            size.width = width;
            return this;
        }

        public final AdSizeBuilder setHeight(int height) {
            size.height = height;
            return this;
        }

        private AdSize2 getSize() {
            return size;
        }
    }
}
