// Stand-in for the network SDK's response (anetwork.channel.Response): the http status, or a
// negative error code when the request failed, with its description, headers, body and statistics.
package anetwork.channel;

public interface Response {
    int getStatusCode();

    String getDesc();

    java.util.Map<String, java.util.List<String>> getConnHeadFields();

    byte[] getBytedata();

    anetwork.channel.statist.StatisticData getStatisticData();
}
