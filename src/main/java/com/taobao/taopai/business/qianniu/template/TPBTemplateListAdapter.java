/*
 * ListView adapter that lists the video slices of a TPBTemplateTrackModel, one row per slice with
 * index, title, cover, description and duration. Each row has a take button that reports its slice
 * through Callback.onRecordClick. It depends on setupVideoData having run on the model. The row
 * count comes from displayTrackList while rows are read from videoSlice.subSlices, and that method
 * adds to both once per video, so their sizes match.
 */
package com.taobao.taopai.business.qianniu.template;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.qianniu.template.effectModel.TPBVideoEffectModel;
import com.taobao.taopai.business.qianniu.template.effectModel.TPBVideoSlice;

import java.util.ArrayList;

public class TPBTemplateListAdapter extends BaseAdapter {
    private Context mContext = null;
    private TPBTemplateTrackModel mModel = null;

    TPBTemplateListAdapter(Context context) {
        mContext = context;
    }

    public void setModel(TPBTemplateTrackModel model) {
        mModel = model;
    }

    @Override
    public int getCount() {
        // A null model shows no rows; otherwise there is one row per video group.
        return mModel == null ? 0 : mModel.displayTrackList.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are not looked up by item or id; getView reads the model directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ArrayList<TPBVideoEffectModel> models = mModel.videoSlice.subSlices;

        // Reused rows skip inflation, and every field below is rewritten except the time label,
        // which is set only for video slices.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.tp_template_list_item, null);
        }

        {
            TextView titleLabel = (TextView)convertView.findViewById(R.id.tp_template_track_list_item_title_index);
            // The visible index is 1-based, so position 0 shows "1".
            titleLabel.setText(String.valueOf(position + 1));
        }

        TPBVideoEffectModel effectModel = models.get(position);

        {
            TextView titleLabel = (TextView)convertView.findViewById(R.id.tp_template_track_list_item_title_text);
            titleLabel.setText(effectModel.title);

            Button button = (Button)convertView.findViewById(R.id.tp_template_track_list_item_take_button);
            // A reused button gets a new tag at each bind, so the listener reads the row's current
            // index at click time instead of capturing it.
            button.setTag(position);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer index = (Integer) v.getTag();
                    // The slice is fetched again from the model at click time, so the click acts
                    // on the model as it is then.
                    TPBVideoEffectModel item = mModel.videoSlice.subSlices.get(index);
                    if (item instanceof TPBVideoSlice) {
                        TPBVideoSlice slice = (TPBVideoSlice)item;
                        if (callback != null) {
                            callback.onRecordClick(index, slice);
                        }
                    }
                }
            });
        }

        {
            ImageView imageView = (ImageView)convertView.findViewById(R.id.tp_template_track_list_item_img_file);
            // The cover string is parsed as a URI and handed straight to the ImageView.
            imageView.setImageURI(Uri.parse(effectModel.coverUrl));
        }

        {
            TextView descLabel = (TextView)convertView.findViewById(R.id.tp_template_track_list_item_desc);
            descLabel.setText(effectModel.desc);
        }

        {
            if (effectModel instanceof  TPBVideoSlice) {
                TPBVideoSlice slice = (TPBVideoSlice)effectModel;
                TextView timeLabel = (TextView)convertView.findViewById(R.id.tp_template_track_list_item_title_time);
                timeLabel.setText(slice.duration + "秒");
            }
        }
        
        return convertView;
    }

    private Callback callback;
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Receives the row index and the video slice whose take button was tapped.
     */
    public interface Callback {
        void onRecordClick(int index, TPBVideoSlice model);
    }
}
