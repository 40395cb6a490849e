/*
 * Loads pages of upload tasks over mtop and pushes the results to the attached view. requestData
 * moves pageNum before each request and keeps the old value in prevPageNum. A failure restores
 * that old value, while a success replaces pageNum with the page number in the response. Every
 * view call is guarded by isValidate.
 */
package com.taobao.taopai.business.module.upload;

import android.util.Log;

import com.taobao.taopai.business.request.base.MtopRequestListener;
import com.taobao.taopai.business.request.upload.FetchUploadTaskBusiness;
import com.taobao.taopai.business.request.upload.FetchUploadTaskParams;
import com.taobao.taopai.business.request.upload.UploadTaskModel;

import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

public class UploadPresenter extends UploadContract.Presenter implements MtopRequestListener<UploadTaskModel> {

    /**
     * Page most recently requested, or confirmed by the server; it starts at 1.
     */
    private int pageNum = 1;

    /**
     * pageNum as it was before the last request, restored on failure. Example: at page 3 a
     * load-more requests page 4, and if that fails pageNum returns to 3.
     */
    private int prevPageNum = 1;

    public UploadPresenter(UploadContract.View view) {
        attach(view);
    }

    @Override
    public void requestData(boolean refresh) {

        // Only a refresh shows the loading indicator.
        if (refresh && isValidate())
            mView.showLoading(true);

        // pageNum moves forward before the request and is rolled back on failure, so a failed
        // load-more asks for that page again on the next try.
        prevPageNum = refresh ? 1 : pageNum;
        if (refresh)
            pageNum = 1;
        else
            pageNum++;

        FetchUploadTaskBusiness business = new FetchUploadTaskBusiness();
        FetchUploadTaskParams params = new FetchUploadTaskParams(pageNum);
        business.execute(params, this);
    }

    /**
     * System failures and business failures are handled the same way: restore pageNum, hide
     * loading, show the error.
     */
    @Override
    public void onSystemFailure(MtopResponse mtopResponse) {
        Log.d("UploadPresenter", "onSystemFailure() called with: mtopResponse = [" + mtopResponse + "]");
        pageNum = prevPageNum;

        if (isValidate()) {
            mView.showLoading(false);
            mView.showError(mtopResponse);
        }
    }

    @Override
    public void onSuccess(UploadTaskModel response) {
        Log.d("UploadPresenter", "onSuccess() called with: response = [" + response + "]");

        if (isValidate()) {
            mView.showLoading(false);

            List<UploadTaskModel.UploadTaskBean> task = response.getTask();

            // An empty or missing task list reports the empty state and leaves pageNum at the
            // requested page.
            if (task == null || task.isEmpty()) {
                if (isValidate())
                    mView.showEmptyError();

                return;
            }

            if (response.videoResponseVO != null && response.videoResponseVO.list != null) {
                // The server's page number becomes the current page. Page 1 is passed to the view
                // as a refresh, and canLoadMore returning false marks the end.
                pageNum = response.videoResponseVO.pageNum;
                boolean refresh = pageNum == 1;
                boolean end = !response.videoResponseVO.canLoadMore();
                if (isValidate())
                    mView.showTask(response, refresh, end);

            }
        }
    }

    @Override
    public void onFailure(MtopResponse response) {
        Log.d("UploadPresenter", "onFailure() called with: response = [" + response + "]");
        pageNum = prevPageNum;

        if (isValidate()) {
            mView.showLoading(false);
            mView.showError(response);
        }
    }
}
