/*
 * Shows a goods card with an image, a price and a description, and reports a tap on the card as a
 * goods single-touch event. componentWillMount copies the context and the three props into fields,
 * and getUIView reads those fields, so mounting has to happen first. Each getUIView call inflates
 * a fresh layout and replaces the held view references.
 */
package com.taobao.message.groupchat.interactive.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ta.utdid2.android.utils.StringUtils;
import com.taobao.message.chat.interactive.GoodsContract;
import com.taobao.message.chat.interactive.api.GoodsDetailContract;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.groupchat.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class GoodsDetailComponent extends AbsComponent<GoodsDetailContract.Props> {

    public static final String NAME = "component.goods";

    private LinearLayout mView;
    private TUrlImageView mGoodsImage;
    private TextView mGoodsPrice;
    private TextView mGoodsContent;
    private String image;
    private String price;
    private String content;
    private Context mContext;

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Nullable
    @Override
    public View getUIView() {
        // Inflated without a parent, so the caller decides where the card is attached.
        mView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.goods_detail_layout, null);
        mGoodsImage = (TUrlImageView)mView.findViewById(R.id.iv_goods_image);
        mGoodsPrice = (TextView)mView.findViewById(R.id.tv_goods_price);
        mGoodsContent = (TextView)mView.findViewById(R.id.tv_goods_content);

        // A null or empty value skips its setter and leaves whatever the layout itself shows.
        if (!StringUtils.isEmpty(image)) {
            mGoodsImage.setImageUrl(image);
        }
        if (!StringUtils.isEmpty(price)) {
            mGoodsPrice.setText(price);
        }
        if (!StringUtils.isEmpty(content)) {
            mGoodsContent.setText(content);
        }


        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event carries no payload; listeners only learn that the card was tapped.
                BubbleEvent event = new BubbleEvent(GoodsContract.Event.EVENT_GOODS_SINGLE_TOUCH);
                dispatch(event);
            }
        });

        return mView;
    }


    @Override
    public void componentWillMount(GoodsDetailContract.Props props) {
        super.componentWillMount(props);
        // Kept because getUIView needs a Context for the inflater.
        mContext = this.getRuntimeContext().getContext();
        // The values are captured only in this method, so the card shows what the props held at
        // mount time.
        image = props.goodsImage;
        price = props.goodsPrice;
        content = props.goodsContent;
    }
}
