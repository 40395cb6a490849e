// Stand-in for the network SDK's events (anetwork.channel.NetworkEvent): a chunk of body received,
// and the end of a request (its http status or a negative error code, with a description).
package anetwork.channel;

public interface NetworkEvent {

    interface ProgressEvent {
        int getSize();

        /** The body's length as the server told it, 0 when unknown. */
        int getTotal();

        byte[] getBytedata();
    }

    interface FinishEvent {
        int getHttpCode();

        String getDesc();

        anetwork.channel.statist.StatisticData getStatisticData();
    }
}
