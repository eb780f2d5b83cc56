/*
 * Opens a PDF file through PdfiumCore and tracks a current page index, the page count and the
 * current page's size in points. The constructor loads the file at once through setPDFDocument,
 * which starts at page 0. getPDFPage later reopens the stored path read-only, swaps in the new
 * document, closes the old one and opens the requested page. next and previous only move the index
 * within 0 to count minus 1 and open no page, so their result is what a caller passes to
 * getPDFPage.
 */
package com.alnelix.android.gw.tab.memo.data;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PDFDocumentConverter {

	private PdfDocument       pdfDocument       = null;
	private PdfiumCore        pdfiumCore        = null;
	
	private String            pdfFilePath       = null;
	private String            pdfPassword       = null;
	private int               currentPageIndex  = 0;
	private int               totalPageCount    = 0;
	
	private float             mWidth;
	private float             mHeight;
	
	public PDFDocumentConverter(Context context, String pdfFilePath, String pdfPassword) throws IOException {
		this.pdfFilePath = pdfFilePath;
		this.pdfPassword = pdfPassword;
		pdfiumCore = new PdfiumCore(context);
		setPDFDocument(pdfFilePath);
	}

	/**
	 * PDF Document Converter(Renderer) 
	 */
	public PdfDocument getPDFDocument() {return pdfDocument;}
	
	public void setPDFDocument(String pdfFilePath) throws IOException {
		
		File mFile = new File(pdfFilePath);
		// A missing or non-file path returns silently, leaving the document null and the count 0,
		// so every later getPDFPage call fails its index check and returns null.
		if(!mFile.isFile()) {return;}
		
		ParcelFileDescriptor pfd = ParcelFileDescriptor.open(mFile, ParcelFileDescriptor.MODE_READ_WRITE);
		pdfDocument = pdfiumCore.newDocument(pfd, pdfPassword);
		this.pdfFilePath = pdfFilePath;
		
		currentPageIndex = 0;
		
		pdfiumCore.openPage(pdfDocument, currentPageIndex);
		totalPageCount = pdfiumCore.getPageCount(pdfDocument);
		setDocumentWidth(pdfiumCore.getPageWidthPoint(pdfDocument, currentPageIndex));
		setDocumentHeight(pdfiumCore.getPageHeightPoint(pdfDocument, currentPageIndex));
	}
	
	public PdfiumCore getPDFPage(int pageIndex) {
		// Rejects indexes outside 0 to count minus 1; with 5 pages, index 5 or -1 returns null
		// before the file is touched.
		if(!isPageIndexValid(pageIndex)) {return null;}
		
		File mFile = new File(pdfFilePath);
		if(!mFile.isFile()) {return null;}

		try {
			ParcelFileDescriptor pfd = ParcelFileDescriptor.open(mFile, ParcelFileDescriptor.MODE_READ_ONLY);
			// The old document is closed only after the new one opens, so a failed open keeps the
			// previous document and index unchanged.
			PdfDocument previousDocument = pdfDocument;
			pdfDocument = pdfiumCore.newDocument(pfd, pdfPassword);
			if(previousDocument != null) {pdfiumCore.closeDocument(previousDocument);}
			currentPageIndex = pageIndex;

			pdfiumCore.openPage(pdfDocument, currentPageIndex);
			totalPageCount = pdfiumCore.getPageCount(pdfDocument);
			setDocumentWidth(pdfiumCore.getPageWidthPoint(pdfDocument, currentPageIndex));
			setDocumentHeight(pdfiumCore.getPageHeightPoint(pdfDocument, currentPageIndex));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return pdfiumCore;
	}
	
	public String getPDFPath() {
		if(pdfFilePath == null || pdfFilePath.length() == 0) {return null;}
		
		return pdfFilePath;
	}
	
	private boolean isPageIndexValid(int pageIndex) {
		return totalPageCount > pageIndex && pageIndex >= 0;
	}
	
	/**
	 * private/public method PDF Reading Action
	 */
	private void setDocumentWidth(float width) {this.mWidth = width;}
	private void setDocumentHeight(float height) {this.mHeight = height;}
	
	/**
	 * Widths and heights are in points, truncated to int; zero or negative, as before any page has
	 * loaded, gives 0.
	 */
	public int getDocumentWidth() {return mWidth > 0.0f ? (int)this.mWidth : 0;}
	public int getDocumentHeight() {return mHeight > 0.0f ? (int)this.mHeight : 0;}
	
	/**
	 * PDF Reading Actions
	 */
	public int getPageIndex() {return currentPageIndex;}
	public int getPageCount() {return totalPageCount;}
	/**
	 * With 3 pages, next from index 2 returns -1 and keeps 2, while from index 1 it moves to 2 and
	 * returns 2.
	 */
	public int next() {return (totalPageCount - 1) <= currentPageIndex ? -1 : ++currentPageIndex;}
	public int previous() {return currentPageIndex <= 0 ? -1 : --currentPageIndex;}
	
	/**
	 * Only closes the document and drops it and the path; index, count and size keep their last values.
	 */
	public void clear() {
		if(pdfDocument != null) {pdfiumCore.closeDocument(pdfDocument); pdfDocument = null;}
		if(pdfFilePath != null) {pdfFilePath = null;}
	}
}
