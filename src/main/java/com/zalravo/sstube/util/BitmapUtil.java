package com.zalravo.sstube.util;

import android.graphics.Bitmap;

public class BitmapUtil {

	/**
	 * NV21 of the top-left width x height pixels, the layout of the libyuv path: the Y plane, then
	 * V,U pairs at half resolution, each from the average colour of its 2x2 block. BT.601 limited
	 * range integer formulas. Width and height are even here.
	 */
	public static byte[] getNV21(int width, int height, Bitmap bitmap) {
		int[] argb = new int[width * height];
		bitmap.getPixels(argb, 0, width, 0, 0, width, height);

		int frameSize = width * height;
		byte[] yuv = new byte[frameSize * 3 / 2];
		for (int i = 0; i < frameSize; i++) {
			int r = (argb[i] >> 16) & 0xff;
			int g = (argb[i] >> 8) & 0xff;
			int b = argb[i] & 0xff;
			yuv[i] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
		}

		int uv = frameSize;
		for (int y = 0; y + 1 < height; y += 2) {
			for (int x = 0; x + 1 < width; x += 2) {
				int r = 0, g = 0, b = 0;
				int[] block = { y * width + x, y * width + x + 1, (y + 1) * width + x, (y + 1) * width + x + 1 };
				for (int p : block) {
					r += (argb[p] >> 16) & 0xff;
					g += (argb[p] >> 8) & 0xff;
					b += argb[p] & 0xff;
				}
				r /= 4;
				g /= 4;
				b /= 4;
				yuv[uv++] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
				yuv[uv++] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
			}
		}
		return yuv;
	}
}
