/*
 * Adapter for the field list inside a text card. Each row shows the field name followed by a
 * colon, the value in an optional colour, and a filler string chosen by the length of the name.
 * Rows are inflated once, and their child views are kept in a ViewHolder stored as the row's tag
 * for reuse.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.textcard;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taobao.message.chat.component.messageflow.R;

import java.util.List;

public class TextCardListAdapter extends BaseAdapter {
    List<TextCardListItem> items;
    /**
     * Names are cut to this many characters only to pick the filler; the name shown in the row is
     * never cut.
     */
    public static final int MAX_DESC_NUMS = 4;

    /**
     * The array is indexed by key length minus one. A key of 1, 2, 3 or 4 characters gets a filler
     * of 3, 2, 1 or 0 characters, so the key and filler together count four characters in each
     * case.
     */
    public String[] placeHolderFonts = {"爱晶东", "晶晶", "晶",""};

    public TextCardListAdapter(List<TextCardListItem> items){
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.official_msg_text_card_item, null);
            holder = new ViewHolder();
            holder.tipsTv = (TextView) convertView.findViewById(R.id.tv_tips);
            holder.contentTv = (TextView) convertView.findViewById(R.id.tv_content);
            holder.placeHolderTv = (TextView) convertView.findViewById(R.id.tv_placeholder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TextCardListItem item = items.get(position);
        // Concatenating with the empty string turns a null value into the text "null" rather than
        // passing null to setText.
        holder.contentTv.setText("" + item.value);
        // An empty or null colour leaves the text colour as it is.
        if(!TextUtils.isEmpty(item.color)){
            holder.contentTv.setTextColor(Color.parseColor(item.color));
        }

        // For example, a name of 6 characters is cut to a 4-character key, which picks index 3,
        // the empty filler. A 2-character name stays whole and picks index 1, the 2-character
        // filler. An empty or null name skips this step, so the filler is not set.
        String key =  item.name;
        if(!TextUtils.isEmpty(item.name)){
            if(item.name.length() >= MAX_DESC_NUMS){
                key = item.name.substring(0,MAX_DESC_NUMS);
            }
            if(key.length() > 0 && key.length() <= MAX_DESC_NUMS){
                holder.placeHolderTv.setText(placeHolderFonts[key.length()-1]);
            }
        }

        // The full name is shown, not the cut key; a null name shows as "null:".
        holder.tipsTv.setText(item.name + ":");
        return convertView;
    }

    public static class ViewHolder {
        public TextView tipsTv;
        public TextView contentTv;
        public TextView placeHolderTv;
    }


}
