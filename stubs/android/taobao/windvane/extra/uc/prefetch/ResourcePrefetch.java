// Stand-in for the web container's page prefetch cache (android.taobao.windvane.extra.uc.prefetch.ResourcePrefetch):
// plain: it fetches nothing (there is no web engine or server here).
package android.taobao.windvane.extra.uc.prefetch;

public class ResourcePrefetch {
    private static final ResourcePrefetch INSTANCE = new ResourcePrefetch();

    public static ResourcePrefetch getInstance() {
        return INSTANCE;
    }

    public void prefetch(ResourceRequest request) {
    }
}
