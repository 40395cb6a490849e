// Stand-in for com.taobao.android.ugc.request.model.RequestListener (the UGC request kit): the
// answer of a publish request, success or error.
package com.taobao.android.ugc.request.model;

public interface RequestListener {
    void onSuccess(PublishResponse response);

    void onError(PublishResponse response);
}
