/*
 * Binds the product-basics part of an edit form: a title, a rights text and three selling-point
 * inputs, each with an optional picker icon. attachData stores the FormData object and fills the
 * views from it. isValid, detach and the picker callbacks all read that stored object, so
 * attachData must run before any of them. Tapping a picker icon records which slot was tapped in
 * mSelectType and opens one shared popup with that slot's option list. The popup calls
 * select(position), which copies the chosen option into the matching input. detach writes all five
 * texts back into the same FormData object in place.
 */
package com.taobao.tblive_opensdk.extend.auto.editForm;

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
import com.taobao.pelrerix_opensdk.util.ToastUtils2;

import java.util.LinkedList;

/**
 * 动态(方案2)编辑页面：商品基础属性
 */
public class Form2Process implements EditSelectPopwindow.EditSelectInterface{

    private EditText mGoodTitleView;//商品标题
    private EditText mGoodRightView;//商品权益

    /**
     * Each tip view shows the current character count over a fixed number, 15 for the title and 12
     * for the rights text.
     */
    private TextView mGoodTitleTipView;//标题数量限制
    private TextView mGoodRightTipView;//标题权益数量限制

    private ImageView mSale1Select;
    private EditText mSale1Input;
    private ImageView mSale2Select;
    private EditText mSale2Input;
    private ImageView mSale3Select;
    private EditText mSale3Input;

    /**
     * The popup is built on the first tap and reused for every later tap. This object is its
     * callback target.
     */
    private EditSelectPopwindow mSelectPopwindow;

    private FrameLayout mGoodRightLayout;//商品权益模块
    private FrameLayout mGoodSale1Layout;
    private FrameLayout mGoodSale2Layout;
    private FrameLayout mGoodSale3Layout;

    /**
     * Set by onSelectChoose before the popup opens and read later in select(), so one popup can
     * serve all three slots. The three constants below are only used as switch keys.
     */
    private int mSelectType;
    private final static int TYPE_SELECT_SALE1 = 17;
    private final static int TYPE_SELECT_SALE2 = 18;
    private final static int TYPE_SELECT_SALE3 = 19;

    /**
     * The same instance the caller passed in. detach changes its fields directly rather than
     * returning a copy.
     */
    private FormData mFormData;

    private Context mContext;

