// Stand-in for the mtop SDK's network properties of one server API call (the HTTP method the caller sets).
package mtopsdk.mtop.domain;

public class MtopNetworkProp {
    public MethodEnum method = MethodEnum.GET;
    public ProtocolEnum protocol = ProtocolEnum.HTTPSECURE;
    /** Whether the caller asked for the SDK's response cache; the stand-in holds no cache, so every call is answered anew. */
    public boolean useCache;
}
