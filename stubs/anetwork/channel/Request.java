// Stand-in for the network SDK's request type (anetwork.channel.Request): the url a request goes to.
package anetwork.channel;

public interface Request {
    String getUrlString();
}
