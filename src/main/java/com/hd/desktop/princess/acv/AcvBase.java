package com.hd.desktop.princess.acv;

import android.app.Activity;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Base of the screens that fetch from the servers.
 */
public class AcvBase extends Activity {
	int contentLength;

	/**
	 * Fetches path from the server whose URL is given, from the folder named by type when type is
	 * not null; a server that is no URL, or a failed request, gives null.
	 */
	byte[] fetchData(Context context, String server, String path, String type) {
		try {
			URL url = new URL(new URL(server), type == null ? path : type + "/" + path);
			URLConnection connection = url.openConnection();
			contentLength = connection.getContentLength();
			return is2dataImage(connection.getInputStream(), contentLength);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	byte[] is2dataImage(InputStream is, int contentLength) {
		try {
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] temp = new byte[1024];
			int k;
			while ((k = is.read(temp)) != -1) {
				data.write(temp, 0, k);
			}
			is.close();
			return data.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
