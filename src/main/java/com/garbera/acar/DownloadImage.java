package com.garbera.acar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadImage {

	public void downloadImage(String urlString,ImageView image)
	{
		// URL does not escape spaces, so they are percent-encoded before it is built.
		urlString = urlString.replaceAll(" ", "%20");
		// A malformed URL or any I/O failure shows the default drawable instead. This blocks the
		// calling thread until the download ends; the stream and the connection are then closed.
		HttpURLConnection connection = null;
		try {
			URL urlImage = new URL(urlString);
			connection = (HttpURLConnection) urlImage
					.openConnection();

			InputStream inputStream = connection.getInputStream();
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
				image.setImageBitmap(bitmap);
			} finally {
				inputStream.close();
			}
		
		} catch (Exception e) {
			// fall back to the default image
			image.setImageResource(R.drawable.image);
		} finally {
			if (connection != null) connection.disconnect();
		}
	}
}
