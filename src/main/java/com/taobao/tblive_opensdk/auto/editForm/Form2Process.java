/*
 * Binds the goods-info part of an edit form to a FormData instance. attachData fills a title
 * field, a rights field and three selling-point inputs from the data, and hides the rows the data
 * marks hidden. detach copies the typed text back into the same object. Each selling-point row has
 * a select button that opens one shared popup listing that field's preset children. The popup
 * calls back select with a position, which is written into the input recorded in mSelectType.
 * attachData must run before any select button, isValid or detach is used, since all of them read
 * mFormData.
 */
package com.taobao.tblive_opensdk.auto.editForm;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.tblive_opensdk.R;
import com.taobao.tblive_opensdk.extend.auto.editForm.select.EditSelectPopwindow;
import com.taobao.pelrerix_opensdk.util.ToastUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * Acts as the popup's callback, so select is invoked by the EditSelectPopwindow created in
 * onSelectChoose.
 */
public class Form2Process implements EditSelectPopwindow.EditSelectInterface {

    private Context mContext;
    private FormData mFormData;

    // 好物信息
    private EditText mGoodTitleView;
    private TextView mGoodTitleTipView;
    private EditText mGoodRightView;
    private TextView mGoodRightTipView;
    private FrameLayout mGoodRightLayout;
    private FrameLayout mGoodSale1Layout;
    private FrameLayout mGoodSale2Layout;
    private FrameLayout mGoodSale3Layout;
    private ImageView mSale1Select;
    private EditText mSale1Input;
    private ImageView mSale2Select;
    private EditText mSale2Input;
    private ImageView mSale3Select;
    private EditText mSale3Input;
    private EditSelectPopwindow mSelectPopwindow;
    /**
     * Set to 17, 18 or 19 by the three select buttons before the popup opens; select reads it
     * afterwards to know which input and which children list the chosen position belongs to.
     */
    private int mSelectType; // 记录当前选中哪个输入项。

