/*
 * Builds a vertical list for one tag group: a title row, then the tags in horizontal rows of at
 * most four, then a thin divider. Tapping a tag toggles it, and selecting one deselects every
 * other tag in the group, so at most one stays selected; each change is reported to the listener
 * as a GroupTags with a selected flag. setData rebuilds all children and can restore an earlier
 * choice by clicking the first matching tag, which sends the same events as a real tap. GroupTags
 * is the Parcelable value passed to the listener and back into setData.
 */
package com.taobao.taopai.business.view.share;

import com.taobao.taopai.business.R;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.bean.share.TagResultModel;
import com.taobao.taopai.utils.TPViewUtil;

import java.util.ArrayList;
import java.util.List;

public class TagGroupView extends LinearLayout {
    /**
     * Tags per row; tag i lands in column i % 4.
     */
    private final int TAGS_COUNT_SINGLE_LINE = 4;
    /**
     * 标签分组对象，包含了组id, 所有相关的标签等信息
     */
    private TagResultModel.GroupBean mGroupBean;
    /**
     * 标签分组标题
     */
    private TextView mTagTitleView;
    /**
     * 标签分组副标题
     */
    private TextView mTagSubtitleView;
    /**
     * 当前分组下的所有标签View
     */
    private List<TextView> mCurrentGroupTagItemViews;
    /**
     * May be null; every notification checks it first.
     */
    private OnGroupTagChangeListener mOnGroupTagChangeListener;

    public void setOnGroupTagChangeListener(OnGroupTagChangeListener onGroupTagChangeListener) {
        this.mOnGroupTagChangeListener = onGroupTagChangeListener;
    }

    public TagGroupView(Context context) {
        super(context);
        // Each constructor creates the list before init(), since setData adds to it.
        mCurrentGroupTagItemViews = new ArrayList<>();
        init(context);
    }

