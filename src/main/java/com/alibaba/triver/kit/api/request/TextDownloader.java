/*
 * Fetches a URL over HttpURLConnection and returns its body as a string, or null when the download
 * fails. Lines are read as UTF-8 and joined without their line breaks. The connect and read
 * timeouts are each 5000 ms.
 */
package com.alibaba.triver.kit.api.request;

import android.util.Log;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class TextDownloader {
    public static String downloadText(String url) {
        try {
            HttpURLConnection conn = null;
            StringBuffer result = new StringBuffer();
            // Starts true and is cleared only after the whole body has been read, so any
            // IOException during connecting or reading leaves the result null.
            boolean fails = true;
            BufferedReader reader = null;
            try {
                URL url0 = new URL(url);
                conn = (HttpURLConnection) url0.openConnection();
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
                String temp = null;
                while ((temp = reader.readLine()) != null) {
                    // readLine strips line terminators, so "a\nb" comes back as "ab".
                    result.append(temp);
                }
                fails = false;
            } catch (IOException ioe) {
                RVLogger.w(Log.getStackTraceString(ioe));
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ioe2) {
                        // a reader that cannot be closed counts as a failed download
                        fails = true;
                        RVLogger.w(Log.getStackTraceString(ioe2));
                    }
                }

                if (conn != null) {
                    try {
                        conn.disconnect();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }

            RVLogger.e("TAG", "下载txt文件");
            RVLogger.e("TAG", result.toString());
            return fails ? null : result.toString();
        } catch (Throwable throwable) {
            return null;
        }
    }
}
