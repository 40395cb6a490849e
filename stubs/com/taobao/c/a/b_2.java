// Stand-in for the APM SDK's event listener under its short name (com.taobao.c.a.b_2, as the callers
// name it): the same listener as com.taobao.application.common.Apm.OnApmEventListener.
package com.taobao.c.a;

import com.taobao.application.common.Apm;

public interface b_2 extends Apm.OnApmEventListener {
}
