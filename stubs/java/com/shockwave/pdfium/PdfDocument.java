package com.shockwave.pdfium;

import org.apache.pdfbox.pdmodel.PDDocument;

/**
 * Stand-in for pdfium's PdfDocument (PdfiumAndroid, com.shockwave.pdfium): the open document the
 * app hands back to PdfiumCore. The real class holds a native pointer; here it holds the document
 * Apache PDFBox parsed.
 */
public class PdfDocument {
	final PDDocument doc;

	PdfDocument(PDDocument doc) {
		this.doc = doc;
	}
}
