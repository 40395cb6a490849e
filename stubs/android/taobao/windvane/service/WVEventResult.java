// Stand-in for the web container's event answer (android.taobao.windvane.service.WVEventResult);
// the listeners here answer null.
package android.taobao.windvane.service;

public class WVEventResult {
}
