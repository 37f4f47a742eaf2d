package com.omabay.api.youtube.util;

import android.content.Context;
import android.support.v4.app.FragmentManager;

/**
 * The image size a screen wants and the ImageCache its images go into.
 */
public class ImageFetcher {

	private final Context context;
	private final int imageWidth;
	private final int imageHeight;
	private ImageCache imageCache;

	public ImageFetcher(Context context, int imageWidth, int imageHeight) {
		this.context = context;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
	}

	/**
	 * The cache lives in memory only, so the fragment manager is not needed to keep it.
	 */
	public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
		imageCache = new ImageCache(cacheParams);
	}
}
