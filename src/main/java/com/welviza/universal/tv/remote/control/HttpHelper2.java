/*
 * Fetches text over HTTP: httpGet sends a GET and reads the whole body through readStream, and
 * requestWithParams passes a parameter map to HttpHelper's postMultipart. Failures inside their
 * try blocks are logged and turned into an empty string rather than thrown.
 */
package com.welviza.universal.tv.remote.control;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class HttpHelper2 {

	private static String logTag = "n";

	/**
	 * Joins every line with its line terminator dropped, so a body of "a\nb" comes back as "ab",
	 * and closes the given stream when done.
	 */
	private static String readStream(InputStream is) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(is));
		String responseData = "", line = "";
		while ((line = in.readLine()) != null) {
			responseData += line;
		}
		is.close();
		return responseData;
	}

	public static String httpGet(URL url) throws IOException {

		HttpURLConnection urlConnection = (HttpURLConnection) url
				.openConnection();
		String response = "";
		try {

			urlConnection.setRequestMethod("GET");
			urlConnection.setDoOutput(false);
			// Both values are in milliseconds, so connecting and each read may wait up to 50
			// seconds.
			urlConnection.setConnectTimeout(50000);
			urlConnection.setReadTimeout(50000);
			urlConnection.setChunkedStreamingMode(0);

			InputStream in = new BufferedInputStream(
					urlConnection.getInputStream());
			response = readStream(in);
			urlConnection.disconnect();
		} catch (Exception e) {
			// After any failure, response keeps its initial empty value, so callers cannot tell an
			// error from an empty body.
			Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
			urlConnection.disconnect();
		} catch (Throwable t) {
			urlConnection.disconnect();
		}

		return response;
	}

	public static String requestWithParams(HashMap<String, String> params, String url) {

		String jsonResponse = "";
		try {

			HttpHelper httpHelper  = new HttpHelper();
			// An exception from the POST is printed, and the method then returns the empty string.
			jsonResponse = httpHelper.postMultipart(url, params);			

			System.out.println(logTag + " => Response  ----" + jsonResponse);
		}

		catch (Exception e) {
			e.printStackTrace();
		}
		return jsonResponse;
	}
}
