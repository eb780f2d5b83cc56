package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for pdfium's PdfiumCore (PdfiumAndroid, com.shockwave.pdfium). The served package
 * carries native libraries built for Android only, which can't load on this host, so page count,
 * page size and rendering are handed on to Apache PDFBox. PDFBox draws with java.awt (headless);
 * the page is drawn into a BufferedImage and its pixels copied into the Android Bitmap.
 */
public class PdfiumCore {
	static {
		// Unlike PdfiumAndroid, whose class loads its native PDF libraries when it is first used,
		// this stub loads none and only switches java.awt to headless mode (unless the property is
		// already set) so that PDFBox can draw without a display.
		if (System.getProperty("java.awt.headless") == null)
			System.setProperty("java.awt.headless", "true");
	}

	public PdfiumCore(Context context) {
	}

	/** Reads the whole file behind the descriptor; a wrong or missing password gives PdfPasswordException. */
	public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
		InputStream in = new FileInputStream(fd.getFileDescriptor());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; )
			bytes.write(buf, 0, n);
		try {
			return new PdfDocument(Loader.loadPDF(bytes.toByteArray(), password == null ? "" : password));
		} catch (InvalidPasswordException e) {
			throw new PdfPasswordException(e.getMessage());
		}
	}

	/** Releases the document; it can't be drawn or measured after this. */
	public void closeDocument(PdfDocument doc) {
		try {
			doc.doc.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Pages need no opening here; kept for the callers' order of calls. */
	public void openPage(PdfDocument doc, int pageIndex) {
	}

	public int getPageCount(PdfDocument doc) {
		return doc.doc.getNumberOfPages();
	}

	/** Width in points (1/72 inch) of the page as shown, after its rotation. */
	public int getPageWidthPoint(PdfDocument doc, int index) {
		return (int) size(doc, index)[0];
	}

	public int getPageHeightPoint(PdfDocument doc, int index) {
		return (int) size(doc, index)[1];
	}

	private static float[] size(PdfDocument doc, int index) {
		PDRectangle box = doc.doc.getPage(index).getCropBox();
		boolean turned = doc.doc.getPage(index).getRotation() % 180 != 0;
		return turned ? new float[] {box.getHeight(), box.getWidth()} : new float[] {box.getWidth(), box.getHeight()};
	}

	/**
	 * Draws the page scaled to drawSizeX x drawSizeY at (startX, startY) of the bitmap, on white;
	 * what falls outside the bitmap is cut off.
	 */
	public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY, int drawSizeX, int drawSizeY) {
		int x0 = Math.max(startX, 0), y0 = Math.max(startY, 0);
		int w = Math.min(startX + drawSizeX, bitmap.getWidth()) - x0;
		int h = Math.min(startY + drawSizeY, bitmap.getHeight()) - y0;
		if (w <= 0 || h <= 0)
			return;
		float[] size = size(doc, pageIndex);
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		try {
			// PDFBox clears the page with the background colour, black unless set
			g.setBackground(Color.WHITE);
			g.clearRect(0, 0, w, h);
			g.translate(startX - x0, startY - y0);
			new PDFRenderer(doc.doc).renderPageToGraphics(pageIndex, g, drawSizeX / size[0], drawSizeY / size[1]);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			g.dispose();
		}
		int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
		bitmap.setPixels(pixels, 0, w, x0, y0, w, h);
	}
}
