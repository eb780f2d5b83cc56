package com.samsung.samm.common;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * Stand-in for the Samsung S Pen SDK's SObjectImage (com.samsung.samm.common, a device SDK that no
 * registry serves): an image (a file or a bitmap) to place on the canvas in a rectangle.
 */
public class SObjectImage {
	private RectF rect;
	private String imagePath;
	private Bitmap imageBitmap;

	public SObjectImage() {
	}

	public RectF getRect() {
		return rect;
	}

	public void setRect(RectF rect) {
		this.rect = rect;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public Bitmap getImageBitmap() {
		return imageBitmap;
	}

	public void setImageBitmap(Bitmap imageBitmap) {
		this.imageBitmap = imageBitmap;
	}
}
