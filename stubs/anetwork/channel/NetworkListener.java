// Stand-in for the network SDK's listener marker (anetwork.channel.NetworkListener).
package anetwork.channel;

public interface NetworkListener {
}
