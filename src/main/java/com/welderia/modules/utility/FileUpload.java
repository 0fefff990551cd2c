package com.welderia.modules.utility;

import com.welderia.util.PropertiesUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Client of the file server that stores uploaded images. Its address is the file_server_url
 * setting.
 */
public class FileUpload {

	/**
	 * Posts the bytes to the file server and returns its answer, a JSON object whose values are
	 * the ids given to the stored file, e.g. {"fileId":42}.
	 */
	public String responseFromGroupzFS(byte[] data) throws IOException {
		String serverUrl = PropertiesUtil.getProperty("file_server_url");
		if (serverUrl == null || serverUrl.trim().length() == 0) {
			throw new IOException("file_server_url is not set");
		}

		HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl.trim()).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();

			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("File server answered " + status);
			}

			InputStream in = conn.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				answer.write(buf, 0, n);
			}
			in.close();
			return new String(answer.toByteArray(), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
