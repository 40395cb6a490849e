// Stand-in for the network SDK's anetwork.channel.config.NetworkChannelSwitch: switches of the network channel. With no
// network SDK behind the stand-in, the switches are only kept.
package anetwork.channel.config;

public class NetworkChannelSwitch {
    private static volatile boolean sessionEnabled = true;
    private static volatile boolean channelEnabled = true;

    public static void setSessionEnabled(boolean enabled) {
        sessionEnabled = enabled;
    }

    public static void setChannelEnabled(boolean enabled) {
        channelEnabled = enabled;
    }
}
