// Stand-in for the network SDK's request type (anetwork.channel.Request): the url a request goes to
// and how it is sent (method, redirects, retries, timeouts in ms).
package anetwork.channel;

public interface Request {
    String getUrlString();

    void setMethod(String method);

    void setCharset(String charset);

    void setFollowRedirects(boolean followRedirects);

    void setRetryTime(int retryTime);

    void setConnectTimeout(int connectTimeout);

    void setReadTimeout(int readTimeout);
}
