// Stand-in for the network SDK's anetwork.channel.config.NetworkConfigCenter: switches of the network SDK. Only the
// HTTPS validation switch is called; it is kept.
package anetwork.channel.config;

public class NetworkConfigCenter {
    private static volatile boolean httpsValidationEnabled = true;

    public static void setHttpsValidationEnabled(boolean enabled) {
        httpsValidationEnabled = enabled;
    }

    public static boolean isHttpsValidationEnabled() {
        return httpsValidationEnabled;
    }
}
