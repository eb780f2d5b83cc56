package com.shockwave.pdfium;

import java.io.IOException;

/**
 * Stand-in for pdfium's PdfPasswordException (PdfiumAndroid, com.shockwave.pdfium): thrown by
 * PdfiumCore.newDocument when the PDF is protected and the password is missing or wrong.
 */
public class PdfPasswordException extends IOException {
	public PdfPasswordException(String message) {
		super(message);
	}
}
