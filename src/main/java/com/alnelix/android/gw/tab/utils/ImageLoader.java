/*
 * Loads image files into ImageViews off the main thread. displayImage tags the view with its path
 * and serves a cache hit at once. Otherwise it decodes on a shared two-thread pool, caches the
 * result, and posts it to the main thread only if the view's tag still matches. Subclasses change
 * what a path decodes to by overriding decode.
 */
package com.alnelix.android.gw.tab.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 파일 그림을 작업 스레드에서 줄여 읽어 ImageView 에 넣는다. 읽은 그림은 메모리에 캐시한다.
 * 목록에서 재사용된 ImageView 는 마지막으로 요청한 경로의 그림만 받는다.
 */
public class ImageLoader {
	/** 줄여 읽을 때 긴 쪽의 목표 픽셀 */
	private static final int TARGET_SIZE = 256;

	/**
	 * Each loader has its own cache, capped at 8 MiB. sizeOf counts each bitmap's bytes, so larger
	 * bitmaps evict more entries.
	 */
	private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/**
	 * One static pool of two worker threads serves every loader. The threads are daemons, so they
	 * never keep the process alive.
	 */
	private static final ExecutorService sExecutor = Executors.newFixedThreadPool(2, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ImageLoader");
			t.setDaemon(true);
			return t;
		}
	});
	/**
	 * Posting through the main looper means the ImageView is only ever touched on the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void displayImage(final String path, final ImageView imageView) {
		// The tag is set before the cache check. A recycled view then ignores any slower load
		// still running for its previous path.
		imageView.setTag(path);
		Bitmap cached = mCache.get(path);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		// There is no check for loads already running, so two requests for the same uncached path
		// both decode it.
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decode(path);
				// When decode gives null, the view keeps whatever it showed before.
				if (bitmap == null)
					return;
				// LruCache is synchronized, so putting from a worker thread while the UI thread
				// reads is allowed.
				mCache.put(path, bitmap);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Stale results are dropped: if the view was re-tagged for another path
						// meanwhile, this bitmap is not shown, though it stays cached.
						if (path.equals(imageView.getTag()))
							imageView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	public void clearCache() {
		mCache.evictAll();
	}

	/** 그림 파일을 TARGET_SIZE 가까이 줄여 읽는다. 못 읽으면 null. */
	protected Bitmap decode(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The bounds-only pass fills outWidth and outHeight without allocating pixels. An
		// unreadable file leaves them non-positive, which returns null below.
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0)
			return null;
		int sample = 1;
		// Doubles the sample while the long side would still be at least TARGET_SIZE after the
		// next halving. For 1000x800: 1000/2 is 500 so sample becomes 2, then 1000/4 is 250 so it
		// stops. The result is about 500x400. Images with a long side under 512 keep sample 1.
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= TARGET_SIZE)
			sample *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
