// Stand-in for the mtop SDK's mtopsdk.mtop.domain.ProtocolEnum: whether a server API call goes over HTTP or HTTPS.
package mtopsdk.mtop.domain;

public enum ProtocolEnum {
    HTTP, HTTPSECURE
}
