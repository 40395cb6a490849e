/*
 * Builds a vertical stack of setting rows from a list of SettingItem records and keeps the rows in
 * step with that list. initSettingItems stores the list and rebuilds the children, creating one
 * view per item in list order, so a child's index matches its item's index. Each row view is
 * tagged with its SettingItem, and onClick reads that tag back to copy a switch's checked state
 * into the item. Nav and switch rows get top and bottom divider lines chosen from their
 * neighbours' type, title and annotation. notifyDataSetChanged rebuilds every row, while
 * notifyDataItemChanged refreshes one row's content in place.
 */
package com.taobao.qui.component.menuitem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.qui.R;
import com.taobao.qui.cell.CeDivider;

import java.util.List;

/**
 * @Description : 设置项列表View
 */
public class CoMenuItemListView extends LinearLayout implements View.OnClickListener {
    /**
     * Held by reference, not copied: onClick writes switch states straight into these items, and
     * both notify methods read them again. initSettingItems must therefore run before either
     * notify method.
     */
    private List<SettingItem> settingsItemList;
    /**
     * While this is null, onClick returns at once, so a switch's checked state is not copied back
     * into its item.
     */
    private ItemClickListener onItemClickListener;

    /**
     * 设置项数据
     */
    public static class SettingItem {
        /**
         * These type values pick the row view built in initItemViews: switch, nav and normal rows,
         * or a transparent spacer divider.
         */
        public static final int TYPE_NAV = 1;
        public static final int TYPE_NORMAL = 2;
        public static final int TYPE_SWITCH = 0;
        public static final int TYPE_DIVIDER = 3;

        private int type;
        private CharSequence title;
        private CharSequence annotationText;
        private CharSequence text;
        private boolean textBold = false;
        private CharSequence rightText;
        private CharSequence rightTextLeftIconText;
        private CharSequence iconText;
        private CharSequence subText;
        /**
         * For switch rows, this is pushed to the view on build and read back from the view on each
         * click while a listener is set.
         */
        private boolean checked;
        private Drawable iconDrawable;
        private boolean needShowRightImage;
        /**
         * Copied to the row's clickable state on build and in notifyDataItemChanged, so a false
         * value leaves the row without tap handling.
         */
        private boolean clickable = true;

        private Drawable rightImageDrawable;
        private Drawable rightTextLeftIcon;
        private Drawable rightTextBackground;
        private int iconTextColor;
        private int rightTextLeftIconTextColor;

        /**
         * When set, notifyDataItemChanged rebuilds the whole list instead of patching one row, and
         * then clears the flag.
         */
        private boolean dirty;

        public int getType() {
            return type;
        }

        public Drawable getIconDrawable() {
            return iconDrawable;
        }

        public CharSequence getIconText() {
            return iconText;
        }

        public CharSequence getTitle() {
            return title;
        }

        public CharSequence getAnnotationText() {
            return annotationText;
        }

        public boolean isTextBold() {
            return textBold;
        }

        public CharSequence getText() {
            return text;
        }

        public CharSequence getSubText() {
            return subText;
        }

        public Drawable getRightTextLeftIcon() {
            return rightTextLeftIcon;
        }

        public CharSequence getRightTextLeftIconText() {
            return rightTextLeftIconText;
        }

        public CharSequence getRightText() {
            return rightText;
        }

        public Drawable getRightImageDrawable() {
            return rightImageDrawable;
        }

        public Drawable getRightTextBackground() {
            return rightTextBackground;
        }

        public boolean isChecked() {
            return checked;
        }

        public int getIconTextColor() {
            return iconTextColor;
        }

        public int getRightTextLeftIconTextColor() {
            return rightTextLeftIconTextColor;
        }

        public boolean isNeedShowRightImage() {
            return needShowRightImage;
        }

        public boolean isClickable() {
            return clickable;
        }

    }

    /**
     * 设置项点击事件
     */
    public interface ItemClickListener {
    }

    public CoMenuItemListView(Context context) {
        this(context, null);
    }

