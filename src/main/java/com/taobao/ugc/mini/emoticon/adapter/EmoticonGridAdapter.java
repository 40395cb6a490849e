/*
 * Backs one grid page of emoticons. It copies the page's emoticon list, may append a delete cell,
 * and binds each cell to an image view whose tap is reported back as a position. That position is
 * an index into the adapter's own list, so callers resolve it with getItem and treat the last
 * index as delete when the page shows one.
 */
package com.taobao.ugc.mini.emoticon.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taobao.ugc.mini.R;
import com.taobao.ugc.mini.emoticon.entity.EmoticonEntity;
import com.taobao.ugc.mini.emoticon.entity.PageEmoticonEntity;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.List;

public class EmoticonGridAdapter extends BaseAdapter {

    private PageEmoticonEntity mPageEmoticonEntity;

    /**
     * Private copy of the page's emoticons, with the delete entry at the end when shown; getCount,
     * getItem and click positions all index into it.
     */
    private List<EmoticonEntity> mEmoticons = new ArrayList<>();

    private LayoutInflater mLayoutInflater;

    private Context mContext;

    private OnItemClickListener mOnItemClickListener;

    /**
     * Shared by every cell: it reads the position from the tapped view's tag, which getView sets,
     * and does nothing until a listener is registered.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                int position = (int) v.getTag();
                mOnItemClickListener.onItemClick(position);
            }
        }
    };

    public EmoticonGridAdapter(Context context, PageEmoticonEntity pageEntity) {
        mContext = context;
        mPageEmoticonEntity = pageEntity;
        mEmoticons.addAll(mPageEmoticonEntity.getEmoticons());
        mLayoutInflater = LayoutInflater.from(context);
        // Appended last, so a 23-emoticon page with delete has 24 cells and the delete cell is
        // position 23.
        if (mPageEmoticonEntity.isShowDeleteButton()) {
            mEmoticons.add(new EmoticonEntity("delete", R.drawable.ugc_emoji_delete));
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return mEmoticons.size();
    }

    @Override
    public EmoticonEntity getItem(int position) {
        return mEmoticons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.emoticon_grid_image_item, parent, false);
        }
        TUrlImageView imageView = (TUrlImageView) convertView.findViewById(R.id.emoticon_grid_item);
        EmoticonEntity entity = getItem(position);
        // A non-empty icon URL wins over the resource id; the delete entry built in the
        // constructor has only a resource id.
        if (!TextUtils.isEmpty(entity.getIcon())) {
            imageView.asyncSetImageUrl(entity.getIcon());
            imageView.setAutoRelease(false);
        } else {
            imageView.setImageResource(entity.getIconResId());
        }
        imageView.setTag(position);
        imageView.setOnClickListener(mOnClickListener);
        return convertView;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
