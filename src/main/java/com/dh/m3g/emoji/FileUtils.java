/*
 * Reads text assets as UTF-8. getEmojiFile returns the "emoji" asset as a list of lines.
 * getBigEmojiFile and getJsonFile return a named asset with its lines joined without separators.
 * Each returns null on IOException and closes the stream in finally.
 */
package com.dh.m3g.emoji;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

	public static List<String> getEmojiFile(Context context) {
		List<String> list = null;
		InputStream is = null;
		try {
			// The list exists before opening, but any IOException, including a missing asset,
			// replaces it with null so callers can tell failure from an empty file.
			list = new ArrayList<String>();
			is = context.getResources().getAssets().open("emoji");
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "UTF-8"));
			String line = "";
			while (true) {
				line = reader.readLine();
				if (line == null) {
					break;
				}
				list.add(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
			list = null;
		} finally {
			closeQuietly(is);
		}
		return list;
	}

	public static String getBigEmojiFile(Context context, String fileName) {
		String string = null;
		InputStream is = null;
		try {
			string = "";
			is = context.getResources().getAssets().open(fileName);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "UTF-8"));
			String line = "";
			while (true) {
				line = reader.readLine();
				if (line == null) {
					break;
				}
				// readLine strips line breaks, so multi-line JSON is joined into one line and
				// still parses.
				string += line;
			}
		} catch (IOException e) {
			e.printStackTrace();
			string = null;
		} finally {
			closeQuietly(is);
		}
		return string;
	}


	/**
	 * Works the same as getBigEmojiFile: lines joined, null on failure.
	 */
	public static String getJsonFile(Context context, String fileName) {
		String string = null;
		InputStream is = null;
		try {
			string = "";
			is = context.getResources().getAssets().open(fileName);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "UTF-8"));
			String line = "";
			while (true) {
				line = reader.readLine();
				if (line == null) {
					break;
				}
				string += line;
			}
		} catch (IOException e) {
			e.printStackTrace();
			string = null;
		} finally {
			closeQuietly(is);
		}
		return string;
	}

	/**
	 * Close errors are printed and swallowed so they cannot replace the value the caller returns.
	 */
	private static void closeQuietly(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
