/*
 * Sends a POST request and hands back the response body, either as a raw stream or as text.
 * httpPostS builds on httpPostI, so both return null when the URL, the method or the connection
 * fails.
 */
package com.lanveto.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class HttpUtils {
	public static InputStream httpPostI(String urlAddress,String data){
		URL url;
		try {
			url = new URL(urlAddress);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setUseCaches(false);
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			// A null body skips the write, so the request goes out as a POST with no content. The
			// bytes use the platform default charset.
			if (data != null){
				byte[] dataByte = data.getBytes();
				con.getOutputStream().write(dataByte, 0, dataByte.length);
				con.getOutputStream().flush();
				con.getOutputStream().close();
			}
			// Status 400 and above returns the error stream instead, because getInputStream throws
			// for those codes. Callers get either body with no status to tell them apart.
			if (con.getResponseCode() >= 400){
				return con.getErrorStream();
			}
			else{
				return con.getInputStream();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Every line is prefixed with a newline, so a non-empty result starts with one; an empty body
	 * gives "", and a failed POST or read gives null.
	 */
	public static String httpPostS(String urlAddress, String data){
		InputStream is = httpPostI(urlAddress,data);
		if (is == null){
			return null;
		}
		// Closing the reader also closes the connection's stream. Lines are decoded with the
		// platform default charset.
		try (BufferedReader in = new BufferedReader(new InputStreamReader(is))) {
			String s = "";
			while (true){
				String line = in.readLine();
				if (line == null){
					break;
				}else{
					s += "\n" + line;
				}
			}
			return s;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
