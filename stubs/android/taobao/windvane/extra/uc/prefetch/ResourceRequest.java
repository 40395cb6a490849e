// Stand-in for the web container's prefetch request (android.taobao.windvane.extra.uc.prefetch.ResourceRequest):
// the url, method and headers of one page to prefetch, made by its Builder.
package android.taobao.windvane.extra.uc.prefetch;

import java.util.Comparator;
import java.util.Map;

public class ResourceRequest {
    public final String url;
    public final String method;
    public final Map<String, String> headers;
    public final Comparator<String> urlComparator;

    ResourceRequest(Builder b) {
        this.url = b.url;
        this.method = b.method;
        this.headers = b.headers;
        this.urlComparator = b.urlComparator;
    }

    public static class Builder {
        private String url;
        private String method = "GET";
        private Map<String, String> headers;
        private Comparator<String> urlComparator;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setMethod(String method) {
            this.method = method;
            return this;
        }

        public ResourceRequest build() {
            return new ResourceRequest(this);
        }
    }
}
