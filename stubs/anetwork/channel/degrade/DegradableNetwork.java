// Stand-in for the network SDK's degradable client (anetwork.channel.degrade.DegradableNetwork):
// with no second channel to fall back from, it sends as the stand-in HttpNetwork does.
package anetwork.channel.degrade;

import android.content.Context;

import anetwork.channel.http.HttpNetwork;

public class DegradableNetwork extends HttpNetwork {
    public DegradableNetwork(Context context) {
        super(context);
    }
}
