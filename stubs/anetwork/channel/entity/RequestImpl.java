// Stand-in for the network SDK's request entity (anetwork.channel.entity.RequestImpl): a GET to the
// url it is made with.
package anetwork.channel.entity;

import anetwork.channel.Request;

public class RequestImpl implements Request {
    private final String url;

    public RequestImpl(String url) {
        this.url = url;
    }

    @Override
    public String getUrlString() {
        return url;
    }
}
