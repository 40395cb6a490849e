/*
 * Turns search requests into model calls and model results into view states. The constructor
 * registers this presenter on the model, so results come back through requestSuccess and
 * requestFailed. Each of those publishes a fresh state via setState, with the state string
 * "success" or "failed". setProps must run before any request so the model can resolve its
 * service. Keyword changes are compared with the last stored keyword before a search is issued.
 */
package com.taobao.message.uibiz.chat.gifexpression.presenter;

import android.text.TextUtils;

import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.uibiz.chat.gifexpression.MPEmotionSearchState;
import com.taobao.message.uibiz.chat.gifexpression.model.IMPEmotionSearchModel;
import com.taobao.message.uibiz.chat.gifexpression.model.MPGifEmotion;

import java.util.List;

public class MPEmotionSearchPresenter extends BaseReactPresenter<MPEmotionSearchState> implements IMPEmotionSearchPresenter {

    private IMPEmotionSearchModel gifExpressionModel;
    private String keywords;

    public MPEmotionSearchPresenter(IMPEmotionSearchModel gifExpressionModel) {
        this.gifExpressionModel = gifExpressionModel;
        this.gifExpressionModel.setPresenter(this);
    }

    public void setProps(String identifier,String identifierType) {
        gifExpressionModel.setIdentifierType(identifierType);
        gifExpressionModel.setIdentifier(identifier);
    }

    @Override
    public void start() {

    }

    @Override
    public void requestGifWithKeyWords(String keywords) {
        // The keyword is stored even when empty, so a later notifyKeywordsChanged compares against
        // it.
        this.keywords = keywords;
        // Empty or null keywords never reach the model, so no result state follows them.
        if(!TextUtils.isEmpty(keywords)){
            gifExpressionModel.requestGifWithKeywords(keywords);
        }
    }

    public void requestTrendingGifs(){
        gifExpressionModel.requestTrendingGifs();
    }

    @Override
    public void requestSuccess(List<MPGifEmotion> mpGifEmotions) {
        // A new state object is built for each result rather than changing the previous one.
        MPEmotionSearchState state = new MPEmotionSearchState();
        state.state = "success";
        state.mpGifEmotions = mpGifEmotions;

        setState(state);
    }

    @Override
    public void requestFailed() {
        MPEmotionSearchState state = new MPEmotionSearchState();
        state.state = "failed";

        setState(state);
    }

    @Override
    public void notifyKeywordsChanged(String keyword) {
        // A repeated notification with the same text returns early; two nulls also count as equal,
        // so nothing is searched or published.
        if(TextUtils.equals(this.keywords,keyword)){
            return;
        }

        // Only a change from non-empty to empty publishes this state; the view hides its container
        // when the list is null.
        if(TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(this.keywords)){
            //清除历史数据展示
            MPEmotionSearchState state = new MPEmotionSearchState();
            state.state = "success";
            state.mpGifEmotions = null;

            setState(state);
        }

        this.keywords = keyword;
        // A null keyword reaches this line when the stored keywords differed, so the length check
        // skips null. The 10-character cut changes only the stored field; the full keyword
        // is still the one searched, and that call overwrites the stored value again.
        if(this.keywords != null && this.keywords.length() >10){
            this.keywords = this.keywords.substring(0,10);
        }
        // For an empty keyword this only stores it, and the model is not called.
        requestGifWithKeyWords(keyword);
    }

}
