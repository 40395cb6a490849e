// Stand-in for the mtop SDK's mtopsdk.mtop.domain.IMTOPDataObject: marks a request or response object of a server API.
package mtopsdk.mtop.domain;

public interface IMTOPDataObject extends java.io.Serializable {
}
