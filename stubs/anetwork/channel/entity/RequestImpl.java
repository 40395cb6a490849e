// Stand-in for the network SDK's request entity (anetwork.channel.entity.RequestImpl): a GET to the
// url it is made with unless set otherwise; the stand-in HttpNetwork sends it as set.
package anetwork.channel.entity;

import anet.channel.request.BodyEntry;

import anetwork.channel.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestImpl implements Request {
    private final String url;
    /** Name and value pairs, in the order added; a name may come more than once. */
    public final List<String[]> headers = new ArrayList<>();
    public BodyEntry bodyEntry;
    public String bizId;
    public final Map<String, String> extProperties = new HashMap<>();
    public String method = "GET";
    public String charset;
    public boolean followRedirects = true;
    public int retryTime;
    public int connectTimeout = 15000;
    public int readTimeout = 15000;

    public RequestImpl(String url) {
        this.url = url;
    }

    @Override
    public String getUrlString() {
        return url;
    }

    @Override
    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    @Override
    public void setBodyEntry(BodyEntry entry) {
        this.bodyEntry = entry;
    }

    @Override
    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    @Override
    public void setExtProperty(String key, String value) {
        extProperties.put(key, value);
    }

    @Override
    public void setMethod(String method) {
        this.method = method;
    }

    @Override
    public void setCharset(String charset) {
        this.charset = charset;
    }

    @Override
    public void setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
    }

    @Override
    public void setRetryTime(int retryTime) {
        this.retryTime = retryTime;
    }

    @Override
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    @Override
    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }
}
