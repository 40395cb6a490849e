/*
 * A route callback whose result reports whether it handled the route and whether dispatching
 * stops.
 */
package com.taobao.taopai.business.bizrouter.a;

import android.app.Activity;
import android.os.Bundle;

public interface RouteHandler {

    RouteResult handle(Activity activity, Bundle bundle);

}
