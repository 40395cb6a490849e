/*
 * Wraps one HttpURLConnection behind the connect-listener interface so the downloader can open,
 * configure, read and close a request. Calls must start with openConnection, because every other
 * method except getErrorMsg uses the connection field without a null check. The expected order is
 * openConnection, addRequestProperty, connect, then status, headers or stream, then disConnect.
 */
package com.taobao.taolive.sdk.net;

import android.text.TextUtils;

import com.taobao.taolive.sdk.adapter.network.IConnectListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DefaultConnectListener implements IConnectListener {

    private HttpURLConnection httpURLConnection;

    @Override
    public void openConnection(URL url, NetConfig netConfig) throws IOException {

        // The connection lives in a field, so an instance handles one request at a time, and
        // calling openConnection again replaces the earlier connection.
        httpURLConnection = (HttpURLConnection) url.openConnection();
        // 是否使用缓存
        httpURLConnection.setUseCaches(netConfig.isUseCaches());
        // 连接超时时间
        httpURLConnection.setConnectTimeout(netConfig.getConnectTimeOut());
        // 请求超时时间
        httpURLConnection.setReadTimeout(netConfig.getReadTimeOut());
        // 设置重定向支持
        httpURLConnection.setInstanceFollowRedirects(NetConfig.REDIRECTABLE);

    }

    @Override
    public void addRequestProperty(String key, String value) {
        httpURLConnection.addRequestProperty(key, value);
    }

    @Override
    public void connect() throws IOException {
        httpURLConnection.connect();
    }

    @Override
    public int getStatusCode() throws Exception {
        return httpURLConnection.getResponseCode();
    }

    @Override
    public long getDownloadLength() {
        // A missing or empty header, or a value with any non-digit such as a minus sign, yields 0;
        // for example "2048" yields 2048.
        String sContentLength = httpURLConnection.getHeaderField("Content-Length");
        if (TextUtils.isEmpty(sContentLength) || !TextUtils.isDigitsOnly(sContentLength)) {
            return 0;
        }
        return Long.valueOf(sContentLength);
    }

    @Override
    public String getHeaderField(String name) {
        return httpURLConnection.getHeaderField(name);
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return httpURLConnection.getInputStream();
    }

    @Override
    public String getErrorMsg() {

        // The message lists the status code, the status message, then one "key:values" line per
        // header. Any exception while reading leaves it as the empty string.
        String errMsg = "";        // HTTP RESPONSE
        if (httpURLConnection == null) {
            errMsg = "HttpResponse is empty!";
        } else {
            try {
                StringBuilder info = new StringBuilder();
                info.append(httpURLConnection.getResponseCode());
                info.append("\n");
                info.append(httpURLConnection.getResponseMessage());
                info.append("\n");

                Map<String, List<String>> headerFields = httpURLConnection.getHeaderFields();
                Iterator it = headerFields.keySet().iterator();
                while (it.hasNext()) {
                    Object key = it.next();
                    info.append(key);
                    info.append(":");
                    // The value is a List, so it prints through its toString, e.g.
                    // "Content-Type:[text/html]"; a null key, if present, prints as "null".
                    info.append(headerFields.get(key));
                    info.append("\n");
                }
                errMsg = info.toString();
            } catch (Throwable e) {
            }
        }

        return errMsg;
    }

    @Override
    public void disConnect() {
        httpURLConnection.disconnect();
    }

}
