/*
 * A video size (width, height, density) that can be passed between Android components as a Parcel.
 * CREATOR rebuilds an instance through the Parcel constructor, which reads the three ints back in
 * the order writeToParcel wrote them.
 */
package com.zalravo.sstube.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Video size in pixels with the screen density it was taken at. Gson writes the fields by name.
 */
public class Size implements Parcelable {

	private int width;
	private int height;
	private int density;

	/**
	 * Density stays 0 until setDensity is called, and that 0 is what gets parcelled.
	 */
	public Size(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Must read width, height, density in exactly the order writeToParcel writes them. If either
	 * side is reordered, the values are silently swapped, because the Parcel carries no field
	 * names.
	 */
	public Size(Parcel in) {
		width = in.readInt();
		height = in.readInt();
		density = in.readInt();
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setDensity(int density) {
		this.density = density;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeInt(density);
	}

	public static final Parcelable.Creator<Size> CREATOR = new Parcelable.Creator<Size>() {
		@Override
		public Size createFromParcel(Parcel in) {
			return new Size(in);
		}

		@Override
		public Size[] newArray(int size) {
			return new Size[size];
		}
	};
}
