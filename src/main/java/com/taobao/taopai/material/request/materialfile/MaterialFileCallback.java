package com.taobao.taopai.material.request.materialfile;

/** The outcome of a material file fetch, each call naming the material's id. */
public interface MaterialFileCallback {
    /** path is the folder the material's zip was unpacked into. */
    void onSuccess(String id, String path);

    void onProgress(String id, int progress);

    void onFail(String id, String errorCode, String errorMsg);
}
