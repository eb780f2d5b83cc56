package com.samsung.samm.common;

/**
 * Stand-in for the Samsung S Pen SDK's SAMM file options (com.samsung.samm.common, a device SDK
 * that no registry serves), held in SOptionSCanvas.mSAMMOption. Saving: only the strokes, or the
 * background too. Fitting a background image or a loaded file into the canvas ("convert"): size
 * 0 keeps its size, 1 fits it keeping its shape, 2 stretches it; alignment 0 left/top, 1 centre,
 * 2 right/bottom. Image size and quality are kept; the stand-in saves lossless PNG at canvas size.
 */
public class SOptionSAMM {
	private boolean foregroundOnly;
	private int convertSize = 1;
	private int convertHAlign = 1;
	private int convertVAlign = 1;
	private int imageSize;
	private int quality = 3;

	public void setSaveImageSize(int size) {
		imageSize = size;
	}

	public void setContentsQuality(int quality) {
		this.quality = quality;
	}

	public boolean isSaveOnlyForegroundImage() {
		return foregroundOnly;
	}

	public void setSaveOnlyForegroundImage(boolean only) {
		foregroundOnly = only;
	}

	public int getConvertCanvasSizeOption() {
		return convertSize;
	}

	public void setConvertCanvasSizeOption(int option) {
		convertSize = option;
	}

	public int getConvertCanvasHorizontalAlignOption() {
		return convertHAlign;
	}

	public void setConvertCanvasHorizontalAlignOption(int option) {
		convertHAlign = option;
	}

	public int getConvertCanvasVerticalAlignOption() {
		return convertVAlign;
	}

	public void setConvertCanvasVerticalAlignOption(int option) {
		convertVAlign = option;
	}
}
