/*
 * Fetches GIF emotions for a chat, either by keyword or as a trending list, and passes the outcome
 * to the attached presenter. Each request looks up the chat's component service in the global
 * container using the identifier pair and takes its emotion search service. If that service
 * exists, it issues the call with a callback that sends data to requestSuccess and errors to
 * requestFailed. setPresenter, setIdentifier and setIdentifierType must all run before a request,
 * since the lookup and the callbacks read those fields.
 */
package com.taobao.message.uibiz.chat.gifexpression.model;

import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.uibiz.chat.MPChatBizComponentService;
import com.taobao.message.uibiz.chat.gifexpression.MPEmotionSearchService;
import com.taobao.message.uibiz.chat.gifexpression.presenter.IMPEmotionSearchPresenter;
import com.taobao.message.uikit.callback.DataCallback;

import java.util.List;

public class MPEmotionSearchModel implements IMPEmotionSearchModel{

    private IMPEmotionSearchPresenter presenter;
    private String identifier;
    private String identifierType;

    @Override
    public void requestGifWithKeywords(String keywords) {
        // The service is looked up again on every request, so a changed identifier or identifier
        // type takes effect on the next call.
        MPChatBizComponentService bizComponentService  = GlobalContainer.getInstance().get(MPChatBizComponentService.class,identifier,identifierType);

        MPEmotionSearchService emotionSearchService = bizComponentService.getEmotionSearchService();
        // With no search service the request is dropped, and the presenter receives neither
        // callback.
        if(null != emotionSearchService){
            emotionSearchService.requestEmotionWithKeywords(keywords, null, new DataCallback<List<MPGifEmotion>>() {
                @Override
                public void onData(List<MPGifEmotion> data) {
                    // The list is forwarded as received, null or empty included; the presenter
                    // turns any of these into a success state.
                    presenter.requestSuccess(data);
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(String errorCode, String errorMessage, Object o) {
                    presenter.requestFailed();
                }
            });
        }
    }

    @Override
    public void requestTrendingGifs() {
        MPChatBizComponentService bizComponentService  = GlobalContainer.getInstance().get(MPChatBizComponentService.class,identifier,identifierType);

        MPEmotionSearchService emotionSearchService = bizComponentService.getEmotionSearchService();
        if(null != emotionSearchService) {
            // Same flow as the keyword search, but with no query string.
            emotionSearchService.requestTrendingEmotion(null, new DataCallback<List<MPGifEmotion>>() {
                @Override
                public void onData(List<MPGifEmotion> data) {
                    presenter.requestSuccess(data);
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(String errorCode, String errorMessage, Object o) {
                    presenter.requestFailed();
                }
            });
        }
    }

    @Override
    public void setPresenter(IMPEmotionSearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public void setIdentifierType(String identifierType) {
        this.identifierType = identifierType;
    }
}
