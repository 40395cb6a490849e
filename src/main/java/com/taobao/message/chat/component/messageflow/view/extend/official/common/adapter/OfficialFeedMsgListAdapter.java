/*
 * Fills each row of an official feed list with an avatar image and a title, and hides the divider
 * on the last row. A title can begin with a small rounded tip badge, drawn by the inner
 * RadiusBackgroundSpan. view2Holder looks up a row's views once, and bindViewHolder sets their
 * content and a fresh click listener on every bind. Clicking a row that has a URL first dispatches
 * a card-click BubbleEvent through the MessageView given at construction. The event carries the
 * shared MessageVO and a position read back from view tags. The parsed URI is then passed to Nav.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ReplacementSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.component.messageflow.R;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.MessageView;
import com.taobao.message.chat.component.messageflow.view.extend.official.common.data.OfficialFeedDataObject;
import com.taobao.message.chat.component.messageflow.view.extend.official.common.holder.OfficialFeedMsgViewHolder;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.message.uikit.util.ImageTool;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.List;

public class OfficialFeedMsgListAdapter extends OfficialBaseListAdapter<OfficialFeedMsgViewHolder, OfficialFeedDataObject> {
    
    private static String TAG = "OfficialFeedMsgListAdapter";

    private MessageView mMessageView;
    /**
     * Every row shares this one VO; it is put in each row's tag and click event.
     */
    private MessageVO mMessageVO;

    public OfficialFeedMsgListAdapter(final Context context, final int resourceId, final List<OfficialFeedDataObject> data, MessageView messageView, MessageVO vo) {
        super(context, resourceId, data);
        mMessageView = messageView;
        mMessageVO = vo;
    }
    @Override
    protected void bindViewHolder(OfficialFeedMsgViewHolder holder, final OfficialFeedDataObject dataObject,
            final int possition) {

        if (dataObject instanceof OfficialFeedDataObject) {
            // Compares by reference against the last list element, so only the row bound to that
            // exact object loses its divider.
            if (mDataList.get(mDataList.size() - 1) == dataObject) {
                holder.divier.setVisibility(View.GONE);
            } else {
                holder.divier.setVisibility(View.VISIBLE);
            }
            holder.ivAvatarView.setPlaceHoldForeground(mContext.getResources().getDrawable(R.drawable.mp_chat_default_image_placeholder));
            holder.ivAvatarView.setErrorImageResId(R.drawable.defalut_tao);
            holder.ivAvatarView.setImageUrl(dataObject.pic);
            // When text is empty, the title is not set on this bind.
            if (!TextUtils.isEmpty(dataObject.text)) {
                if (!TextUtils.isEmpty(dataObject.tip)) {
                    // Example: tip "New" and text "Sale" give "New Sale". The badge span and the
                    // 12sp size cover 0 to 3, and the 14sp size covers 3 to 8, the separating
                    // space included.
                    SpannableStringBuilder sp = new SpannableStringBuilder(dataObject.tip + " " + dataObject.text);
                    sp.setSpan(new RadiusBackgroundSpan(mContext, mContext.getResources().getColor(android.R.color.white)), 0, dataObject.tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sp.setSpan(new AbsoluteSizeSpan((int)spToPixels(mContext, 12)), 0, dataObject.tip.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    sp.setSpan(new AbsoluteSizeSpan((int)spToPixels(mContext, 14)), dataObject.tip.length(), sp.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                    // Appending copies the styled text, spans included, into a fresh builder, and
                    // that builder is what the title shows.
                    SpannableStringBuilder spNew = new SpannableStringBuilder();
                    spNew.append(sp);
                    holder.tvTitleView.setText(spNew);

                } else {
                    holder.tvTitleView.setText(dataObject.text);
                }
            }

            holder.viewParent.setTag(R.id.message_flow_vo_tag_id, mMessageVO);
            // Stored as the list position plus two, so row 0 is tagged 2. The click handler reads
            // this back as the event's string argument.
            holder.viewParent.setTag(R.id.message_arg4_position_tag, possition + 2);
            holder.viewParent.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Rows without a URL still get a listener, but a click does nothing: no event
                    // and no Nav call.
                    if (!TextUtils.isEmpty(dataObject.url)) {
                        // Any Throwable from building or dispatching the event is swallowed, so
                        // the Nav call below still runs.
                        try {
                            BubbleEvent<MessageVO> event = new BubbleEvent("event.message.msgflow.cardClick");
                            event.data = new HashMap<>(4);
                            event.data.put("MPMMLMessageVO", v.getTag(R.id.message_flow_vo_tag_id));
                            event.data.put("MPMMLSourceBubble", v);
                            // The same VO goes into the map under both "MPMMLMessageVO" and
                            // "message".
                            event.data.put("message",v.getTag(R.id.message_flow_vo_tag_id));
                            // Added only when message_vo_position_tag has been set on this view;
                            // this adapter never sets it.
                            Object commondObj = v.getTag(R.id.message_vo_position_tag);
                            if (commondObj != null){
                                event.data.put("MPMMLMessagePosition", commondObj);
                            }
                            Object strArgObject = v.getTag(R.id.message_arg4_position_tag);
                            if (strArgObject != null){
                                // For the first row this gives "2".
                                event.strArg0 =  String.valueOf(strArgObject);
                            }

                            // Reads the keyed tag that holds the message VO; the view's untagged
                            // tag holds the view holder.
                            event.object = (MessageVO) v.getTag(R.id.message_flow_vo_tag_id);
                            mMessageView.dispatch(event);
                        } catch (Throwable e) {
                        }
                        Uri uri = Uri.parse(dataObject.url);
                        Nav.a(mContext).a(uri);
                    }
                }
            });
        }
    }
    
    @Override
    protected OfficialFeedMsgViewHolder view2Holder(View convertView, int keyPosition) {
        if (convertView == null) {
            return null;
        }
        
        OfficialFeedMsgViewHolder viewHolder = new OfficialFeedMsgViewHolder();
  
        viewHolder.ivAvatarView = (TUrlImageView) convertView.findViewById(R.id.msgcenter_official_feed_icon);
        if (viewHolder.ivAvatarView != null) {
            // The image strategy config is applied only when the avatar view was found.
            viewHolder.ivAvatarView.setStrategyConfig(ImageTool.imageStrategyConfig);
        }
        viewHolder.ivAvatarView.enableSizeInLayoutParams(true);
        
        viewHolder.tvTitleView = (TextView) convertView.findViewById(R.id.msgcenter_official_feed_content);

        viewHolder.divier = convertView.findViewById(R.id.msgcenter_official_feed_item_divider);
        
        viewHolder.viewParent = convertView;
        
        return viewHolder;
    }

    /**
     * Swaps in the given list by reference, so later edits by the caller show on the next notify.
     * A null list makes getCount report zero.
     */
    public void changeData(List<OfficialFeedDataObject> dataObjectList) {
        this.mDataList = dataObjectList;
       notifyDataSetChanged();
    }

    /**
     * Clears the current list in place. Because the constructor and changeData keep the caller's
     * list rather than a copy, the caller's list is emptied too.
     */
    public void clearData() {
        if (mDataList != null) {
            mDataList.clear();
            this.notifyDataSetChanged();
        }
    }

    /**
     * Draws the tip as a badge. The background drawable is stretched to the text width plus 4dp on
     * each side and is 18dp tall, and the text is drawn on top in the given color.
     */
    private class RadiusBackgroundSpan extends ReplacementSpan {
        private int mSize;
        private int mRadius;
        private int mTextColor;
        private Context mContext;
        private int mHeight;
        public RadiusBackgroundSpan(Context context, int textColor) {
            super();
            mContext = context;
            mTextColor = textColor;
            mRadius = DisplayUtil.dip2px(4);
            mHeight = DisplayUtil.dip2px(18);
        }
        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end,
                Paint.FontMetricsInt fm) {
            // The width is saved in mSize because draw sizes its bitmap from it, so getSize must
            // run before draw on the same span. Example: a 30px-wide tip with a 4dp radius at
            // density 2 (8px) gives 46. The font metrics are left alone, so the line height does
            // not change.
            mSize = (int)(paint.measureText(text, start, end) + mRadius * 2) ; 

            return mSize;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end,
                float x, int top, int y, int bottom, Paint paint) {

            Drawable drawable = mContext.getResources().getDrawable(R.drawable.official_item_title_tip_bg);

            // The background is first drawn into an mSize by mHeight bitmap, and that bitmap is
            // then placed on the text canvas.
            Bitmap bitmap = Bitmap.createBitmap(mSize, mHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas2 = new Canvas(bitmap);
            drawable.setBounds(0, 0, mSize, mHeight);

            drawable.draw(canvas2);
            // The badge top sits mHeight - mRadius above the baseline, so the badge reaches
            // mRadius below it. At density 2 the badge is 36px tall, spanning from 28px above the
            // baseline to 8px below.
            canvas.drawBitmap(bitmap, x, y - (mHeight - mRadius),paint);

            // This changes the color on the paint passed in, just before the tip text is drawn.
            paint.setColor(mTextColor);   
            float metricsHeight = paint.descent() - paint.ascent();
            // The text starts mRadius in from the badge edge. Its baseline is raised by half the
            // gap between the badge height and the font height: a 36px badge and a 28px font
            // height raise it 4px.
            canvas.drawText(text, start, end, x + mRadius, y - ((mHeight - metricsHeight) / 2),  
                    paint); 

        }
    }

    /**
     * Multiplies sp by the display's scaledDensity, so 12sp at scaledDensity 3 gives 36px. The
     * callers cast the result to int, which drops any fraction.
     */
    private float spToPixels(Context context, float sp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return sp * displayMetrics.scaledDensity;
    }

}
