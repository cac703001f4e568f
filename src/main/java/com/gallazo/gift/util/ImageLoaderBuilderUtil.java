/*
 * Sets up the Universal Image Loader singleton and displays images through it. initImageLoader
 * must run before displayImage or deleteCache, because it both initialises the loader and builds
 * the options that displayImage passes; before then, options is null.
 */
package com.gallazo.gift.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

/**
 * 图片加载：内存缓存 + 磁盘缓存
 */
public class ImageLoaderBuilderUtil {

	/** 内存缓存大小 */
	private static final int MEMORY_CACHE_SIZE = 4 * 1024 * 1024;

	/**
	 * Built in initImageLoader and also set as the loader's default, so every display call caches
	 * in memory and on disk.
	 */
	private static DisplayImageOptions options;

	/** 初始化 ImageLoader，在 Application 中调用一次 */
	public static void initImageLoader(Context context) {
		// RGB_565 uses 2 bytes per pixel instead of 4, so a 1000x1000 image takes about 2 MB of
		// the 4 MB memory cache rather than 4 MB.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// The disk cache has no size limit, so files stay until deleteCache clears them.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPoolSize(3)
				.memoryCache(new LruMemoryCache(MEMORY_CACHE_SIZE))
				.diskCache(new UnlimitedDiskCache(StorageUtils.getOwnCacheDirectory(context,
						ConfigUtil.DEFAULT_IMAGE_FILE_PATH)))
				.defaultDisplayImageOptions(options)
				.build();
		ImageLoader.getInstance().init(config);
	}

	/** 显示网络图片 */
	public static void displayImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	/** 清除图片缓存 */
	public static void deleteCache() {
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
	}
}
