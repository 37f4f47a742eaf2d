/*
 * Stand-in for team.birdhead.rgb2yuv.converter.LibYuvConverter, a JNI wrapper over libyuv that cannot be
 * built here: the same two conversions, done in Java.
 */
package team.birdhead.rgb2yuv.converter;

public final class LibYuvConverter {

	private LibYuvConverter() {
	}

	/**
	 * RGBA_8888 bytes (R, G, B, A per pixel) to BGRA bytes (B, G, R, A), width*height*4 bytes each.
	 * Returns 0, or -1 when an array is too short.
	 */
	public static int rgbToBgrInternal(byte[] src, int width, int height, byte[] dst) {
		int length = width * height * 4;
		if (width <= 0 || height <= 0 || src == null || dst == null || src.length < length || dst.length < length) {
			return -1;
		}
		for (int i = 0; i < length; i += 4) {
			byte r = src[i];
			dst[i] = src[i + 2];
			dst[i + 1] = src[i + 1];
			dst[i + 2] = r;
			dst[i + 3] = src[i + 3];
		}
		return 0;
	}

	/**
	 * BGRA bytes to NV21: the Y plane (width*height), then V,U pairs for each 2x2 block, from the
	 * block's average colour. BT.601 limited range. Returns 0, or -1 when an array is too short.
	 */
	public static int bgrToYuvInternal(byte[] src, int width, int height, byte[] dst) {
		int chromaWidth = (width + 1) / 2;
		int chromaHeight = (height + 1) / 2;
		int frameSize = width * height;
		if (width <= 0 || height <= 0 || src == null || dst == null || src.length < frameSize * 4
				|| dst.length < frameSize + 2 * chromaWidth * chromaHeight) {
			return -1;
		}
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int p = (y * width + x) * 4;
				int b = src[p] & 0xff;
				int g = src[p + 1] & 0xff;
				int r = src[p + 2] & 0xff;
				dst[y * width + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
			}
		}
		int uv = frameSize;
		for (int cy = 0; cy < chromaHeight; cy++) {
			for (int cx = 0; cx < chromaWidth; cx++) {
				int r = 0, g = 0, b = 0, n = 0;
				for (int y = cy * 2; y < Math.min(cy * 2 + 2, height); y++) {
					for (int x = cx * 2; x < Math.min(cx * 2 + 2, width); x++) {
						int p = (y * width + x) * 4;
						b += src[p] & 0xff;
						g += src[p + 1] & 0xff;
						r += src[p + 2] & 0xff;
						n++;
					}
				}
				r /= n;
				g /= n;
				b /= n;
				dst[uv++] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
				dst[uv++] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
			}
		}
		return 0;
	}
}
