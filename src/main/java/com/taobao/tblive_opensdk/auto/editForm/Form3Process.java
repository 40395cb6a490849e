/*
 * Binds the price-info part of the edit form. attachData sets three checkboxes from the Boolean
 * group values and four text fields from their child values. detach writes the checkbox states and
 * text back into the same FormData, and isValid checks which checkbox combinations are allowed.
 * attachData must run before detach, which dereferences mFormData; isValid only reads the views.
 */
package com.taobao.tblive_opensdk.auto.editForm;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.taobao.tblive_opensdk.R;
import com.taobao.pelrerix_opensdk.util.ToastUtils;

public class Form3Process {

    private FormData mFormData;

    private CheckBox mOrigPriceCheckBox;
    private EditText mOrigPriceTitleView;
    private EditText mOrigPriceValueView;
    private CheckBox mPreferentialCheckBox;
    private EditText mPreferentialTitleView;
    private EditText mPreferentialValueView;
    private CheckBox mDiscountCheckBox;

    /**
     * Only looks up views and sets no listeners, so all state is read from the views at the time
     * detach or isValid is called.
     */
    public Form3Process(View parentView) {
        mOrigPriceCheckBox = parentView.findViewById(R.id.form3_org_price_checkbox);
        mOrigPriceTitleView = parentView.findViewById(R.id.form3_org_price_title_edit);
        mOrigPriceValueView = parentView.findViewById(R.id.form3_org_price_value_edit);
        mPreferentialCheckBox = parentView.findViewById(R.id.form3_preferential_checkbox);
        mPreferentialTitleView = parentView.findViewById(R.id.form3_preferential_title_edit);
        mPreferentialValueView = parentView.findViewById(R.id.form3_preferential_value_edit);
        mDiscountCheckBox = parentView.findViewById(R.id.form3_discount_checkbox);
    }

    public void attachData(FormData formData) {
        this.mFormData = formData;
        // The group values are Boolean, so a null from the data is treated as unchecked.
        mOrigPriceCheckBox.setChecked(Boolean.TRUE.equals(mFormData.id_orig_price_group.value));
        mOrigPriceTitleView.setText(mFormData.id_orig_price_child_1.value);
        mOrigPriceValueView.setText(mFormData.id_orig_price_child_2.value);

        mPreferentialCheckBox.setChecked(Boolean.TRUE.equals(mFormData.id_preferential_group.value));
        mPreferentialTitleView.setText(mFormData.id_preferential_child_1.value);
        mPreferentialValueView.setText(mFormData.id_preferential_child_2.value);

        mDiscountCheckBox.setChecked(Boolean.TRUE.equals(mFormData.id_discount_group.value));
    }

    public void detach() {
        mFormData.id_orig_price_child_1.value = mOrigPriceTitleView.getText().toString();
        mFormData.id_orig_price_child_2.value = mOrigPriceValueView.getText().toString();
        mFormData.id_preferential_child_1.value = mPreferentialTitleView.getText().toString();
        mFormData.id_preferential_child_2.value = mPreferentialValueView.getText().toString();
        // isChecked autoboxes into the Boolean fields, so after detach these three group values
        // are never null, unlike values coming in with the data.
        mFormData.id_orig_price_group.value = mOrigPriceCheckBox.isChecked();
        mFormData.id_preferential_group.value = mPreferentialCheckBox.isChecked();
        mFormData.id_discount_group.value = mDiscountCheckBox.isChecked();
    }

    /**
     * 判断价格信息的勾选是否合理
     *    1、原价和优惠价都勾选
     *    2、只勾选优惠价
     *    3、都不勾选
     *    这三种都为true，其余组合都返回false.
     */
    public boolean isValid() {
        boolean orginCheced = mOrigPriceCheckBox.isChecked();
        boolean preferChecked = mPreferentialCheckBox.isChecked();
        boolean discountChecked = mDiscountCheckBox.isChecked();

        // With both original and preferential prices checked, the discount box is ignored. For
        // example, preferential plus discount without original fails, and original alone fails
        // whatever the discount box says.
        if (orginCheced && preferChecked) {
            return true;
        } else if (preferChecked && !orginCheced && !discountChecked) {
            return true;
        } else if (!preferChecked && !orginCheced && !discountChecked) {
            return true;
        }

        // The toast takes the checkbox's context because this class keeps no Context of its own.
        ToastUtils.showToast(mOrigPriceCheckBox.getContext(),"请检查价格信息区勾选是否合理~");
        return false;
    }
}
