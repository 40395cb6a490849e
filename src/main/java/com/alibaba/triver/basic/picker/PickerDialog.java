/*
 * A DialogFragment that shows one or two scrolling picker columns built from string arrays.
 * Callers configure texts, options, start indexes, column mode and listeners through the setters;
 * onViewCreated reads them once to fill the title and buttons and to call buildPickers. Each
 * selection in a column reports to DataChangedListener whether it is the first column, plus the
 * item text and its array position. Confirm and cancel report true or false to ConfirmListener and
 * then dismiss.
 */
package com.alibaba.triver.basic.picker;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.triver.basic.api.R;
import com.alibaba.triver.basic.picker.library.adapter.ScrollPickerAdapter;
import com.alibaba.triver.basic.picker.library.view.ScrollPickerView;

import java.util.ArrayList;
import java.util.List;

public class PickerDialog extends DialogFragment {
    private String title;
    private String confirmText;
    private String cancelText;
    private String[] firstOptions;
    private String[] secondOptions;

    private TextView titleView;
    private TextView confirmView;
    private TextView cancelView;
    private LinearLayout container;

    private View rootView;
    /**
     * Start positions that each column scrolls to when built. They default to 0 and are not
     * range-checked here.
     */
    private int firstIndex;
    private int secondIndex;

