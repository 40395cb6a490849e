// Stand-in for the web container's event context (android.taobao.windvane.service.WVEventContext):
// where an event came from; the listeners here don't read it.
package android.taobao.windvane.service;

public class WVEventContext {
}