    public Form2Process(Context context, View parentView) {
        this.mContext = context;
        mGoodTitleView = parentView.findViewById(R.id.form2_good_title_view);
        mGoodRightView = parentView.findViewById(R.id.form2_good_right_view);
        mGoodTitleTipView = parentView.findViewById(R.id.form2_good_title_tip_view);
        mGoodRightTipView = parentView.findViewById(R.id.form2_good_right_tip_view);
        mGoodRightLayout = parentView.findViewById(R.id.form2_good_right_layout);

        mGoodSale1Layout = parentView.findViewById(R.id.form2_good_sale1_layout);
        mGoodSale2Layout = parentView.findViewById(R.id.form2_good_sale2_layout);
        mGoodSale3Layout = parentView.findViewById(R.id.form2_good_sale3_layout);

        mSale1Select = parentView.findViewById(R.id.form2_sale1_select);
        mSale1Input = parentView.findViewById(R.id.form2_sale1_input);
        mSale2Select = parentView.findViewById(R.id.form2_sale2_select);
        mSale2Input = parentView.findViewById(R.id.form2_sale2_input);
        mSale3Select = parentView.findViewById(R.id.form2_sale3_select);
        mSale3Input = parentView.findViewById(R.id.form2_sale3_input);

        // Each button passes its own code, 17, 18 or 19, which onSelectChoose and select both map
        // to selling points 1, 2 and 3.
        mSale1Select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectChoose(17);
            }
        });

        mSale2Select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectChoose(18);
            }
        });

        mSale3Select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectChoose(19);
            }
        });

        // The counters are wired here, before attachData can run, so the setText calls in
        // attachData already refresh them.
        textChangeListener();
    }

    private void textChangeListener() {
        mGoodTitleView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rebuilds the counter from the field's full text on every change; for example, a
                // 7-character title shows 7/15. Nothing in this watcher stops input beyond 15.
                mGoodTitleTipView.setText(mGoodTitleView.getText().toString().length()+"/15");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mGoodRightView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same counter scheme as the title, against 12 characters.
                mGoodRightTipView.setText(mGoodRightView.getText().toString().length()+"/12");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void onSelectChoose(int type) {

        mSelectType = type;
        // The popup is built once and reused; every later open only swaps its data.
        if (mSelectPopwindow == null) {
            mSelectPopwindow = new EditSelectPopwindow(mContext);
            mSelectPopwindow.setEditSelectInterface(this);
        }

        // An empty list is attached first, so a code with no case below still reaches show after
        // an attach with no entries.
        mSelectPopwindow.attachData(new LinkedList<FormData.ChildrenDTO>());
        switch (type) {
            case 17:
                mSelectPopwindow.attachData(mFormData.id_goods_usp_1.children);
                break;
            case 18:
                mSelectPopwindow.attachData(mFormData.id_goods_usp_2.children);
                break;
            case 19:
                mSelectPopwindow.attachData(mFormData.id_goods_usp_3.children);
                break;
        }

        mSelectPopwindow.show();
    }

    @Override
    public void select(int position) {
        mSelectPopwindow.dismiss();
        // The position indexes the children list that onSelectChoose attached for the same code,
        // so that list must not change while the popup is open; a code outside 17 to 19 only
        // dismisses.
        switch (mSelectType) {
            case 17:
                mSale1Input.setText(mFormData.id_goods_usp_1.children.get(position).value);
                break;
            case 18:
                mSale2Input.setText(mFormData.id_goods_usp_2.children.get(position).value);
                break;
            case 19:
                mSale3Input.setText(mFormData.id_goods_usp_3.children.get(position).value);
                break;
        }
    }

    public void attachData(FormData formData) {
        this.mFormData = formData;
        // setText fires the watchers from textChangeListener, so the 15 and 12 counters match the
        // loaded text.
        mGoodTitleView.setText(mFormData.id_goods_title.value);
        // The visibility of the row layouts is the only record of hidden that isValid later reads;
        // it does not look at the data again.
        mGoodRightLayout.setVisibility(mFormData.id_goods_rights.hidden ? View.GONE : View.VISIBLE);
        mGoodRightView.setText(mFormData.id_goods_rights.value);
        mSale1Input.setText(mFormData.id_goods_usp_1.value);
        mGoodSale1Layout.setVisibility(mFormData.id_goods_usp_1.hidden ? View.GONE : View.VISIBLE);
        List<FormData.ChildrenDTO> children_1 = mFormData.id_goods_usp_1.children;
        // With no preset children the select button is hidden and the input stays free text.
        if (children_1 == null || children_1.size() == 0) {
            mSale1Select.setVisibility(View.GONE);
        }

        mSale2Input.setText(mFormData.id_goods_usp_2.value);
        mGoodSale2Layout.setVisibility(mFormData.id_goods_usp_2.hidden ? View.GONE : View.VISIBLE);
        List<FormData.ChildrenDTO> children_2 = mFormData.id_goods_usp_2.children;
        if (children_2 == null || children_2.size() == 0) {
            mSale2Select.setVisibility(View.GONE);
        }

        mSale3Input.setText(mFormData.id_goods_usp_3.value);
        mGoodSale3Layout.setVisibility(mFormData.id_goods_usp_3.hidden ? View.GONE : View.VISIBLE);
        List<FormData.ChildrenDTO> children_3 = mFormData.id_goods_usp_3.children;
        if (children_3 == null || children_3.size() == 0) {
            mSale3Select.setVisibility(View.GONE);
        }
    }

    /**
     * Checks the three selling-point inputs in order and stops at the first visible row whose text
     * is empty, showing one toast and returning false. Rows hidden by attachData are skipped, so
     * with all three hidden it returns true.
     */
    public boolean isValid() {

        if (mGoodSale1Layout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(mSale1Input.getText().toString())) {
            ToastUtils.showToast(mContext, "请检查商品卖点信息是否填写~");
            return false;
        }

        if (mGoodSale2Layout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(mSale2Input.getText().toString())) {
            ToastUtils.showToast(mContext, "请检查商品卖点信息是否填写~");
            return false;
        }

        if (mGoodSale3Layout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(mSale3Input.getText().toString())) {
            ToastUtils.showToast(mContext, "请检查商品卖点信息是否填写~");
            return false;
        }

        return true;
    }

    /**
     * Writes all five fields back into the object given to attachData, hidden rows included, so a
     * hidden row keeps the text it was loaded with.
     */
    public void detach() {
        mFormData.id_goods_title.value = mGoodTitleView.getText().toString();
        mFormData.id_goods_rights.value = mGoodRightView.getText().toString();
        mFormData.id_goods_usp_1.value = mSale1Input.getText().toString();
        mFormData.id_goods_usp_2.value = mSale2Input.getText().toString();
        mFormData.id_goods_usp_3.value = mSale3Input.getText().toString();
    }
}
