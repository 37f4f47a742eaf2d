/*
 * Stand-in for com.mikepenz.materialdrawer.util.DrawerImageLoader (MaterialDrawer), which Maven Central
 * serves only as an AAR. The real class keeps the image loader for a drawer's images; this app has no
 * drawer that would ask for it, so it is not kept.
 */
package com.mikepenz.materialdrawer.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

public class DrawerImageLoader {

	private DrawerImageLoader() {
	}

	public static DrawerImageLoader init(IDrawerImageLoader imageLoader) {
		return new DrawerImageLoader();
	}

	public interface IDrawerImageLoader {

		void set(ImageView imageView, Uri uri, Drawable placeholder);

		void cancel(ImageView imageView);

		Drawable placeholder(Context ctx);
	}
}
