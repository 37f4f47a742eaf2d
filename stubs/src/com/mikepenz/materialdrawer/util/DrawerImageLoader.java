/*
 * Stand-in for com.mikepenz.materialdrawer.util.DrawerImageLoader (MaterialDrawer), which Maven Central
 * serves only as an AAR: holds the image loader that drawer images are handed to.
 */
package com.mikepenz.materialdrawer.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

public class DrawerImageLoader {

	private static DrawerImageLoader instance;

	private final IDrawerImageLoader imageLoader;

	private DrawerImageLoader(IDrawerImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	public static DrawerImageLoader init(IDrawerImageLoader imageLoader) {
		instance = new DrawerImageLoader(imageLoader);
		return instance;
	}

	public static DrawerImageLoader getInstance() {
		return instance;
	}

	public IDrawerImageLoader getImageLoader() {
		return imageLoader;
	}

	public interface IDrawerImageLoader {

		void set(ImageView imageView, Uri uri, Drawable placeholder);

		void cancel(ImageView imageView);

		Drawable placeholder(Context ctx);
	}
}
