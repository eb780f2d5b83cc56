/*
 * Produces thumbnails for a file list through the ImageLoader pipeline. decode is overridden to
 * choose by file extension: videos get a frame thumbnail, images get the base class's downscaled
 * decode, and everything else returns null. A null result leaves the view's current drawable in
 * place. There is one process-wide instance, so all callers share its cache.
 */
package com.alnelix.android.gw.tab.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import java.io.File;

/**
 * 파일 목록의 썸네일(그림은 줄인 그림, 동영상은 한 장면)을 만들어 보인다. 그 밖의 파일은 자리표시를 그대로 둔다.
 */
public class ThumnailManager extends ImageLoader {
	private static ThumnailManager sInstance;

	private ThumnailManager(Context context) {
		super(context);
	}

	/**
	 * Synchronized lazy singleton built on the application context. Later calls ignore their
	 * context argument.
	 */
	public static synchronized ThumnailManager getInstance(Context context) {
		if (sInstance == null)
			sInstance = new ThumnailManager(context.getApplicationContext());
		return sInstance;
	}

	public void displayThumnail(File file, ImageView imageView) {
		displayImage(file.getAbsolutePath(), imageView);
	}

	@Override
	protected Bitmap decode(String path) {
		int dot = path.lastIndexOf('.');
		// The extension after the last dot is lowercased before the lookup, so "clip.MP4" is
		// checked as "mp4". A path with no dot gets a null MIME type and therefore no thumbnail.
		String mime = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase());
		if (mime != null && mime.startsWith("video/"))
			return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
		if (mime != null && mime.startsWith("image/"))
			return super.decode(path);
		return null;
	}
}
