/*
 * Binds feed data objects into a template-driven card inside the holder's container. On each bind
 * it picks one of three paths: the same data object only replays the appear and exposure steps,
 * the same template swaps data into the existing card, and anything else builds and inflates a new
 * card. The card's view is only placed into the container from the inflate-success callback.
 */
package com.taobao.taolive.room.ui.morelive;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.live.home.LiveHomeController;
import com.taobao.live.home.base.BaseViewHolder;
import com.taobao.live.home.dinamic.card.AbstractCard;
import com.taobao.live.home.dinamic.card.DinamicCard;
import com.taobao.live.home.dinamic.model.DinamicDataObject;
import com.taobao.live.home.dinamic.model.TemplateObject;
import com.taobao.live.home.dinamic.view.IShowCardUtParamsListener;
import com.taobao.live.home.utils.LiveLog;
import com.taobao.taolive.room.R;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class TaoMoreLiveViewHolder extends BaseViewHolder<IMTOPDataObject>{
    /**
     * Card currently bound to this holder; it is replaced whenever the template differs.
     */
    private DinamicCard mCard;
    private ViewGroup mContainer;
    private IShowCardUtParamsListener mShowUtParams;
    private Context mContext;

    public TaoMoreLiveViewHolder(View itemView) {
        super(itemView);
    }
    public TaoMoreLiveViewHolder(Context context, ViewGroup parent, int layoutId) {
        super(parent, layoutId);
        mContext = context;
        if (itemView != null) {
            mContainer = (ViewGroup) itemView.findViewById(R.id.tao_live_dinamic_card_container);
            // Forces full width and wrapped height before any card view is added.
            mContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Only cards created after this call receive the listener; a card that already exists keeps
     * the one it was built with.
     */
    public void setIShowCardUtParamsListener(IShowCardUtParamsListener l) {
        mShowUtParams = l;
    }

    @Override
    public void bindData(IMTOPDataObject dataObject, int position) {
        // Objects of any other type are ignored and leave the current card as it is.
        if (dataObject instanceof DinamicDataObject) {
            DinamicDataObject dinamicDataObject = (DinamicDataObject) dataObject;
            // The position is recorded even when the payload is null and binding stops.
            dinamicDataObject.mPosition = position;
            if (dinamicDataObject.data == null) {
                return;
            }

            JSONObject data = (JSONObject) dinamicDataObject.data.get("data");
            if (data != null) {
                // Writes the row position into the inner payload under "index".
                data.put("index", position);
            }

            //同一份数据不重新绑定
            if (mCard != null) {
                //模板和数据都没变
                if (dinamicDataObject == mCard.getDinamicDataObject()) {
                    // Same object as before: the card is paused and marked gone, then resumed and
                    // marked shown again, so exposure tracking fires without rebinding.
                    mCard.pause();
                    mCard.onDisAppear();
                    mCard.showUtParams();
                    mCard.handleAdExposureIfNecessary(true);
                    mCard.resume();
                    mCard.onAppear();
                    mCard.hideCommentView();
                    return;
                }

                TemplateObject template = LiveHomeController.instance().getTemplate(dinamicDataObject.templateName);
                //模板没变，数据变了
                if (mCard.getDinamicDataObject() != null && template != null && template.equals(mCard.getTemplate())) {
                    mCard.pause();
                    mCard.onDisAppear();
                    mCard.setDinamicDataObject(dinamicDataObject);
                    mCard.bindData();
                    mCard.showUtParams();
                    mCard.handleAdExposureIfNecessary(true);
                    mCard.resume();
                    mCard.onAppear();
                    mCard.hideCommentView();
                    return;
                }
            }

            // A new card is built when there is no card yet, when the template lookup fails, or
            // when the template changed. The old views stay in the container until the inflate
            // succeeds.
            mCard = new DinamicCard(dinamicDataObject, mContext, mContainer);
            mCard.setShowListener(mShowUtParams);
            mCard.setTemplate(LiveHomeController.instance().getTemplate(dinamicDataObject.templateName));
            mCard.setOnViewInflateListener(new AbstractCard.ICardInflateListener() {
                @Override
                public void onInflateSuccess(AbstractCard card, View view) {
                    if (mContainer != null) {
                        mContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        // Old card views are cleared so only the new card's view remains.
                        mContainer.removeAllViews();
                        mContainer.addView(view);
                    }
                    mCard.hideCommentView();
                    mCard.showUtParams();
                    mCard.handleAdExposureIfNecessary(true);
                    mCard.onAppear();
                }

                @Override
                public void onInflateFail(AbstractCard card) {
                    // On failure only a log is written, and the container keeps whatever it showed
                    // before.
                    LiveLog.loge("TaoMoreLiveViewHolder", "Dinamic card inflate fail.");
                }
            });
            mCard.inflateView();
        }
    }

}
