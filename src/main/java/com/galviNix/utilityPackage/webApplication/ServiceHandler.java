package com.galviNix.utilityPackage.webApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Calls a web service over HTTP and hands back the body of its answer.
 */
public class ServiceHandler {

	/**
	 * Calls the url with a GET, method 1, the only one the services use.
	 * 
	 * @return the body of the answer, or null when the call fails
	 */
	public String makeServiceCall(String url, int method) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(StaticBaseWebMapping.SERVICES_TIME_OUT);
			connection.setReadTimeout(StaticBaseWebMapping.SERVICES_TIME_OUT);
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int read = in.read(buffer); read != -1; read = in.read(buffer))
				body.write(buffer, 0, read);
			in.close();
			return body.toString("UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}
