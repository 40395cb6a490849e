/*
 * Bottom-anchored, non-cancelable dialog that lets the user pick one tag from a list in its
 * arguments and returns it through a Callback. newInstance stores the list and an earlier choice
 * in the argument bundle, and onCreateView reads them through createRadioTags, which lays out
 * three tags per row as single-choice toggles. selectedTag and preSelectedView hold the shared
 * selection state: the earlier tag starts selected and each tap moves the selection. OK hands
 * selectedTag to the callback and removes the fragment, while the close button removes it without
 * a callback.
 */
package com.taobao.taopai.business.qianniu.view;

import com.taobao.taopai.business.R;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.utils.TPViewUtil;

import java.util.ArrayList;

public class ShopTagDialogFragment extends DialogFragment {
    public static final String OLD_TAG = "oldTag";
    public static final String tAG_LIST = "tagList";
    public static final int COLUMN_MAX = 3;
    /**
     * While this is null, OK does nothing at all, not even the empty-selection toast.
     */
    private Callback okCallback = null;
    private TextView preSelectedView;
    /**
     * Starts as the old tag even when that text is not in the list, in which case OK returns it
     * although no tag is shown selected.
     */
    private String selectedTag;

    public static ShopTagDialogFragment newInstance(@NonNull ArrayList<String> tagList,
                                                    String oldTag) {
        ShopTagDialogFragment fragment = new ShopTagDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(tAG_LIST, tagList);
        bundle.putString(OLD_TAG, oldTag);
        fragment.setArguments(bundle);
        return fragment;
    }


    public void setOkCallback(Callback okCallback) {
        this.okCallback = okCallback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Taopai_Dialog_iPhoneOS);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.taopai_template_edit_tag_container, container, false);
        View close = root.findViewById(R.id.tp_choose_tag_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commitAllowingStateLoss lets the removal go ahead even after the host's state
                // has been saved.
                getFragmentManager().beginTransaction().remove(ShopTagDialogFragment.this).commitAllowingStateLoss();
            }
        });
        TextView tips = (TextView) root.findViewById(R.id.tv_tips);
        tips.setText(root.getContext().getResources().getString(R.string.tp_qn_share_shop_tag_tips));
        LinearLayout container1 = (LinearLayout) root.findViewById(R.id.radioGroup_container);
        createRadioTags(container1);
        View okTag = root.findViewById(R.id.tp_tag_ok);
        okTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okCallback == null) {
                    return;
                }
                // Empty means nothing is chosen: there was no old tag and the user has not tapped
                // one.
                if (TextUtils.isEmpty(selectedTag)) {
                    ToastUtil.showToast(v.getContext(), "请选择一个标签！");
                } else {
                    okCallback.onSelectTagOk(selectedTag);
                    getFragmentManager().beginTransaction().remove(ShopTagDialogFragment.this).commitAllowingStateLoss();
                }
            }
        });
        return root;
    }

    @NonNull
    private LinearLayout getLineLayout() {
        LinearLayout lineContainer = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lineContainer.setLayoutParams(layoutParams);
        lineContainer.setOrientation(LinearLayout.HORIZONTAL);
        return lineContainer;
    }

    private TextView createTagItemView() {
        TextView tagItem = new TextView(getContext());
        tagItem.setBackgroundResource(R.drawable.taopai_share_shop_tag_item_bg);
        // Uses a ColorStateList rather than a single colour, so the text colour can follow view
        // states such as selected.
        ColorStateList colorStateList = getContext().getResources().getColorStateList(R.color.taopai_share_shop_tag_item_text_color);
        tagItem.setTextColor(colorStateList);
        tagItem.setGravity(Gravity.CENTER);
        return tagItem;
    }

    /**
     * With a null or empty list no rows are added and selectedTag is not loaded from the old tag,
     * so OK shows the toast unless a value was already set.
     */
    public void createRadioTags(LinearLayout container) {
        ArrayList<String> tagList = getArguments().getStringArrayList(tAG_LIST);
        if (tagList == null || tagList.size() == 0) {
            return;
        }
        this.selectedTag = getArguments().getString(OLD_TAG);
        Context context = container.getContext();
        // Rows are the tag count divided by three and rounded up. For example, 7 tags give
        // ceil(2.33) = 3 rows.
        int rows = (int) Math.ceil((double) tagList.size() / (double) COLUMN_MAX);
        for (int i = 0; i < rows; i++) {
            LinearLayout lineContainer = getLineLayout();
            for (int j = 0; j < COLUMN_MAX; j++) {
                // Ends the last partial row. With 7 tags, in row 2 index 6 is added, and at j = 1
                // index 7 reaches the size and stops the loop.
                if (i * COLUMN_MAX + j >= tagList.size()) {
                    break;
                }
                TextView tagItem = createTagItemView();
                // Width 0 with weight 1 splits the row evenly among the tags actually added, so a
                // lone tag on the last row spans the full width. Each tag is 30dp high with a 10dp
                // margin on every side.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, TPViewUtil.dip2px(context, 30), 1);
                int margin = TPViewUtil.dip2px(context, 10);
                layoutParams.setMargins(margin, margin, margin, margin);
                String tagText = tagList.get(i * COLUMN_MAX + j);
                tagItem.setText(tagText);
                // The tag matching the old choice starts selected and is remembered, so the first
                // tap elsewhere can clear it.
                if (TextUtils.equals(tagText, selectedTag)) {
                    tagItem.setSelected(true);
                    preSelectedView = tagItem;
                }
                lineContainer.addView(tagItem, layoutParams);
                tagItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the tag that is already selected does nothing, so a tap can move
                        // the selection but never clear it.
                        if (v.isSelected()) {
                            return;
                        }
                        v.setSelected(true);
                        selectedTag = (String) ((TextView) v).getText();
                        if (preSelectedView != null) {
                            preSelectedView.setSelected(false);
                        }
                        preSelectedView = (TextView) v;
                    }
                });

            }
            container.addView(lineContainer);
        }
        container.invalidate();
    }
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The window is full-width at the bottom, and back presses and outside touches are
        // disabled, so only close or OK dismiss the dialog.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public interface Callback {
        public void onSelectTagOk(String tagText);
    }

}
