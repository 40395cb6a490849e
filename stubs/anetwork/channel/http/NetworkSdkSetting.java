// Stand-in for the network SDK's set-up anetwork.channel.http.NetworkSdkSetting. No network SDK stands behind it
// (calls go through the mtop stand-in), so init only keeps the context.
package anetwork.channel.http;

import android.content.Context;

public class NetworkSdkSetting {
    private static volatile Context context;

    public static void init(Context ctx) {
        context = ctx;
    }
}
