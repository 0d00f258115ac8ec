package com.valvalix.gyankibaatein;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the parameters to a server page, as a query for GET or a form body for POST, and reads
 * back the JSON object that it answers.
 */
public class JSONParser {

	/**
	 * Returns the server's JSON object, or an empty one when the request or the parsing fails, so
	 * that the caller's read of "success" fails with a JSONException.
	 */
	public JSONObject makeHttpRequest(String url, String method,
			List<NameValuePair> params) {
		try {
			String query = encode(params);
			// The match is exact and case-sensitive: any other method sends the parameters as a
			// query string.
			boolean post = method.equals("POST");
			HttpURLConnection conn = (HttpURLConnection) new URL(post ? url
					: url + "?" + query).openConnection();
			conn.setRequestMethod(method);
			if (post) {
				// This must come before getOutputStream, which opens the connection with a request
				// body.
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			// The body is decoded only once it is complete, so a multibyte character split across
			// two reads stays intact.
			return new JSONObject(body.toString("UTF-8"));
		} catch (IOException | JSONException e) {
			Log.e("JSON Parser", "Error requesting " + url + ": " + e);
			return new JSONObject();
		}
	}

	/**
	 * Joins the pairs as name=value separated by '&'. For example, [(id, 7), (likes, 3)] gives
	 * "id=7&likes=3", and an empty list gives "".
	 */
	private static String encode(List<NameValuePair> params)
			throws UnsupportedEncodingException {
		StringBuilder query = new StringBuilder();
		for (NameValuePair pair : params) {
			if (query.length() > 0) {
				query.append('&');
			}
			// URLEncoder uses form encoding, so a space becomes '+' and '&' or '=' inside a value
			// is escaped.
			query.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}
		return query.toString();
	}

}
