/*
 * Drives the first form page: a three-way brand choice and a three-way slogan choice drawn as
 * checked or unchecked icons, plus three text fields with live length counters. attachData turns
 * the group values in FormData into the int codes 17–19 and 33–35 and fills the fields. Between
 * attachData and detach, the codes live only in mLogoType and mSlognType, and icon clicks change
 * them. detach turns the codes back into group values and copies the field text into the same
 * FormData, so attachData must run before detach.
 */
package com.taobao.pelrerix_opensdk.auto.editForm;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.tblive_opensdk.auto.editForm.FormData;

public class Form1Process {
    private ImageView mLogoImageChooseView;
    private ImageView mLogoTextChooseView;
    private ImageView mLogoNoneChooseView;

    private ImageView mSLoganShortChooseView;
    private ImageView mSLoganLongChooseView;
    private ImageView mSLoganNoneChooseView;

    private EditText mLogoView;
    private TextView mLogoTipView;
    private EditText mSloganShortView;
    private TextView mSloganShortTipView;
    private EditText mSloganLongView;
    private TextView mSloganLongTipView;

    /**
     * The same FormData object the popup holds. detach writes straight into it.
     */
    private FormData mFormData;

    /**
     * Brand code: 17, 18 or 19. It stays 0 until a click or attachData sets it, and while it is 0,
     * detach leaves id_brand_group unchanged.
     */
    private int mLogoType;
    /**
     * Slogan code: 33, 34 or 35. Like mLogoType, a value of 0 makes detach leave id_slogan_group
     * unchanged.
     */
    private int mSlognType;

