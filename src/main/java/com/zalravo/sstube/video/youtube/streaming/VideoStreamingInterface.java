/*
 * Contract for a stream: open a URL with options, push frames, then close.
 */
package com.zalravo.sstube.video.youtube.streaming;

import android.graphics.Bitmap;

public interface VideoStreamingInterface {
	
	public void sendScreenShot(Bitmap bmp);
	public void sendScreenShot(byte[] yuv_image);
	public void open(String url, LiveOptions liveOptions);
	public void close();

}
