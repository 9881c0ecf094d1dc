package com.telmerio.ysdk.config;

import android.content.Context;

import com.telmerio.ysdk.AssetsReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads the ini file in assets: "[section]" lines open a section, lines before the first one
 * belong to "root", and "KEY=a,b" gives KEY the values a and b.
 */
public class YSDKIniConfigUtils {

	public static final String FILE_NAME = "ysdkconf.ini";

	public static final String QQ_APP_ID = "QQ_APP_ID";

	private final HashMap<String, List<String>> values = new HashMap<>();

	public YSDKIniConfigUtils(Context context) {
		try {
			String section = "root";
			for (String line : AssetsReader.readText(context, FILE_NAME).split("\n")) {
				line = line.trim();
				int equals = line.indexOf('=');
				if (line.startsWith("[") && line.endsWith("]")) {
					section = line.substring(1, line.length() - 1).trim();
				} else if (equals > 0 && !line.startsWith(";") && !line.startsWith("#")) {
					List<String> list = new ArrayList<>();
					for (String value : line.substring(equals + 1).split(",")) {
						list.add(value.trim());
					}
					values.put(section + "/" + line.substring(0, equals).trim(), list);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return the key's values, or null when the section has no such key
	 */
	public List<String> get(String section, String key) {
		return values.get(section + "/" + key);
	}
}
