/*
 * Reads a raw Android resource as text line by line, ending each line with "\n" so that any
 * original line endings are normalized and the result ends with a newline. An IOException while
 * reading discards the partial text and returns an empty string.
 */
package com.alibaba.ariver.tracedebug.executor;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PageJsExecutor {

    /**
     * 获取文件资源
     */
    public static String collectFromRaw(Context context, int resId){
        InputStream is = context.getResources().openRawResource(resId);
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            sb = new StringBuilder();
        }
        return sb.toString();
    }
}
