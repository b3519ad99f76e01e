/*
 * Puts a web image into an ImageView. A cached bitmap is shown at once. Otherwise a placeholder is
 * set and a new thread downloads the image, then posts back to the main looper to cache it and
 * show it. The static views map ties each view to the last url asked for it, so a late answer for
 * a reused row is dropped.
 */
package com.garbera.acar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads list images in the background. The maps below are only read and written on the main
 * thread, and are shared by every loader, because the adapters build a new loader for each row.
 */
public class ImageLoader {

	// url -> image already loaded
	private static Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	// view -> url it asks for now; a recycled row asks for another url
	private static Map<ImageView, String> views = new WeakHashMap<ImageView, String>();

	private Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// This is recorded before the cache check, so a cache hit also overrides any download
		// still pending for this view.
		views.put(imageView, url);
		Bitmap cached = cache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(R.drawable.stub);
		new Thread(new Runnable() {
			public void run() {
				final Bitmap bitmap = getBitmap(url);
				handler.post(new Runnable() {
					public void run() {
						// The bitmap is cached even when the view has moved on, so the next
						// request for this url is served at once.
						if (bitmap != null) cache.put(url, bitmap);
						// the row now shows another shop: leave it alone
						if (!url.equals(views.get(imageView))) return;
						// A failed download shows the other drawable in place of the placeholder.
						if (bitmap != null) imageView.setImageBitmap(bitmap);
						else imageView.setImageResource(R.drawable.image);
					}
				});
			}
		}).start();
	}

	/**
	 * Downloads and decodes the image, or gives null when that fails.
	 */
	private Bitmap getBitmap(String urlString) {
		// URL does not escape spaces, as in DownloadImage.
		urlString = urlString.replaceAll(" ", "%20");
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(urlString).openConnection();
			// Any status other than 200, and any exception below, ends as null.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
			InputStream inputStream = connection.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
}
