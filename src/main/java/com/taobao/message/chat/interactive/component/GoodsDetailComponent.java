/*
 * Renders one goods item as an inflated layout with an image, a price and a description, and
 * reports taps upward as a single-touch event. componentWillMount must run before getUIView,
 * because it stores the runtime context and copies the three strings out of the props that
 * getUIView then reads. The component registers under the name component.goods with version 1.
 */
package com.taobao.message.chat.interactive.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.message.chat.interactive.GoodsContract;
import com.taobao.message.chat.interactive.api.GoodsDetailContract;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.uibiz.interactiver.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * 商品component
 */
public class GoodsDetailComponent extends AbsComponent<GoodsDetailContract.Props> {

    public static final String NAME = "component.goods";
    private String image;
    private String price;
    private String content;
    private LinearLayout mView;

    private TUrlImageView mGoodsImage;
    private TextView mGoodsPrice;
    private TextView mGoodsContent;

    private Context mContext;

    @Nullable
    @Override
    public View getUIView() {
        // Each call inflates a fresh layout and replaces mView and the three child references. The
        // null root means the layout gets no parent layout params at this point.
        mView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.goods_detail_layout,null);
        mGoodsImage = (TUrlImageView) mView.findViewById(R.id.iv_goods_image);
        mGoodsPrice = (TextView) mView.findViewById(R.id.tv_goods_price);
        mGoodsContent = (TextView) mView.findViewById(R.id.tv_goods_content);


        // Null or empty values skip the setter, so the layout's default image or text stays in
        // place.
        if (!TextUtils.isEmpty(image)) {
            mGoodsImage.setImageUrl(image);
        }

        if (!TextUtils.isEmpty(price)) {
            mGoodsPrice.setText(price);
        }

        if (!TextUtils.isEmpty(content)) {
            mGoodsContent.setText(content);
        }

        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap anywhere on the root view sends EVENT_GOODS_SINGLE_TOUCH through dispatch;
                // the component does no other handling of the tap.
                BubbleEvent event=new BubbleEvent(GoodsContract.Event.EVENT_GOODS_SINGLE_TOUCH);
                dispatch(event);
            }
        });

        return mView;
    }

    @Override
    public void componentWillMount(GoodsDetailContract.Props props) {
        super.componentWillMount(props);
        // The context is captured here because getUIView needs it for LayoutInflater and has no
        // other source for it.
        mContext = getRuntimeContext().getContext();

        this.image = props.goodsImage;
        this.price = props.goodsPrice;
        this.content = props.goodsContent;

    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
