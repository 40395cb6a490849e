// Stand-in for the network SDK's anetwork.channel.monitor.speed.NetworkSpeed: how fast the network was measured.
package anetwork.channel.monitor.speed;

public enum NetworkSpeed {
    Slow, Fast
}
