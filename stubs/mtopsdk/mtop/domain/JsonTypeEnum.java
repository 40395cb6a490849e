// Stand-in for the mtop SDK's mtopsdk.mtop.domain.JsonTypeEnum: the form in which the server returns JSON.
package mtopsdk.mtop.domain;

public enum JsonTypeEnum {
    JSON, ORIGINALJSON
}