    public Form2Process(Context context, View contentView) {
        mContext = context;
        mGoodTitleView = (EditText) contentView.findViewById(R.id.form2_good_title_view);
        mGoodRightView = (EditText) contentView.findViewById(R.id.form2_good_right_view);

        mGoodTitleTipView = (TextView) contentView.findViewById(R.id.form2_good_title_tip_view);
        mGoodRightTipView = (TextView) contentView.findViewById(R.id.form2_good_right_tip_view);

        mGoodRightLayout = (FrameLayout) contentView.findViewById(R.id.form2_good_right_layout);
        mGoodSale1Layout = (FrameLayout) contentView.findViewById(R.id.form2_good_sale1_layout);
        mGoodSale2Layout = (FrameLayout) contentView.findViewById(R.id.form2_good_sale2_layout);
        mGoodSale3Layout = (FrameLayout) contentView.findViewById(R.id.form2_good_sale3_layout);

        mSale1Select = (ImageView) contentView.findViewById(R.id.form2_sale1_select);
        mSale1Input = (EditText) contentView.findViewById(R.id.form2_sale1_input);
        mSale2Select = (ImageView) contentView.findViewById(R.id.form2_sale2_select);
        mSale2Input = (EditText) contentView.findViewById(R.id.form2_sale2_input);
        mSale3Select = (ImageView) contentView.findViewById(R.id.form2_sale3_select);
        mSale3Input = (EditText) contentView.findViewById(R.id.form2_sale3_input);

        // Each icon passes its own slot constant, and that constant picks both the option list
        // shown and the input that receives the choice.
        mSale1Select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSelectChoose(TYPE_SELECT_SALE1);
            }
        });

        mSale2Select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSelectChoose(TYPE_SELECT_SALE2);
            }
        });

        mSale3Select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSelectChoose(TYPE_SELECT_SALE3);
            }
        });

        // The watchers are added once, here. Because they are in place before attachData runs, its
        // setText calls also fire them, so the counters match the loaded text.
        textChangeListener();
    }

    /***
     * 监听文字改变事件
     */
    private void textChangeListener() {
        mGoodTitleView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The whole current text is read rather than the changed range, and String.length
                // counts UTF-16 units. For example, a 7-character title shows "7/15". Nothing here
                // cuts text that goes over the number.
                String editStr = mGoodTitleView.getText().toString();
                mGoodTitleTipView.setText(editStr.length() + "/15");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mGoodRightView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                String editStr = mGoodRightView.getText().toString();
                // Same counting as the title, against 12. For example, 13 characters shows
                // "13/12".
                mGoodRightTipView.setText(editStr.length() + "/12");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /***
     * 打开对应卖点的选择弹窗
     */
    private void onSelectChoose(int selectType) {
        // Must be stored before show(), because select() uses it to choose which input and which
        // list to read.
        mSelectType = selectType;
        if (mSelectPopwindow == null) {
            mSelectPopwindow = new EditSelectPopwindow(mContext);
            mSelectPopwindow.setEditSelectInterface(this);
        }
        // An empty list is attached first, so if selectType matched no case below, the popup would
        // not keep the options left over from the previous slot.
        mSelectPopwindow.attachData(new LinkedList<FormData.ChildrenDTO>());
        switch (selectType){
            case TYPE_SELECT_SALE1:
                // The slot's own list is handed over. select() later indexes this same list, so
                // popup positions must follow its order.
                mSelectPopwindow.attachData(mFormData.id_goods_usp_1.children);
                break;
            case TYPE_SELECT_SALE2:
                mSelectPopwindow.attachData(mFormData.id_goods_usp_2.children);
                break;
            case TYPE_SELECT_SALE3:
                mSelectPopwindow.attachData(mFormData.id_goods_usp_3.children);
                break;
        }
        mSelectPopwindow.show();
    }

    @Override
    public void select(int position) {

        // The popup is closed first. The chosen text is then written into whichever slot opened
        // it.
        mSelectPopwindow.dismiss();//选择关闭
        switch (mSelectType){
            case TYPE_SELECT_SALE1:
                // position indexes the slot's children list. For example, picking position 1 of
                // options "A","B" sets the input to "B". The user can still edit that text
                // afterwards.
                mSale1Input.setText(mFormData.id_goods_usp_1.children.get(position).value);
                break;
            case TYPE_SELECT_SALE2:
                mSale2Input.setText(mFormData.id_goods_usp_2.children.get(position).value);
                break;
            case TYPE_SELECT_SALE3:
                mSale3Input.setText(mFormData.id_goods_usp_3.children.get(position).value);
                break;
        }
    }

    /**
     * Replaces the stored form data and refreshes every view from it. It can be called again with
     * new data.
     */
    public void attachData(FormData formData) {
        mFormData = formData;
        mGoodTitleView.setText(mFormData.id_goods_title.value);

        // The rights block is hidden only when hidden is true. FormData defaults it to false, so
        // the block stays visible unless the data says otherwise.
        mGoodRightLayout.setVisibility(mFormData.id_goods_rights.hidden ? View.GONE : View.VISIBLE);
        mGoodRightView.setText(mFormData.id_goods_rights.value);

        mSale1Input.setText(mFormData.id_goods_usp_1.value);
        mGoodSale1Layout.setVisibility(mFormData.id_goods_usp_1.hidden?View.GONE:View.VISIBLE);
        // The icon is hidden when the slot has no options, whether the list is null or empty. The
        // slot is then typed by hand.
        if (mFormData.id_goods_usp_1.children == null || mFormData.id_goods_usp_1.children.size() == 0){
            mSale1Select.setVisibility(View.GONE);
        }

        mSale2Input.setText(mFormData.id_goods_usp_2.value);
        mGoodSale2Layout.setVisibility(mFormData.id_goods_usp_2.hidden?View.GONE:View.VISIBLE);
        if (mFormData.id_goods_usp_2.children == null || mFormData.id_goods_usp_2.children.size() == 0){
            mSale2Select.setVisibility(View.GONE);
        }

        mSale3Input.setText(mFormData.id_goods_usp_3.value);
        mGoodSale3Layout.setVisibility(mFormData.id_goods_usp_3.hidden?View.GONE:View.VISIBLE);
        if (mFormData.id_goods_usp_3.children == null || mFormData.id_goods_usp_3.children.size() == 0){
            mSale3Select.setVisibility(View.GONE);
        }
    }

    /**
     * Only slots whose layout is visible are checked, so a hidden slot may stay empty. It stops at
     * the first empty visible slot, shows a toast and returns false. Title and rights are not
     * checked. TextUtils.isEmpty treats a space as filled.
     */
    public boolean isValid() {
        if (mGoodSale1Layout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(mSale1Input.getText().toString())) {
            ToastUtils2.showToast(mContext, "请检查商品卖点信息是否填写~");
            return false;
        }
        if (mGoodSale2Layout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(mSale2Input.getText().toString())) {
            ToastUtils2.showToast(mContext, "请检查商品卖点信息是否填写~");
            return false;
        }
        if (mGoodSale3Layout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(mSale3Input.getText().toString())) {
            ToastUtils2.showToast(mContext, "请检查商品卖点信息是否填写~");
            return false;
        }
        return true;
    }

    /**
     * Copies every input back, including those in hidden layouts, overwriting the values
     * attachData loaded.
     */
    public void detach() {
        mFormData.id_goods_title.value = mGoodTitleView.getText().toString();
        mFormData.id_goods_rights.value = mGoodRightView.getText().toString();
        mFormData.id_goods_usp_1.value = mSale1Input.getText().toString();
        mFormData.id_goods_usp_2.value = mSale2Input.getText().toString();
        mFormData.id_goods_usp_3.value = mSale3Input.getText().toString();
    }
}
