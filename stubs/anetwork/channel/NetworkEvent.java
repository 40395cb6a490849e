// Stand-in for the network SDK's events (anetwork.channel.NetworkEvent): a chunk of body received,
// and the end of a request (its http status or a negative error code, with a description).
package anetwork.channel;

public interface NetworkEvent {

    interface ProgressEvent {
        int getSize();

        byte[] getBytedata();
    }

    interface FinishEvent {
        int getHttpCode();

        String getDesc();
    }
}
