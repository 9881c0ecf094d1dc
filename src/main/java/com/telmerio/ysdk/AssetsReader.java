/*
 * Reads a file from the app's assets fully into UTF-8 text, and can parse that text as a JSON
 * object. I/O and parse errors are thrown to the caller; for example, KPSuperSDK.onCreate catches
 * them.
 */
package com.telmerio.ysdk;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class AssetsReader {

	public static String readText(Context context, String fileName) throws IOException {
		InputStream in = context.getAssets().open(fileName);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count;
			// read returns -1 at the end of the stream; the loop also stops on a 0-byte read.
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			// The whole byte buffer is decoded at once, so a multibyte character split across two
			// 1024-byte reads stays intact.
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	public static JSONObject readJson(Context context, String fileName)
			throws IOException, JSONException {
		return new JSONObject(readText(context, fileName));
	}
}
