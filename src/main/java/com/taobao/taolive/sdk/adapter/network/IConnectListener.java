/*
 * Abstracts a single network connection. It opens the connection for a URL with a NetConfig and
 * sets request properties, then connects. It exposes the status code, headers, input stream,
 * download length and an error message, and can disconnect.
 */
package com.taobao.taolive.sdk.adapter.network;

import com.taobao.taolive.sdk.net.NetConfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public interface IConnectListener {

    void openConnection(URL url, NetConfig config) throws IOException;

    void addRequestProperty(String key, String value);

    void connect() throws IOException;

    int getStatusCode() throws Exception;

    InputStream getInputStream() throws IOException;

    String getHeaderField(String key);

    long getDownloadLength();

    void disConnect();

    String getErrorMsg();
}