    public Form1Process(View parent) {
        mLogoImageChooseView = (ImageView) parent.findViewById(R.id.brand_image_choose_view);
        mLogoTextChooseView = (ImageView) parent.findViewById(R.id.brand_text_choose_view);
        mLogoNoneChooseView = (ImageView) parent.findViewById(R.id.brand_text_none_view);
        mSLoganShortChooseView = (ImageView) parent.findViewById(R.id.slogan_short_choose_view);
        mSLoganLongChooseView = (ImageView) parent.findViewById(R.id.slogan_long_choose_view);
        mSLoganNoneChooseView = (ImageView) parent.findViewById(R.id.slogan_none_choose_view);

        mLogoView = (EditText) parent.findViewById(R.id.brand_text_view);
        mLogoTipView = (TextView) parent.findViewById(R.id.brand_text_tip_view);
        mSloganShortView = (EditText) parent.findViewById(R.id.slogan_short_text_view);
        mSloganShortTipView = (TextView) parent.findViewById(R.id.slogan_short_text_tip_view);
        mSloganLongView = (EditText) parent.findViewById(R.id.slogan_long_text_view);
        mSloganLongTipView = (TextView) parent.findViewById(R.id.slogan_long_text_tip_view);

        // Icon clicks only record a code and redraw the icons. Nothing reaches FormData until
        // detach.
        mLogoImageChooseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLogoChoose(17);
            }
        });

        mLogoTextChooseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLogoChoose(18);
            }
        });

        mLogoNoneChooseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLogoChoose(19);
            }
        });

        mSLoganShortChooseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSLoganChoose(33);
            }
        });

        mSLoganLongChooseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSLoganChoose(34);
            }
        });

        mSLoganNoneChooseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSLoganChoose(35);
            }
        });

        // The counters are hooked before any text is set, so the setText calls in attachData
        // update them too.
        textChangeListener();
    }

    private void textChangeListener() {
        mLogoView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = mLogoView.getText().toString();
                // The counter shows the current length over 12. For example, five characters
                // display "5/12".
                mLogoTipView.setText(text.length() + "/12");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mSloganShortView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same counter for the short slogan field, recomputed on every change.
                mSloganShortTipView.setText(mSloganShortView.getText().toString().length() + "/12");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mSloganLongView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same counter for the long slogan field.
                mSloganLongTipView.setText(mSloganLongView.getText().toString().length() + "/12");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Stores the code and checks exactly one of the three brand icons. A code outside 17–19 is
     * stored but redraws nothing.
     */
    private void onLogoChoose(int type) {
        mLogoType = type;
        switch (mLogoType) {
            case 17:
                mLogoImageChooseView.setImageResource(R.drawable.icon_cc_checked);
                mLogoTextChooseView.setImageResource(R.drawable.icon_cc_unchecked);
                mLogoNoneChooseView.setImageResource(R.drawable.icon_cc_unchecked);
                break;
            case 18:
                mLogoTextChooseView.setImageResource(R.drawable.icon_cc_checked);
                mLogoImageChooseView.setImageResource(R.drawable.icon_cc_unchecked);
                mLogoNoneChooseView.setImageResource(R.drawable.icon_cc_unchecked);
                break;
            case 19:
                mLogoNoneChooseView.setImageResource(R.drawable.icon_cc_checked);
                mLogoTextChooseView.setImageResource(R.drawable.icon_cc_unchecked);
                mLogoImageChooseView.setImageResource(R.drawable.icon_cc_unchecked);
                break;
        }
    }

    /**
     * Stores the code and checks exactly one of the three slogan icons. A code outside 33–35 is
     * stored but redraws nothing.
     */
    private void onSLoganChoose(int type) {
        mSlognType = type;
        switch (mSlognType) {
            case 33:
                mSLoganShortChooseView.setImageResource(R.drawable.icon_cc_checked);
                mSLoganLongChooseView.setImageResource(R.drawable.icon_cc_unchecked);
                mSLoganNoneChooseView.setImageResource(R.drawable.icon_cc_unchecked);
                break;
            case 34:
                mSLoganLongChooseView.setImageResource(R.drawable.icon_cc_checked);
                mSLoganShortChooseView.setImageResource(R.drawable.icon_cc_unchecked);
                mSLoganNoneChooseView.setImageResource(R.drawable.icon_cc_unchecked);
                break;
            case 35:
                mSLoganNoneChooseView.setImageResource(R.drawable.icon_cc_checked);
                mSLoganShortChooseView.setImageResource(R.drawable.icon_cc_unchecked);
                mSLoganLongChooseView.setImageResource(R.drawable.icon_cc_unchecked);
                break;
        }
    }

    /**
     * Each group value is compared with the three child ids in order, for example
     * "id_slogan_child_2" selects code 34. A value matching none keeps the previous code and
     * icons. A null group or null value throws NullPointerException at equals.
     */
    public void attachData(FormData formData) {
        this.mFormData = formData;

        if(formData.id_brand_group.value.equals("id_brand_child_1")) {
            onLogoChoose(17);
        } else if(formData.id_brand_group.value.equals("id_brand_child_2")) {
            onLogoChoose(18);
        } else if(formData.id_brand_group.value.equals("id_brand_child_3")) {
            onLogoChoose(19);
        }

        if(formData.id_slogan_group.value.equals("id_slogan_child_1")) {
            onSLoganChoose(33);
        } else if(formData.id_slogan_group.value.equals("id_slogan_child_2")) {
            onSLoganChoose(34);
        } else if(formData.id_slogan_group.value.equals("id_slogan_child_3")) {
            onSLoganChoose(35);
        }

        if(!TextUtils.isEmpty(this.mFormData.id_brand_child_1.value)) {
        }
        // The brand text field is fed only from id_brand_child_2. The short and long slogan fields
        // come from id_slogan_child_1 and id_slogan_child_2.
        mLogoView.setText(this.mFormData.id_brand_child_2.value);
        mSloganShortView.setText(this.mFormData.id_slogan_child_1.value);
        mSloganLongView.setText(this.mFormData.id_slogan_child_2.value);
    }

    /**
     * Maps the recorded codes back to group values, for example code 18 becomes
     * "id_brand_child_2", so an attach followed by a detach with no edits leaves the groups as
     * they were.
     */
    public void detach() {
        switch (mLogoType) {
            case 17:
                mFormData.id_brand_group.value = "id_brand_child_1";
                break;
            case 18:
                mFormData.id_brand_group.value = "id_brand_child_2";
                break;
            case 19:
                mFormData.id_brand_group.value = "id_brand_child_3";
                break;
        }

        switch (mSlognType) {
            case 33:
                mFormData.id_slogan_group.value = "id_slogan_child_1";
                break;
            case 34:
                mFormData.id_slogan_group.value = "id_slogan_child_2";
                break;
            case 35:
                mFormData.id_slogan_group.value = "id_slogan_child_3";
                break;
        }

        // All three texts are saved whatever option is selected, so a field whose option is not
        // chosen still keeps its edits in the form.
        mFormData.id_brand_child_2.value = mLogoView.getText().toString();
        mFormData.id_slogan_child_1.value = mSloganShortView.getText().toString();
        mFormData.id_slogan_child_2.value = mSloganLongView.getText().toString();
    }
}
