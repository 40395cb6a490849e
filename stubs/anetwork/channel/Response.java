// Stand-in for the network SDK's response (anetwork.channel.Response): the http status, or a
// negative error code when the request failed.
package anetwork.channel;

public interface Response {
    int getStatusCode();
}
