package com.omabay.api.youtube.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * In-memory bitmap cache, sized in kilobytes from the app's memory class.
 */
public class ImageCache {

	private final LruCache<String, Bitmap> memoryCache;

	public ImageCache(ImageCacheParams params) {
		memoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	public static class ImageCacheParams {

		/**
		 * An eighth of the memory the app may use, in kilobytes.
		 */
		final int memCacheSize;

		public ImageCacheParams(Context context, String uniqueName) {
			int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
			this.memCacheSize = memoryClass * 1024 / 8;
		}
	}
}
