// Stand-in for the mtop SDK's mtopsdk.mtop.common.MtopListener: the common type of the callbacks of a server API call.
package mtopsdk.mtop.common;

public interface MtopListener {
}
