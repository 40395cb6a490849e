// Stand-in for the mtop SDK's mtopsdk.mtop.upload.FileUploadBaseListener: told how a file upload goes.
package mtopsdk.mtop.upload;

import mtopsdk.mtop.upload.domain.b_2;

public interface FileUploadBaseListener {
    void onStart();

    void onProgress(int progress);

    void onFinish(String fileUrl);

    void onFinish(b_2 uploadParam, String fileUrl);

    void onError(String errCode, String errMsg);

    void onError(String errCode, String errMsg, String errDesc);
}
