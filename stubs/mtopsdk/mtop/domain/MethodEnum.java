// Stand-in for the mtop SDK's mtopsdk.mtop.domain.MethodEnum: the HTTP method of a server API call.
package mtopsdk.mtop.domain;

public enum MethodEnum {
    GET, POST
}
