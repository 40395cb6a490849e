// Stand-in for the APM SDK's app state listener under its short name (com.taobao.c.a.e, as UIInitializer names it):
// the same listener as com.taobao.application.common.Apm.OnApmEventListener (2: the app came to the foreground).
package com.taobao.c.a;

import com.taobao.application.common.Apm;

public interface e extends Apm.OnApmEventListener {
}