    public TagGroupView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mCurrentGroupTagItemViews = new ArrayList<>();
        init(context);
    }

    public TagGroupView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCurrentGroupTagItemViews = new ArrayList<>();
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
    }


    /**
     * Replaces all children with views for model; a null group or empty tag list leaves the view
     * empty, and lastSelectedTagBeanList may be null.
     */
    public void setData(TagResultModel.GroupBean model, ArrayList<GroupTags> lastSelectedTagBeanList) {
        mGroupBean = model;
        if (getChildCount() > 0) {
            // The tracked list is cleared along with the children so click handlers only walk the
            // new tag views.
            mCurrentGroupTagItemViews.clear();
            removeAllViews();
        }

        if (mGroupBean == null || mGroupBean.getTags() == null || mGroupBean.getTags().isEmpty()) {
            return;
        }

        // Inflating with this view as parent attaches the title layout as the first child and
        // returns this view, so the lookups search the whole group.
        View root = View.inflate(getContext(), R.layout.taopai_view_share_tag_item_title, this);
        mTagTitleView = (TextView) root.findViewById(R.id.taopai_share_tags_group_title);
        mTagSubtitleView = (TextView) root.findViewById(R.id.taopai_share_tags_group_subtitle);
        mTagTitleView.setText(model.getCategoryName());
        mTagSubtitleView.setText("必选一项");
        int tagCount = model.getTags().size();
        //每行最多四个标签
        LinearLayout tagLineView = getLineLayout();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < tagCount; i++) {
            final TagResultModel.GroupBean.TagsBean tag = model.getTags().get(i);
            // E.g. with 6 tags, tags 0 to 3 fill the first row and tags 4 and 5 the second.
            final int index = i % TAGS_COUNT_SINGLE_LINE;
            // Inflated against the row without attaching, so the row's LinearLayout supplies
            // margin layout params, which the left-margin change below casts to.
            final TextView itemView = (TextView) inflater.inflate(R.layout.taopai_item_share_tag, tagLineView, false);
            // The bean stored on the view is read back by the click handler and the restore loop.
            itemView.setTag(tag);
            itemView.setText(tag.getName());
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Activated state marks the selection; tapping a selected tag deselects it and
                    // reports only that tag.
                    final boolean isSelected = itemView.isActivated();
                    itemView.setActivated(!isSelected);
                    GroupTags groupTags = new GroupTags(mGroupBean.getCategoryId(), mGroupBean.getCategoryName(),
                            tag.getTagId(), tag.getName());
                    if (!itemView.isActivated()) {
                        if (mOnGroupTagChangeListener != null) {
                            mOnGroupTagChangeListener.onTagChange(groupTags, false);
                        }
                        return;
                    }
                    //选中一个之前，将其他标签都改为非选中状态
                    for (TextView textView : mCurrentGroupTagItemViews) {
                        if (itemView == textView) {
                            continue;
                        }
                        // Every other tag is reported as deselected even if it was not selected,
                        // e.g. choosing one of four tags sends three false events and then one
                        // true.
                        textView.setActivated(false);
                        TagResultModel.GroupBean.TagsBean tagsBean = (TagResultModel.GroupBean.TagsBean) textView.getTag();
                        //通知该标签已取消选中
                        if (tagsBean != null && mOnGroupTagChangeListener != null) {
                            GroupTags unselectedTag = new GroupTags(mGroupBean.getCategoryId(), mGroupBean.getCategoryName(),
                                    tagsBean.getTagId(), tagsBean.getName());
                            mOnGroupTagChangeListener.onTagChange(unselectedTag, false);
                        }
                    }
                    if (mOnGroupTagChangeListener != null) {
                        mOnGroupTagChangeListener.onTagChange(groupTags, true);
                    }
                }
            });
            //每行第一个标签没有左间距
            if (index == 0) {
                MarginLayoutParams params = (MarginLayoutParams) itemView.getLayoutParams();
                params.leftMargin = 0;
            }
            tagLineView.addView(itemView);

            mCurrentGroupTagItemViews.add(itemView);

            // A row is added when it holds four tags or the last tag is placed; the empty row made
            // after the last tag is never added.
            if (index == TAGS_COUNT_SINGLE_LINE - 1 || i == tagCount - 1) {
                // 一行结束，加入布局并开始新的一行
                LayoutParams lineLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // Puts 15 dp, converted to pixels, below each row.
                lineLP.bottomMargin = TPViewUtil.dip2px(getContext(), 15);
                addView(tagLineView, lineLP);
                tagLineView = getLineLayout();
            }
        }

        //恢复上次选中的标签
        if (lastSelectedTagBeanList != null) {
            // Restores at most one tag: the first saved entry matching this group's id and name
            // and a tag's id and name is clicked, then both loops stop.
            for (GroupTags selectedTag : lastSelectedTagBeanList) {
                boolean hasFind = false;
                for (TextView tagView : mCurrentGroupTagItemViews) {
                    TagResultModel.GroupBean.TagsBean tagsBean = (TagResultModel.GroupBean.TagsBean) tagView.getTag();
                    if (selectedTag != null && TextUtils.equals(mGroupBean.getCategoryId(), selectedTag.groupId)
                            && TextUtils.equals(mGroupBean.getCategoryName(), selectedTag.groupName)
                            && TextUtils.equals(tagsBean.getTagId(), selectedTag.tagId)
                            && TextUtils.equals(tagsBean.getName(), selectedTag.tagName)) {
                        // performClick runs the handler above, so the listener receives the same
                        // deselect and select events as a tap.
                        tagView.performClick();
                        hasFind = true;
                        break;
                    }
                }
                if (hasFind) {
                    break;
                }
            }
        }

        // The divider is added last, below all rows.
        addView(createDividerLine());
    }


    @NonNull
    private LinearLayout getLineLayout() {
        // A new horizontal row on each call; addView with lineLP later replaces the params set
        // here.
        LinearLayout layout = new LinearLayout(getContext());
        layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        layout.setOrientation(HORIZONTAL);
        return layout;
    }


    private View createDividerLine() {
        View v = new View(getContext());
        // Full width and 1 px high.
        v.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        v.setBackgroundResource(R.color.taopai_white_10percent);
        return v;
    }

    public interface OnGroupTagChangeListener {
        /**
         * isSelect is true for the newly chosen tag and false for each tag reported as deselected.
         */
        void onTagChange(GroupTags model, boolean isSelect);
    }

    /**
     * Identifies one tag within one group; equality and hash use only the two ids, while the names
     * are carried along.
     */
    public static class GroupTags implements Parcelable {
        public final String groupId;
        public final String groupName;
        public final String tagId;
        public final String tagName;

        public GroupTags(String groupId, String groupName, String tagId, String tagName) {
            this.groupId = groupId;
            this.groupName = groupName;
            this.tagId = tagId;
            this.tagName = tagName;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            GroupTags groupTags = (GroupTags) o;

            // Names are ignored, so entries with the same ids but different names are equal.
            if (!groupId.equals(groupTags.groupId)) return false;
            return tagId.equals(groupTags.tagId);

        }

        @Override
        public int hashCode() {
            int result = groupId.hashCode();
            result = 31 * result + tagId.hashCode();
            return result;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the four strings in the order the Parcel constructor reads them; changing one
            // order without the other mixes up the fields.
            dest.writeString(this.groupId);
            dest.writeString(this.groupName);
            dest.writeString(this.tagId);
            dest.writeString(this.tagName);
        }

        protected GroupTags(Parcel in) {
            this.groupId = in.readString();
            this.groupName = in.readString();
            this.tagId = in.readString();
            this.tagName = in.readString();
        }

        public static final Creator<GroupTags> CREATOR = new Creator<GroupTags>() {
            @Override
            public GroupTags createFromParcel(Parcel source) {
                return new GroupTags(source);
            }

            @Override
            public GroupTags[] newArray(int size) {
                return new GroupTags[size];
            }
        };
    }
}
