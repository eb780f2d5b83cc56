/*
 * Maps PDF page indexes to PNG file paths inside a per-document folder, named after the PDF and
 * placed under a save folder, and checks whether a page image already exists there. Every
 * constructor ends in setPdfPageSaveFolder, which rejects a null or empty path and creates the
 * folder when it is not already a directory.
 */
package com.alnelix.android.gw.tab.memo.data;

import java.io.File;

public class PDFPageImageFileInfo {

	private File fPdfPageSaveFolder;
	
	public PDFPageImageFileInfo(String saveFolder, File pdfFile) {
		
		if(saveFolder == null || saveFolder.length() == 0) {
			throw new IllegalArgumentException("saveFolder is wrong~! (saveFolder : " + saveFolder + ")");
		}
		
		if(pdfFile == null) {
			throw new NullPointerException("pdfFile is wrong~! (pdfFile : " + pdfFile+ ")");
		}
		
		setPdfPageSaveFolder(saveFolder + File.separator + pdfFile.getName());
	}
	
	public PDFPageImageFileInfo(String saveFolder, String pdfFileName) {
		
		if(saveFolder == null || saveFolder.length() == 0) {
			throw new IllegalArgumentException("saveFolder is wrong~! (saveFolder : " + saveFolder + ")");
		}
		
		if(pdfFileName == null || pdfFileName.length() == 0) {
			throw new IllegalArgumentException("pdfFileName is wrong~! (pdfFileName : " + pdfFileName + ")");
		}
		
		setPdfPageSaveFolder(saveFolder + File.separator + pdfFileName);
	}
	
	public PDFPageImageFileInfo(String pdfPageSaveFolder) {
		setPdfPageSaveFolder(pdfPageSaveFolder);
	}
	
	private void setPdfPageSaveFolder(String pdfPageSaveFolder) {
		
		if(pdfPageSaveFolder == null || pdfPageSaveFolder.length() == 0) {
			throw new IllegalArgumentException("pdfPageSaveFolder is wrong~! (pdfPageSaveFolder : " + pdfPageSaveFolder + ")");
		}
		
		this.fPdfPageSaveFolder = new File(pdfPageSaveFolder);
		// The result of mkdirs is not checked; if the folder cannot be created the field is still
		// set, and lookups then return false for every page.
		if(!fPdfPageSaveFolder.isDirectory()) {fPdfPageSaveFolder.mkdirs();}
	}
	
	public boolean isFindPDFPageImagePath(int pageIndex) {
		return isFindPDFPageImagePath(getMakePDFPageImageName(pageIndex));
	}
	
	public boolean isFindPDFPageImagePath(String pdfPageImageName) {
		
		if(pdfPageImageName == null || pdfPageImageName.length() == 0) {return false;}
		
		File fImage = new File(fPdfPageSaveFolder, pdfPageImageName);
		if(fImage.isFile()) {return true;} else {return false;}
	}
	
	/**
	 * Page index 3 maps to "3.png"; there is no padding or range check, so -1 gives "-1.png".
	 */
	public String getMakePDFPageImageName(int pageIndex) {return (pageIndex + ".png");}
	
	public String getPDFPageImageFilePath(int pageIndex) {
		return (fPdfPageSaveFolder.getAbsolutePath() + File.separator + getMakePDFPageImageName(pageIndex));
	}
	
	public String getPDFPageImageFilePathWithBG(int pageIndex) {
		// Same folder with a "save_image_" prefix, so page 3 gives save_image_3.png and never
		// shares a name with the plain page image.
		return (fPdfPageSaveFolder.getAbsolutePath() + File.separator + "save_image_" + getMakePDFPageImageName(pageIndex));
	}
}
