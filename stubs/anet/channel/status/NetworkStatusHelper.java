// Stand-in for the network SDK's anet.channel.status.NetworkStatusHelper (outside code): the network
// state the SDK watches. No network SDK stands behind it, so no network is known: the status is
// NONE and the device reads as not connected.
package anet.channel.status;

public class NetworkStatusHelper {

    public enum NetworkStatus {
        NONE("NONE");

        private final String type;

        NetworkStatus(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    public static NetworkStatus getStatus() {
        return NetworkStatus.NONE;
    }

    public static boolean isConnected() {
        return false;
    }
}
