/*
 * Downloads an image for a URL on a new thread for each call and sets it on the UI thread through
 * post. The newest requested URL is kept in mUrl, and a result is shown only while its URL still
 * matches, so a slow earlier download cannot overwrite a later one.
 */
package com.ixriren.android.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixriren.android.common.http.HttpClient;

import org.apache.http.HttpResponse;
import org.apache.http.message.BasicHttpRequest;
import org.apache.http.util.EntityUtils;

/**
 * URL 의 이미지를 작업 스레드에서 받아 보여주는 ImageView. 받지 못하면 지금 그림(자리표시)을 그대로 둔다.
 */
public class WebImageView extends ImageView {
	private volatile String mUrl;

	public WebImageView(Context context) {
		super(context);
	}

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageFromURL(final String url) {
		mUrl = url;
		// A null URL still replaces mUrl, so any download in flight is dropped when it finishes.
		if (url == null)
			return;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					BasicHttpRequest headers = new BasicHttpRequest("GET", url);
					headers.addHeader("Cookie", HttpClient.getHttpCookie());
					HttpResponse response = HttpClient.execute(url, headers, null, null);
					// Any status other than 200, a body that does not decode, or an exception
					// leaves bitmap null, and the current image stays.
					if (response.getStatusLine().getStatusCode() == 200) {
						byte[] data = EntityUtils.toByteArray(response.getEntity());
						bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap result = bitmap;
				post(new Runnable() {
					@Override
					public void run() {
						// 그 사이 다른 URL 을 요청했으면 버린다.
						if (result != null && url.equals(mUrl))
							setImageBitmap(result);
					}
				});
			}
		}).start();
	}
}
