/*
 * Pairs the upload-list presenter, which loads pages of upload tasks, with the view it drives:
 * loading state, a page of tasks, an error response, or an empty result.
 */
package com.taobao.taopai.business.module.upload;

import com.taobao.taopai.business.base.AbsPresenter;
import com.taobao.taopai.business.base.DataView;
import com.taobao.taopai.business.request.upload.UploadTaskModel;

import mtopsdk.mtop.domain.MtopResponse;

public class UploadContract {

    public abstract static class Presenter extends AbsPresenter<View> {
        public abstract void requestData(boolean refresh);
    }

    public interface View extends DataView {
        void showTask(UploadTaskModel task, boolean isRefresh, boolean isEnd);

        void showError(MtopResponse mtopResponse);

        void showEmptyError();
    }
}
