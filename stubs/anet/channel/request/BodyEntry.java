// Stand-in for the network SDK's request body (anet.channel.request.BodyEntry): what a request sends
// as its body.
package anet.channel.request;

import java.io.IOException;
import java.io.OutputStream;

public interface BodyEntry {
    /** Writes the body to out; answers the number of bytes written. */
    int writeTo(OutputStream out) throws IOException;
}