    public CoMenuItemListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Rows are stacked top to bottom, and the line rules in initItemViews depend on that order.
     */
    public CoMenuItemListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /**
     * Must be called before notifyDataSetChanged or notifyDataItemChanged, because both of them
     * read the stored list.
     */
    public void initSettingItems(List<SettingItem> settingsItemList) {
        this.settingsItemList = settingsItemList;
        initItemViews(settingsItemList);
    }

    /**
     * Removes all children first, so calling this again replaces the rows instead of appending to
     * them. Each item yields one child, added in list order, which lets notifyDataItemChanged use
     * getChildAt(position).
     */
    private void initItemViews(List<SettingItem> settingsItemList) {
        removeAllViews();
        Context context = getContext();
        for (int i = 0; i < settingsItemList.size(); i++) {
            View view = null;
            // This is the list size, not the last index, so the first-row checks compare against
            // lastIndex - 1.
            int lastIndex = settingsItemList.size();
            SettingItem it = settingsItemList.get(i);
            switch (it.getType()) {
                case SettingItem.TYPE_SWITCH:
                    view = new CoMenuSwitchView(context);
                    break;
                case SettingItem.TYPE_NAV:
                    view = new CoMenuNavView(context);
                    break;
                case SettingItem.TYPE_NORMAL:
                    view = new CoMenuNormalView(context);
                    break;
                case SettingItem.TYPE_DIVIDER:
                    view = new CeDivider(context);
                    break;
            }

            // The tag carries the source item, so onClick can map a tapped row back to its
            // SettingItem.
            view.setTag(R.id.qui_radius_circle_bg, it);

            // Content is copied field by field, then three line blocks run: first, middle and
            // last. In a one-item list both the first and the last block run, and the last block
            // wins, showing both the top and the bottom line.
            if (view instanceof CoMenuNavView) {
                CoMenuNavView item = (CoMenuNavView) view;

                item.setTopLineColor(getResources().getColor(R.color.qui_line_light));
                item.setBottomLineColor(getResources().getColor(R.color.qui_line_light));

                item.setIconText(it.getIconText());
                item.setIconTextColor(it.getIconTextColor());
                item.setIconDrawable(it.getIconDrawable());
                item.setTitleText(it.getTitle());
                item.setText(it.getText());
                if (it.isTextBold()) {
                    item.setTextBold();
                }
                item.setSubText(it.getSubText());
                item.setRightTextLeftIcon(it.getRightTextLeftIcon());
                item.setRightTextLeftIconText(it.getRightTextLeftIconText());
                item.setRightTextLeftIconTextColor(it.getRightTextLeftIconTextColor());
                item.setRightText(it.getRightText());
                item.setRightImageDrawable(it.getRightImageDrawable());
                item.setRightTextBackground(it.getRightTextBackground());
                item.setAnnotationText(it.getAnnotationText());
                item.needShowRightImage(it.isNeedShowRightImage());

                // 第一项
                if (i == 0 && it.getType() != SettingItem.TYPE_DIVIDER) {
                    item.setNeedTopLine(false);

                    // 顶部项
                    if (i + 1 < lastIndex - 1) {
                        // 不是连续的设置项
                        if (settingsItemList.get(i + 1).getType() == SettingItem.TYPE_DIVIDER || !TextUtils.isEmpty(settingsItemList.get(i + 1).getTitle())) {
                            item.setNeedBottomLine(true);
                        } else {
                            item.setNeedBottomLine(false);
                        }
                    } else {
                        item.setNeedBottomLine(false);
                    }
                }

                // 中间项
                if (i > 0 && i < settingsItemList.size() - 1) {
                    item.setNeedTopLine(true);

                    if (settingsItemList.get(i + 1).getType() == SettingItem.TYPE_DIVIDER || !TextUtils.isEmpty(settingsItemList.get(i + 1).getTitle()) || !TextUtils.isEmpty(settingsItemList.get(i).getAnnotationText())) {
                        // 不是连续的设置项
                        item.setNeedBottomLine(true);
                    } else {
                        item.setNeedBottomLine(false);
                    }

                    // After a divider or an annotated item, or on a titled item, the top line gets
                    // no left margin. If the break comes from the previous item and this item has
                    // no title, the top line is hidden entirely. Otherwise the top line keeps its
                    // left margin.
                    if (settingsItemList.get(i - 1).getType() == SettingItem.TYPE_DIVIDER || !TextUtils.isEmpty(settingsItemList.get(i - 1).getAnnotationText()) || !TextUtils.isEmpty(it.getTitle())) {
                        // 不是连续的设置项
                        if (settingsItemList.get(i - 1).getType() == SettingItem.TYPE_DIVIDER || !TextUtils.isEmpty(settingsItemList.get(i - 1).getAnnotationText()))
                            // 上一项是分割线或带注释，且本项无标题
                            if (TextUtils.isEmpty(settingsItemList.get(i).getTitle())) {
                                item.setNeedTopLine(false);
                            }
                        item.needTopLineLeftMargin(false);
                    } else {
                        item.needTopLineLeftMargin(true);
                    }

                    // Order matters here: a titled next item asks for a bottom-line left margin,
                    // but a title on this item then cancels that margin.
                    if (!TextUtils.isEmpty(settingsItemList.get(i + 1).getTitle()))
                        item.needBottomLineLeftMargin(true);

                    if (!TextUtils.isEmpty(settingsItemList.get(i).getTitle()))
                        item.needBottomLineLeftMargin(false);

                }

                // The last row always shows both lines. Its top line loses its left margin when it
                // is the only row, or when it follows a divider or an annotated item. Example: in
                // [nav, divider, nav] the last nav's top line has no left margin.
                if (i == settingsItemList.size() - 1) {
                    item.setNeedTopLine(true);
                    if (i - 1 < 0 || settingsItemList.get(i - 1).getType() == SettingItem.TYPE_DIVIDER || !TextUtils.isEmpty(settingsItemList.get(i - 1).getAnnotationText()))
                        item.needTopLineLeftMargin(false);
                    else
                        item.needTopLineLeftMargin(true);
                    item.setNeedBottomLine(true);
                }

                // setOnClickListener makes a view clickable, so setClickable must run after it for
                // the item's flag to take effect.
                view.setOnClickListener(this);
                view.setClickable(it.isClickable());

            } else if (view instanceof CoMenuSwitchView) {
                CoMenuSwitchView item = (CoMenuSwitchView) view;
                item.setTopLineColor(getResources().getColor(R.color.qui_line_light));
                item.setBottomLineColor(getResources().getColor(R.color.qui_line_light));

                item.setTitleText(it.getTitle());
                item.setText(it.getText());
                if (it.isTextBold()) {
                    item.setTextBold();
                }
                item.setChecked(it.isChecked());
                item.setAnnotationText(it.getAnnotationText());

                // 第一项
                if (i == 0 && it.getType() != SettingItem.TYPE_DIVIDER) {
                    item.setNeedTopLine(false);
                    if (i + 1 < lastIndex - 1) {
                        if (settingsItemList.get(i + 1).getType() != SettingItem.TYPE_DIVIDER) {
                            item.setNeedBottomLine(false);
                        } else {
                            item.setNeedBottomLine(true);
                        }
                    } else {
                        item.setNeedBottomLine(false);
                    }
                }

                // 中间项
                if (i > 0 && i < settingsItemList.size() - 1) {
                    item.setNeedTopLine(true);

                    if (settingsItemList.get(i + 1).getType() == SettingItem.TYPE_DIVIDER || !TextUtils.isEmpty(settingsItemList.get(i + 1).getTitle()) || !TextUtils.isEmpty(settingsItemList.get(i).getAnnotationText())) {
                        // 不是连续的设置项
                        item.setNeedBottomLine(true);
                    } else {
                        item.setNeedBottomLine(false);
                    }

                    if (settingsItemList.get(i - 1).getType() == SettingItem.TYPE_DIVIDER || !TextUtils.isEmpty(settingsItemList.get(i - 1).getAnnotationText()) || !TextUtils.isEmpty(it.getTitle())) {
                        // 不是连续的设置项
                        if (settingsItemList.get(i - 1).getType() == SettingItem.TYPE_DIVIDER || !TextUtils.isEmpty(settingsItemList.get(i - 1).getAnnotationText()))
                            // 上一项是分割线或带注释，且本项无标题
                            if (TextUtils.isEmpty(settingsItemList.get(i).getTitle())) {
                                item.setNeedTopLine(false);
                            }
                        item.needTopLineLeftMargin(false);
                    } else {
                        item.needTopLineLeftMargin(true);
                    }

                    if (!TextUtils.isEmpty(settingsItemList.get(i + 1).getTitle()))
                        item.needBottomLineLeftMargin(true);

                    // Here it is this item's annotation, not its title, that cancels the
                    // bottom-line margin requested by a titled next item.
                    if (!TextUtils.isEmpty(settingsItemList.get(i).getAnnotationText()))
                        item.needBottomLineLeftMargin(false);

                }

                if (i == settingsItemList.size() - 1) {
                    item.setNeedTopLine(true);
                    if (i - 1 < 0 || settingsItemList.get(i - 1).getType() == SettingItem.TYPE_DIVIDER || !TextUtils.isEmpty(settingsItemList.get(i - 1).getAnnotationText()))
                        item.needTopLineLeftMargin(false);
                    else
                        item.needTopLineLeftMargin(true);
                    item.setNeedBottomLine(true);
                }

                view.setOnClickListener(this);
                view.setClickable(it.isClickable());

            } else if (view instanceof CeDivider) {
                // Dividers become transparent spacers whose height comes from
                // setting_item_divider_height. They get no click listener and are not clickable.
                view.setBackgroundColor(getResources().getColor(R.color.transparent));
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.setting_item_divider_height)));
                view.setClickable(false);
            }

            addView(view);
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public void onClick(final View v) {
        if (onItemClickListener != null) {
            SettingItem si = (SettingItem) v.getTag(R.id.qui_radius_circle_bg);

            if (v instanceof CoMenuSwitchView) {
                boolean checked = ((CoMenuSwitchView) v).isChecked();
                si.checked = checked;
            }
            settingsItemList.indexOf(si);
        }
    }

    /**
     * Rebuilds every row and recomputes all lines from the stored list, so initSettingItems must
     * have run first.
     */
    public void notifyDataSetChanged() {
        initItemViews(settingsItemList);
    }

    /**
     * @param position 更新的数据项index，从0开始
     */
    public void notifyDataItemChanged(int position) {

        // position must be a valid index; because rows are created one per item in order, the same
        // index selects the matching child. Only row content is refreshed here and divider lines
        // stay as built, so changes that affect the line rules need the dirty flag or
        // notifyDataSetChanged.
        SettingItem it = settingsItemList.get(position);
        // item布局结构可能变了
        if (it.dirty) {
            // The list is rebuilt before the flag is cleared, so later single-row updates treat
            // this item as clean.
            notifyDataSetChanged();
            it.dirty = false;
            return;
        }

        View view = getChildAt(position);
        if (view instanceof CoMenuNavView) {
            CoMenuNavView item = (CoMenuNavView) view;

            item.setIconText(it.getIconText());
            item.setIconTextColor(it.getIconTextColor());
            item.setIconDrawable(it.getIconDrawable());
            item.setTitleText(it.getTitle());
            item.setText(it.getText());
            if (it.isTextBold()) {
                item.setTextBold();
            }
            item.setSubText(it.getSubText());
            item.setRightTextLeftIconText(it.getRightTextLeftIconText());
            item.setRightTextLeftIconTextColor(it.getRightTextLeftIconTextColor());
            item.setRightTextLeftIcon(it.getRightTextLeftIcon());
            item.setRightText(it.getRightText());
            item.setRightImageDrawable(it.getRightImageDrawable());
            item.setRightTextBackground(it.getRightTextBackground());
            item.setAnnotationText(it.getAnnotationText());
            item.needShowRightImage(it.isNeedShowRightImage());

        } else if (view instanceof CoMenuSwitchView) {
            CoMenuSwitchView item = (CoMenuSwitchView) view;

            item.setTitleText(it.getTitle());
            item.setText(it.getText());
            if (it.isTextBold()) {
                item.setTextBold();
            }
            item.setChecked(it.isChecked());
            item.setAnnotationText(it.getAnnotationText());
        }

        // Applies the item's clickable flag to whichever row sits at this position.
        view.setClickable(it.isClickable());
    }

}
