/*
 * Reads a gzip file fully into memory and returns its uncompressed bytes, or null on any error.
 */
package com.alnelix.android.gw.tab.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * 압축 풀기
 */
public class CompressUtils {

	/** gzip 파일을 풀어 내용을 돌려준다. 실패하면 null. */
	public static byte[] unGZip(File file) {
		try {
			InputStream in = new GZIPInputStream(new FileInputStream(file));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			int n;
			// The loop ends when read returns -1 at end of stream; a return of 0 would also end
			// it.
			while ((n = in.read(b)) > 0)
				out.write(b, 0, n);
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, such as a missing file or a bad gzip header, is printed and turned
			// into null.
			return null;
		}
	}
}
