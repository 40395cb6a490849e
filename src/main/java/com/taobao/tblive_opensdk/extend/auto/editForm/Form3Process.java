/*
 * Binds the price-information part of the edit form: three checkboxes (original price,
 * preferential, discount) and two title/value text pairs. attachData fills the views from the
 * shared FormData, and detach writes the checkbox states and texts back into it. isValid only
 * accepts certain combinations of the three checkboxes. Nothing here listens for changes; state is
 * read when these methods are called.
 */
package com.taobao.tblive_opensdk.extend.auto.editForm;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.taobao.tblive_opensdk.R;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;

/***
 * 动态(方案2)编辑页面：价格信息组
 */
public class Form3Process {

    //checkbox
    private CheckBox mDiscountCheckBox;
    private CheckBox mPreferentialCheckBox;
    private CheckBox mOrigPriceCheckBox;

    /**
     * Title/value pairs for the preferential and original-price rows. The discount row has only
     * its checkbox.
     */
    private EditText mPreferentialTitleView;
    private EditText mPreferentialValueView;

    private EditText mOrigPriceTitleView;
    private EditText mOrigPriceValueView;

    private FormData mFormData;

    /**
     * Only looks up views. The listeners, the Context and the data all come later, through
     * attachData and the view itself.
     */
    public Form3Process(View contentView) {

        mOrigPriceCheckBox = (CheckBox) contentView.findViewById(R.id.form3_org_price_checkbox);
        mOrigPriceTitleView = (EditText) contentView.findViewById(R.id.form3_org_price_title_edit);
        mOrigPriceValueView = (EditText) contentView.findViewById(R.id.form3_org_price_value_edit);

        mPreferentialCheckBox = (CheckBox) contentView.findViewById(R.id.form3_preferential_checkbox);
        mPreferentialTitleView = (EditText) contentView.findViewById(R.id.form3_preferential_title_edit);
        mPreferentialValueView = (EditText) contentView.findViewById(R.id.form3_preferential_value_edit);

        mDiscountCheckBox = (CheckBox) contentView.findViewById(R.id.form3_discount_checkbox);
    }

    public void attachData(FormData formData) {
        mFormData = formData;

        // setChecked takes a primitive, so a null Boolean value is treated as unchecked.
        mOrigPriceCheckBox.setChecked(Boolean.TRUE.equals(mFormData.id_orig_price_group.value));
        mOrigPriceTitleView.setText(mFormData.id_orig_price_child_1.value);
        mOrigPriceValueView.setText(mFormData.id_orig_price_child_2.value);

        mPreferentialCheckBox.setChecked(Boolean.TRUE.equals(mFormData.id_preferential_group.value));
        mPreferentialTitleView.setText(mFormData.id_preferential_child_1.value);
        mPreferentialValueView.setText(mFormData.id_preferential_child_2.value);

        mDiscountCheckBox.setChecked(Boolean.TRUE.equals(mFormData.id_discount_group.value));
    }

    public void detach() {
        // After detach the three group values are never null, because isChecked yields a primitive
        // that is boxed to TRUE or FALSE.
        mFormData.id_orig_price_child_1.value = mOrigPriceTitleView.getText().toString();
        mFormData.id_orig_price_child_2.value = mOrigPriceValueView.getText().toString();

        mFormData.id_preferential_child_1.value = mPreferentialTitleView.getText().toString();
        mFormData.id_preferential_child_2.value = mPreferentialValueView.getText().toString();

        mFormData.id_orig_price_group.value = mOrigPriceCheckBox.isChecked();
        mFormData.id_preferential_group.value = mPreferentialCheckBox.isChecked();
        mFormData.id_discount_group.value = mDiscountCheckBox.isChecked();
    }

    /**
     * Allowed: original and preferential both checked (discount either way), preferential alone,
     * or nothing checked. Everything else is rejected. For example, discount alone, or original
     * price without preferential, shows a toast and returns false.
     */
    public boolean isValid() {

        boolean isOriDiff = mOrigPriceCheckBox.isChecked();
        boolean isPreDiff = mPreferentialCheckBox.isChecked();
        boolean discountCheck = mDiscountCheckBox.isChecked();

        if (isOriDiff && isPreDiff) {

            return true;
        } else if (isPreDiff && !isOriDiff && !discountCheck) {
            return true;
        } else if (!isPreDiff && !isOriDiff && !discountCheck) {
            return true;
        } else {
            // The class keeps no Context of its own, so the checkbox's Context is used for the
            // toast.
            ToastUtils2.showToast(mOrigPriceCheckBox.getContext(), "请检查价格信息区勾选是否合理~");
            return false;
        }
    }
}
