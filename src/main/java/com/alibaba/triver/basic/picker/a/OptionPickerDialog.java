/*
 * A bottom-anchored DialogFragment offering one or two option columns, built entirely in
 * onCreateDialog. It sets the window to full width at the bottom with a transparent background,
 * binds the title and button, then adds pickers to containers in the layout. It reuses
 * PickerDialog's listener interfaces: each selection reports column, text and index, the button
 * reports true and the close icon false, and both dismiss. Setters take effect only if called
 * before the dialog is created, since values are read only then.
 */
package com.alibaba.triver.basic.picker.a;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.triver.basic.api.R;
import com.alibaba.triver.basic.picker.PickerDialog;
import com.alibaba.triver.basic.picker.library.adapter.ScrollPickerAdapter;
import com.alibaba.triver.basic.picker.library.view.ScrollPickerView;

import java.util.ArrayList;
import java.util.List;

public class OptionPickerDialog extends DialogFragment {

    private String title;
    private String hint;
    private String buttonText;

    private TextView titleView;
    private TextView buttonView;
    private ImageView closeButton;
    private LinearLayout listContainer;

    private String[] firstOptions;
    private String[] secondOptions;

    private int firstIndex;
    private int secondIndex;

    private PickerDialog.DataChangedListener dataChangedListener;
    private PickerDialog.ConfirmListener confirmListener;
    private boolean singleColumn = true;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstance) {
        // Uses the TbBottomDialog theme. Window settings are applied after setContentView so they
        // act on the inflated dialog.
        Dialog dialog = new Dialog(getActivity(), R.style.TbBottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.view_tb_option_select_dialog);
        listContainer = (LinearLayout) dialog.findViewById(R.id.triver_tb_option_select_list_container);
        //弹出框，设置宽高，位置
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            // A fully transparent ColorDrawable lets the layout's own background show instead of
            // the window default.
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
        // The dialog can be dismissed with the back key; that path calls no listener in this
        // class.
        dialog.setCancelable(true);
        bindViews(dialog);
        populateLists();
        return dialog;
    }

    /**
     * Title and button text are null-guarded, but listeners are attached to closeButton and
     * buttonView without checks, so the layout must contain both ids.
     */
    private void bindViews(Dialog basePickerDialog){
        titleView = (TextView) basePickerDialog.findViewById(R.id.triver_tb_option_select_title);
        buttonView = (TextView) basePickerDialog.findViewById(R.id.triver_tb_option_select_button);
        closeButton = (ImageView) basePickerDialog.findViewById(R.id.triver_tb_option_select_close_button);
        if (titleView != null){
            titleView.setText(title);
        }
        if (buttonView != null){
            buttonView.setText(buttonText);
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null){
                    confirmListener.onConfirm(false);
                }
                dismiss();
            }
        });
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null){
                    confirmListener.onConfirm(true);
                }
                dismiss();
            }
        });
    }

    private void populateLists(){
        // A single column goes straight into listContainer. Two columns go into two FrameLayouts
        // found inside it by id, so the layout must supply both. If listContainer is missing,
        // nothing is added.
        if (singleColumn){
            List<OptionItem> datas1 = toItems(firstOptions);
            ScrollPickerView picker1 = createPicker(true, datas1, firstIndex);
            if (listContainer != null){
                listContainer.addView(picker1);
            }
        }else{
            List<OptionItem> datas1 = toItems(firstOptions);
            List<OptionItem> datas2 = toItems(secondOptions);
            ScrollPickerView picker1 = createPicker(true, datas1, firstIndex);
            ScrollPickerView picker2 = createPicker(false, datas2, secondIndex);
            if (listContainer != null){
                FrameLayout frameLayout1 = (FrameLayout) listContainer.findViewById(R.id.triver_tb_option_select_list_container_1);
                frameLayout1.addView(picker1);
                FrameLayout frameLayout2 = (FrameLayout) listContainer.findViewById(R.id.triver_tb_option_select_list_container_2);
                frameLayout2.addView(picker2);
            }
        }
    }

    /**
     * Builds one column showing 4 items with selected offset 1, with the TB picker mode enabled on
     * the view. The column fills its parent through MATCH_PARENT and is scrolled so selectedIndex
     * sits at offset 0; first is captured for the listener to report.
     */
    private ScrollPickerView createPicker(final boolean first, List<OptionItem> datas, int selectedIndex){
        ScrollPickerView scrollPickerView = new ScrollPickerView(this.getActivity());
        scrollPickerView.setTbPicker(true);
        scrollPickerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        ScrollPickerAdapter<OptionItem> pickerAdapter = new ScrollPickerAdapter.Builder<OptionItem>(this.getActivity())
                .setData(datas)                              // 设置数据集合
                .setSelectedItemOffset(1)
                .setVisibleItemCount(4)
                .setDividerColor("#ED5275")
                .setItemBinder(new OptionItemBinder())                  // 设置Item的绑定器
                .setScrollListener(new ScrollPickerAdapter.ScrollListener() {
                })
                .setOnItemSelectedListener(new ScrollPickerAdapter.OnItemSelectedListener() {
                    // Each listener instance keeps its own selectedView, so each column highlights
                    // its own selected row independently.
                    private View selectedView = null;
                    @Override
                    public void onItemSelected(View itemView) {

                        // 高亮当前选中的Item, 恢复上一个的背景色
                        if (!itemView.equals(selectedView)){
                            if (selectedView != null){
                                selectedView.setBackgroundColor(Color.parseColor("#EFEFEF"));
                            }
                            selectedView = itemView;
                            selectedView.setBackgroundColor(Color.parseColor("#EFD9D0"));
                        }

                        if (dataChangedListener != null) {
                            // Any exception from the tag cast, a null item or the listener is
                            // printed and swallowed, so a bad row does not stop scrolling.
                            try {
                                OptionItem item = (OptionItem) itemView.getTag();
                                dataChangedListener.onDataChanged(first, item.text, item.index);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                })
                .build();
        scrollPickerView.setAdapter(pickerAdapter);
        // MATCH_PARENT in both directions makes the picker fill listContainer or its FrameLayout.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        scrollPickerView.setLayoutParams(p);
        ((LinearLayoutManager) scrollPickerView.getLayoutManager()).scrollToPositionWithOffset(selectedIndex, 0);
        return scrollPickerView;
    }

    /**
     * Same wrapping as PickerDialog.toItems: each string is paired with its array position, and a
     * null or empty array gives an empty list.
     */
    private List<OptionItem> toItems(String[] renderData) {
        if (renderData == null || renderData.length == 0) {
            return new ArrayList<>();
        }
        List<OptionItem> pickerItems = new ArrayList<>(renderData.length);
        int index = 0;
        for (String s : renderData) {
            OptionItem item = new OptionItem();
            item.index = index++;
            item.text = s;
            pickerItems.add(item);
        }
        return pickerItems;
    }
    /**
     * Setters only store values. onCreateDialog reads them once, so changes after the dialog is
     * created are not shown.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setFirstOptions(String[] firstOptions) {
        this.firstOptions = firstOptions;
    }

    public void setSecondOptions(String[] secondOptions) {
        this.secondOptions = secondOptions;
    }

    public void setDataChangedListener(PickerDialog.DataChangedListener dataChangedListener) {
        this.dataChangedListener = dataChangedListener;
    }

    public void setConfirmListener(PickerDialog.ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setFirstIndex(int firstIndex) {
        this.firstIndex = firstIndex;
    }

    public void setSecondIndex(int secondIndex) {
        this.secondIndex = secondIndex;
    }

    public void setSingleColumn(boolean singleColumn) {
        this.singleColumn = singleColumn;
    }
}
