/*
 * Reads a raw Android resource, found through the context held by ContextHolder, as text line by
 * line. Each line is ended with a newline so the text keeps its line structure, and a read failure
 * returns null instead of partial text.
 */
package com.youku.laifeng.capture.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * read shader for file
 * 
 */
public class FileUtil {
	public static String readShaderFromRawResource(int resourceId) {
		final InputStream inputStream = ContextHolder.instance().getContext().getResources().openRawResource(resourceId);
		final InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
		final BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
		final StringBuilder body = new StringBuilder();
		String nextLine;
		try {
			while ((nextLine = bufferedReader.readLine()) != null) {
				body.append(nextLine);
				body.append('\n');
			}
		} catch (IOException e) {
			return null;
		}
		return body.toString();
	}
}
