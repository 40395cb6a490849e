// Stand-in for the network SDK's request statistics (anetwork.channel.statist.StatisticData): what the
// stand-in HttpNetwork knows of a finished request (host, result code, bytes sent and received, time in
// ms); the SDK's connection and cache details stay at their defaults.
package anetwork.channel.statist;

public class StatisticData {
    public long cacheTime;
    public String connectionType = "";
    public long dataSpeed;
    public String host = "";
    public String ip_port = "";
    public boolean isSSL;
    public int resultCode;
    public long rtt;
    public long sendSize;
    public long totalSize;
}
