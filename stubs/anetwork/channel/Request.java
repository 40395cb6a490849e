// Stand-in for the network SDK's request type (anetwork.channel.Request): the url a request goes to
// and how it is sent (method, headers, body, redirects, retries, timeouts in ms, the calling business).
package anetwork.channel;

public interface Request {
    String getUrlString();

    /** The url as a URI (the SDK's older accessor). */
    default java.net.URI getURI() {
        return java.net.URI.create(getUrlString());
    }

    void addHeader(String name, String value);

    void setBodyEntry(anet.channel.request.BodyEntry entry);

    void setBizId(String bizId);

    void setExtProperty(String key, String value);

    void setMethod(String method);

    void setCharset(String charset);

    void setFollowRedirects(boolean followRedirects);

    void setRetryTime(int retryTime);

    void setConnectTimeout(int connectTimeout);

    void setReadTimeout(int readTimeout);
}