    private DataChangedListener dataChangedListener;
    private ConfirmListener confirmListener;
    /**
     * Defaults to a single column, so secondOptions and secondIndex are read only after
     * setSingleColumn(false).
     */
    private boolean singleColumn = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; rootView is kept so that onViewCreated looks up child views
        // from it.
        rootView = inflater.inflate(R.layout.view_picker_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = (TextView) rootView.findViewById(R.id.picker_title);
        confirmView = (TextView) rootView.findViewById(R.id.picker_confirm);
        cancelView = (TextView) rootView.findViewById(R.id.picker_cancel);
        container = (LinearLayout) rootView.findViewById(R.id.picker_container);
        titleView.setText(this.title);
        confirmView.setText(this.confirmText);
        cancelView.setText(this.cancelText);
        // Both buttons notify the listener first and then dismiss, and they still dismiss when no
        // listener is set.
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onConfirm(true);
                }
                PickerDialog.this.dismiss();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onConfirm(false);
                }
                PickerDialog.this.dismiss();
            }
        });
        // Must run after container is looked up above. Each call appends new columns to container
        // rather than replacing the existing ones.
        buildPickers();
    }


    /**
     * Builds each column as a ScrollPickerView with a LinearLayoutManager and an adapter using the
     * same builder settings and PickerItemBinder. After adding a column, it scrolls that column so
     * its start index sits at offset 0. Any change to the shared settings has to be made in all
     * three builders.
     */
    public void buildPickers() {
        if (singleColumn) {
            List<PickerItem> firstDatas = toItems(firstOptions);
            ScrollPickerView scrollPickerView = new ScrollPickerView(getActivity());
            scrollPickerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            ScrollPickerAdapter<PickerItem> pickerAdapter = new ScrollPickerAdapter.Builder<PickerItem>(getActivity())
                    .setData(firstDatas)                              // 设置数据集合
                    .setSelectedItemOffset(2)
                    .setVisibleItemCount(5)
                    .setDividerColor("#ED5275")
                    .setItemBinder(new PickerItemBinder())                  // 设置Item的绑定器
                    .setOnItemSelectedListener(new ScrollPickerAdapter.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(View itemView) {
                            // The tag is the PickerItem that PickerItemBinder.bindView stored. A
                            // row bound with null data has a null tag and is skipped here.
                            PickerItem item = (PickerItem) itemView.getTag();
                            if (dataChangedListener != null && item != null) {
                                dataChangedListener.onDataChanged(true, item.text, item.index);
                            }
                        }
                    }).build();
            scrollPickerView.setAdapter(pickerAdapter);
            container.addView(scrollPickerView);

            // 滚动到选中的Item
            scrollPickerView.scrollToPosition(firstIndex);

            // 利用LinearLayoutManager的scrollToPositionWithOffset()方法滚动到相应位置
            ((LinearLayoutManager) scrollPickerView.getLayoutManager()).scrollToPositionWithOffset(firstIndex, 0);
        } else {
            List<PickerItem> firstDatas = toItems(firstOptions);

            ScrollPickerView scrollPickerView = new ScrollPickerView(getActivity());
            scrollPickerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            ScrollPickerAdapter<PickerItem> pickerAdapter = new ScrollPickerAdapter.Builder<PickerItem>(getActivity())
                    .setData(firstDatas)                              // 设置数据集合
                    .setSelectedItemOffset(2)
                    .setVisibleItemCount(5)
                    .setDividerColor("#ED5275")
                    .setItemBinder(new PickerItemBinder())                  // 设置Item的绑定器
                    .setOnItemSelectedListener(new ScrollPickerAdapter.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(View itemView) {
                            PickerItem item = (PickerItem) itemView.getTag();
                            if (dataChangedListener != null) {
                                dataChangedListener.onDataChanged(true, item.text, item.index);
                            }
                        }
                    }).build();
            scrollPickerView.setAdapter(pickerAdapter);

            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels: 16 on the right of the first column plus 16 on the left of
            // the second leaves a 32 px gap between them.
            p.setMargins(0, 0, 16, 0);
            scrollPickerView.setLayoutParams(p);
            container.addView(scrollPickerView);
            // 利用LinearLayoutManager的scrollToPositionWithOffset()方法滚动到相应位置
            ((LinearLayoutManager) scrollPickerView.getLayoutManager()).scrollToPositionWithOffset(firstIndex, 0);
            // The second column is built like the first but starts at secondIndex and reports
            // first = false.
            List<PickerItem> secondDatas = toItems(secondOptions);

            ScrollPickerView scrollPickerViewL = new ScrollPickerView(getActivity());
            scrollPickerViewL.setLayoutManager(new LinearLayoutManager(getActivity()));
            ScrollPickerAdapter<PickerItem> pickerAdapterL = new ScrollPickerAdapter.Builder<PickerItem>(getActivity())
                    .setData(secondDatas)                              // 设置数据集合
                    .setSelectedItemOffset(2)
                    .setVisibleItemCount(5)
                    .setDividerColor("#ED5275")
                    .setItemBinder(new PickerItemBinder())                  // 设置Item的绑定器
                    .setOnItemSelectedListener(new ScrollPickerAdapter.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(View itemView) {
                            PickerItem item = (PickerItem) itemView.getTag();
                            // first = false tells the listener that the selection came from the
                            // second column.
                            if (dataChangedListener != null) {
                                dataChangedListener.onDataChanged(false, item.text, item.index);
                            }
                        }
                    }).build();
            scrollPickerViewL.setAdapter(pickerAdapterL);

            LinearLayout.LayoutParams pL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            pL.setMargins(16, 0, 0, 0);
            scrollPickerViewL.setLayoutParams(pL);
            container.addView(scrollPickerViewL);
            // 利用LinearLayoutManager的scrollToPositionWithOffset()方法滚动到相应位置
            ((LinearLayoutManager) scrollPickerViewL.getLayoutManager()).scrollToPositionWithOffset(secondIndex, 0);
        }
    }

    /**
     * Wraps each string with its position. For example, {"A","B"} becomes (0,"A"),(1,"B"). Null
     * elements are kept as null text, and a null or empty array gives an empty list, which still
     * produces an empty column.
     */
    private List<PickerItem> toItems(String[] textArray) {
        if (textArray == null || textArray.length == 0) {
            return new ArrayList<>();
        }
        List<PickerItem> pickerItems = new ArrayList<>(textArray.length);
        int index = 0;
        for (String text : textArray) {
            PickerItem item = new PickerItem();
            item.index = index++;
            item.text = text;
            pickerItems.add(item);
        }
        return pickerItems;
    }

    /**
     * Like the other setters, this only stores a value. It affects the view only if set before
     * onViewCreated, or before a later buildPickers call, which appends new columns.
     */
    public void setSingleColumn(boolean singleColumn) {
        this.singleColumn = singleColumn;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setFirstOptions(String[] firstOptions) {
        this.firstOptions = firstOptions;
    }

    public void setSecondOptions(String[] secondOptions) {
        this.secondOptions = secondOptions;
    }

    public void setFirstIndex(int firstIndex) {
        this.firstIndex = firstIndex;
    }

    public void setSecondIndex(int secondIndex) {
        this.secondIndex = secondIndex;
    }


    public void setDataChangedListener(DataChangedListener dataChangedListener) {
        this.dataChangedListener = dataChangedListener;
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface DataChangedListener {
        /**
         * first is true for the first column, and index is the item's position in that column's
         * options array.
         */
        void onDataChanged(boolean first, String text, int index);
    }

    public interface ConfirmListener {
        /**
         * sure is true from the confirm button and false from cancel; in this class only these two
         * buttons call it.
         */
        void onConfirm(boolean sure);
    }
}
