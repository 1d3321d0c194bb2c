/*
 * Builder collects a context, a disk cache directory with its size and a memory cache size through
 * chained calls, and build returns a new ImageLoader.
 */
package com.cylalix.wicity.core.cache;

import android.content.Context;

import java.io.File;

/**
 * 图片缓存加载器，由 Builder 设置磁盘缓存与内存缓存
 */
public class ImageLoader {

    public static class Builder {
        private Context mContext;
        private File mDiskCacheDir;
        private int mDiskCacheSize;
        private int mMemoryCacheSize;

        public Builder( Context context ) {
            mContext = context;
        }

        /**
         * Returns this so calls can be chained, for example enableDiskCache(dir,
         * n).enableMemoryCache(m).build().
         */
        public Builder enableDiskCache( File cacheDir, int size ) {
            mDiskCacheDir = cacheDir;
            mDiskCacheSize = size;
            return this;
        }

        public Builder enableMemoryCache( int size ) {
            mMemoryCacheSize = size;
            return this;
        }

        public ImageLoader build() {
            return new ImageLoader();
        }
    }
}
