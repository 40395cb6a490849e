/*
 * Custom view that inflates the segment-item layout into itself. setup then fills the cover,
 * index, name, duration and description from a TempDetailModel.SegmentsInfoBean.
 */
package com.taobao.taopai.business.qianniu.template;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.qianniu.request.TempDetailModel;
import com.taobao.taopai.common.TPAdapterInstance;

public class SegmentItemView extends FrameLayout{
    ImageView cover;
    TextView num;
    TextView name;
    TextView duration;
    TextView desc;

    public SegmentItemView(Context context) {
        super(context);

        // Passing this with attachToRoot true places the layout's views inside this FrameLayout,
        // so the findViewById calls below find them on the view itself.
        LayoutInflater.from(context).inflate(R.layout.taopai_segment_item, this, true);

        cover = (ImageView) findViewById(R.id.cover);
        num = (TextView) findViewById(R.id.num);
        name = (TextView) findViewById(R.id.name);
        duration = (TextView) findViewById(R.id.duration);
        desc = (TextView) findViewById(R.id.desc);
    }

    public void setup(int idx, TempDetailModel.SegmentsInfoBean segment){
        TPAdapterInstance.mImageAdapter.setImage(segment.cover, cover);
        // Concatenating with "" turns the int into text, because setText(int) would treat it as a
        // string resource id.
        num.setText(idx + "");
        name.setText(segment.name);
        // The raw number is followed by the unit 秒, so 5 is shown as "5秒".
        duration.setText(segment.duration + "秒");
        desc.setText(segment.desc);
    }
}
