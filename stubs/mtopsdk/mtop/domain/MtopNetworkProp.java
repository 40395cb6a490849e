// Stand-in for the mtop SDK's network properties of one server API call (the HTTP method the caller sets).
package mtopsdk.mtop.domain;

public class MtopNetworkProp {
    public MethodEnum method = MethodEnum.GET;
}
