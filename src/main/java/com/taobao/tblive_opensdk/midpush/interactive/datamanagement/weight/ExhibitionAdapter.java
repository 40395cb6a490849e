/*
 * A list adapter that shows each LiveExhibitionData.Statistic as a name and a numeric value, using
 * the kb_live_exhibition_statistic_item row layout. setData replaces the list and triggers a
 * redraw. getView reuses recycled rows through a holder stored in the view tag, so each row looks
 * up its text views only once.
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

public class ExhibitionAdapter extends BaseAdapter {

    /**
     * The list reference given to setData is kept as is. Null means zero rows.
     */
    private List<LiveExhibitionData.Statistic> mDatas;
    private LayoutInflater layoutInflater;

    public ExhibitionAdapter(Context context) {
        this.layoutInflater = LayoutInflater.from(context);
    }

    public void setData(List<LiveExhibitionData.Statistic> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // Position is passed straight to the list, so it must be within getCount.
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StatisticViewHolder holder = null;
        if (convertView == null) {
            holder = new StatisticViewHolder();
            // Inflated without a parent, so the layout root's own layout parameters are not
            // applied against the list.
            convertView = layoutInflater.inflate(R.layout.kb_live_exhibition_statistic_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tb_live_exhibition_name);
            holder.valueView = (TextView) convertView.findViewById(R.id.tb_live_exhibition_txt);
            convertView.setTag(holder);
        } else {
            holder = (StatisticViewHolder) convertView.getTag();
        }

        // A null entry leaves a recycled row showing its previous text.
        LiveExhibitionData.Statistic statistic = mDatas.get(position);
        if (statistic != null) {
           holder.nameView.setText(statistic.name);
           // Concatenating with "" turns the number into its decimal text.
           holder.valueView.setText(statistic.number+"");
        }

        return convertView;
    }

    class StatisticViewHolder {
        TextView nameView;
        TextView valueView;
    }

}
