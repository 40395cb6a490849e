// Stand-in for the mtop SDK's mtopsdk.mtop.upload.domain.UploadFileInfo: the description of one
// uploaded file, handed to the listeners of an upload.
package mtopsdk.mtop.upload.domain;

public class UploadFileInfo {
}
