// Stand-in for the network SDK's anetwork.channel.monitor.Monitor: the measured network speed. The stand-in makes no
// requests of its own, so nothing is measured and the network is never judged slow.
package anetwork.channel.monitor;

import anetwork.channel.monitor.speed.NetworkSpeed;

public class Monitor {
    public static NetworkSpeed getNetworkSpeed() {
        return NetworkSpeed.Fast;
    }
}
