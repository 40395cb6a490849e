/*
 * A list adapter that shows each LiveExhibitionData.Statistic as a name and a numeric value, using
 * the kb_live_exhibition_statistic_item2 row layout. setData replaces the list and triggers a
 * redraw. getView inflates a row only when no recycled view is given, and otherwise reads the
 * cached holder from the view tag.
 */
package com.taobao.tblive_opensdk.midpush.interactive.datamanagement.weight;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taobao.tblive_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.data.LiveExhibitionData;

import java.util.List;

public class ExhibitionAdapter2 extends BaseAdapter {


    /**
     * The list reference given to setData is kept as is. Null yields zero rows.
     */
    private List<LiveExhibitionData.Statistic> mDatas;
    private LayoutInflater layoutInflater;

    public ExhibitionAdapter2(Context context){
        this.layoutInflater = LayoutInflater.from(context);
    }

    public void setData(List<LiveExhibitionData.Statistic> datas){
        this.mDatas= datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // Position goes straight to the list, so it must be within getCount.
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StatisticViewHolder2 holder = null;
        if(convertView == null){
            holder = new StatisticViewHolder2();
            // No parent is passed to inflate, so the root layout parameters from the XML are not
            // applied.
            convertView = layoutInflater.inflate(R.layout.kb_live_exhibition_statistic_item2,null);
            holder.nameView = (TextView)convertView.findViewById(R.id.tb_live_exhibition_name);
            holder.valueView = (TextView)convertView.findViewById(R.id.tb_live_exhibition_txt);
            convertView.setTag(holder);
        }else{
            // Recycled rows come from this adapter, so the tag holds a StatisticViewHolder2.
            holder = (StatisticViewHolder2)convertView.getTag();
        }

        LiveExhibitionData.Statistic statistic = mDatas.get(position);
        // A null entry leaves a reused row with its earlier text.
        if(statistic != null){
            holder.nameView.setText(statistic.name);
            // The number is turned into decimal text by concatenation with "".
            holder.valueView.setText(statistic.number+"");
        }

        return convertView;
    }

    class StatisticViewHolder2{
        TextView nameView;
        TextView valueView;
    }
}
