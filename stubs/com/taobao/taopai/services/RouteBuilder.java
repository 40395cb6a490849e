// Stand-in for the taopai SDK's page router interface com.taobao.taopai.services.RouteBuilder
// (outside code): the members its implementations (DefaultRouter) and callers use.
package com.taobao.taopai.services;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public interface RouteBuilder {
    void start(Context context, String scene);

    void startFor(Activity activity, String scene, int requestCode);

    RouteBuilder from(Context context);

    RouteBuilder fromFragment(Fragment from);

    RouteBuilder withFlags(int flags);

    RouteBuilder withExtras(Bundle b);

    RouteBuilder withRequestCode(int requestCode);

    void setScene(String scene);
}
