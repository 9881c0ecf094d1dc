/*
 * A single shared instance posts name-value pairs as a URL-encoded form over HttpURLConnection and
 * returns the response body as text. Timeouts are reported separately from other failures so
 * callers can tell them apart.
 */
package com.zalrezo.pay.http;

import com.zalrezo.pay.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

public class HttpToolkit {

	/**
	 * Milliseconds, used for both connect and read; a server silent for 15 s yields "timeout".
	 */
	private static final int TIMEOUT = 15000;

	private static HttpToolkit instance;

	public static synchronized HttpToolkit getInstance() {
		if (instance == null) {
			instance = new HttpToolkit();
		}
		return instance;
	}

	/**
	 * Posts the parameters as a form.
	 *
	 * @return the body of a 200 answer, "timeout" when the server did not answer in time, null
	 *         on any other failure
	 */
	public String doPost(String url, List<NameValuePair> params) {
		HttpURLConnection connection = null;
		try {
			StringBuilder form = new StringBuilder();
			for (NameValuePair pair : params) {
				// "&" goes only between pairs; for example, a=1 and b="x y" become "a=1&b=x+y".
				form.append(form.length() == 0 ? "" : "&")
						.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// Any status other than 200 returns null without reading the body.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtil.e("post " + url + ": " + connection.getResponseCode());
				return null;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder body = new StringBuilder();
			// readLine drops line breaks, so a multi-line body comes back joined without newlines.
			for (String line; (line = reader.readLine()) != null;) {
				body.append(line);
			}
			reader.close();
			return body.toString();
		} catch (SocketTimeoutException e) {
			return "timeout";
		} catch (IOException e) {
			LogUtil.e("post " + url + ": " + e);
			return null;
		} finally {
			// Runs on every path, including the early null return and the caught exceptions, so
			// the connection is always released.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
