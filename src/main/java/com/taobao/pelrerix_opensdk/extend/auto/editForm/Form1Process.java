/*
 * Drives the first form tab: two three-way radio choices, one for the brand (image, text or none)
 * and one for the slogan (short, long or none), plus three text fields with live length counters.
 * attachData maps the group value strings in FormData onto internal type codes and fills the text
 * fields. detach maps the codes back to those strings and copies the field text into the same
 * FormData. Between the two calls, the selection lives only in mLogoType and mSlognType, and the
 * check icons are repainted whenever a choice changes.
 */
package com.taobao.pelrerix_opensdk.extend.auto.editForm;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.tblive_opensdk.extend.auto.editForm.FormData;

public class Form1Process {

    /**
     * Check icons acting as a radio group for the brand choice; after onLogoChoose with a known
     * code, exactly one of them shows icon_cc_checked.
     */
    private ImageView mLogoImageChooseView;
    private ImageView mLogoTextChooseView;

    private ImageView mLogoNoneChooseView;

    /**
     * The same radio pattern for the slogan choice, repainted by onSLoganChoose.
     */
    private ImageView mSLoganShortChooseView;
    private ImageView mSLoganLongChooseView;
    private ImageView mSLoganNoneChooseView;

    /**
     * The editable brand text and the two slogan texts, each paired with a tip view that shows its
     * current length.
     */
    private EditText mLogoView;
    private TextView mLogoTipView;
    private EditText mSloganShortView;
    private TextView mSloganShortTipView;
    private EditText mSloganLongView;
    private TextView mSloganLongTipView;

    /**
     * Internal codes only: detach translates them to id_brand_child_1 to 3, and the codes
     * themselves never reach FormData.
     */
    private static final int LOGO_TYPE_IMAGE = 17;
    private static final int LOGO_TYPE_TEXT = 18;

    private static final int LOGO_TYPE_NONE = 19;

    /**
     * Slogan codes, which detach translates to id_slogan_child_1 to 3.
     */
    private static final int SLOGAN_TYPE_SHORT = 33;
    private static final int SLOGAN_TYPE_LONG = 34;
    private static final int SLOGAN_TYPE_NONE = 35;

    /**
     * Both start at 0, which matches no code, so detach leaves a group value untouched until
     * attachData or a click makes a choice.
     */
    private int mLogoType;
    private int mSlognType;

    /**
     * Looks up every control in the popup's shared content view, so that view must already contain
     * this tab's layout; each icon click selects its own code.
     */
    public Form1Process(View contentView) {

        mLogoImageChooseView = contentView.findViewById(R.id.brand_image_choose_view);
        mLogoTextChooseView = contentView.findViewById(R.id.brand_text_choose_view);

        mLogoNoneChooseView = contentView.findViewById(R.id.brand_text_none_view);

        mSLoganShortChooseView = contentView.findViewById(R.id.slogan_short_choose_view);
        mSLoganLongChooseView = contentView.findViewById(R.id.slogan_long_choose_view);
        mSLoganNoneChooseView = contentView.findViewById(R.id.slogan_none_choose_view);

        mLogoView = contentView.findViewById(R.id.brand_text_view);
        mLogoTipView = contentView.findViewById(R.id.brand_text_tip_view);
        mSloganShortView = contentView.findViewById(R.id.slogan_short_text_view);
        mSloganShortTipView = contentView.findViewById(R.id.slogan_short_text_tip_view);
        mSloganLongView = contentView.findViewById(R.id.slogan_long_text_view);
        mSloganLongTipView = contentView.findViewById(R.id.slogan_long_text_tip_view);

        mLogoImageChooseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLogoChoose(LOGO_TYPE_IMAGE);
            }
        });

        mLogoTextChooseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLogoChoose(LOGO_TYPE_TEXT);
            }
        });
        mLogoNoneChooseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLogoChoose(LOGO_TYPE_NONE);
            }
        });
        mSLoganShortChooseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSLoganChoose(SLOGAN_TYPE_SHORT);
            }
        });
        mSLoganLongChooseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSLoganChoose(SLOGAN_TYPE_LONG);
            }
        });
        mSLoganNoneChooseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSLoganChoose(SLOGAN_TYPE_NONE);
            }
        });
        textChangeListener();
    }

    /**
     * Each watcher rewrites its tip on every change, including the programmatic setText calls in
     * attachData; typing "hello" shows "5/12". The watcher only displays the length and does not
     * cut the text.
     */
    private void textChangeListener(){
        mLogoView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = mLogoView.getText().toString().length();
                mLogoTipView.setText(length+"/12");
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
                int length = mSloganShortView.getText().toString().length();
                mSloganShortTipView.setText(length+"/12");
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
                int length = mSloganLongView.getText().toString().length();
                mSloganLongTipView.setText(length+"/12");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Stores the code first, then paints that icon checked and the other two unchecked; an unknown
     * code is stored but leaves the icons as they were.
     */
    private void onLogoChoose(int position) {
        this.mLogoType = position;
        switch (mLogoType) {
            case LOGO_TYPE_IMAGE:
                mLogoImageChooseView.setImageResource(R.drawable.icon_cc_checked);
                mLogoTextChooseView.setImageResource(R.drawable.icon_cc_unchecked);
                mLogoNoneChooseView.setImageResource(R.drawable.icon_cc_unchecked);
                break;
            case LOGO_TYPE_TEXT:
                mLogoTextChooseView.setImageResource(R.drawable.icon_cc_checked);
                mLogoImageChooseView.setImageResource(R.drawable.icon_cc_unchecked);
                mLogoNoneChooseView.setImageResource(R.drawable.icon_cc_unchecked);
                break;
            case LOGO_TYPE_NONE:
                mLogoNoneChooseView.setImageResource(R.drawable.icon_cc_checked);
                mLogoTextChooseView.setImageResource(R.drawable.icon_cc_unchecked);
                mLogoImageChooseView.setImageResource(R.drawable.icon_cc_unchecked);
                break;
            default:
                break;
        }
    }

    /**
     * Works like onLogoChoose for the slogan group; an unknown code is stored without any repaint.
     */
    private void onSLoganChoose(int position) {
        this.mSlognType = position;
        switch (mSlognType) {
            case SLOGAN_TYPE_LONG:
                mSLoganLongChooseView.setImageResource(R.drawable.icon_cc_checked);
                mSLoganShortChooseView.setImageResource(R.drawable.icon_cc_unchecked);
                mSLoganNoneChooseView.setImageResource(R.drawable.icon_cc_unchecked);
                break;
            case SLOGAN_TYPE_SHORT:
                mSLoganShortChooseView.setImageResource(R.drawable.icon_cc_checked);
                mSLoganLongChooseView.setImageResource(R.drawable.icon_cc_unchecked);
                mSLoganNoneChooseView.setImageResource(R.drawable.icon_cc_unchecked);
                break;
            case SLOGAN_TYPE_NONE:
                mSLoganNoneChooseView.setImageResource(R.drawable.icon_cc_checked);
                mSLoganShortChooseView.setImageResource(R.drawable.icon_cc_unchecked);
                mSLoganLongChooseView.setImageResource(R.drawable.icon_cc_unchecked);
                break;
        }
    }

    /**
     * Set by attachData and written by detach; it is the popup's shared object, so detach must
     * come after attachData.
     */
    private FormData mFormData;

    /**
     * A group value matching none of the three strings keeps the previous choice; for example, a
     * stored value of id_brand_child_9 leaves mLogoType as it was.
     */
    public void attachData(FormData formData) {
        mFormData = formData;

        // Brand mapping: child_1 means image, child_2 text and child_3 none.
        if (formData.id_brand_group.value.equals("id_brand_child_1")) {
            onLogoChoose(LOGO_TYPE_IMAGE);
        } else if (formData.id_brand_group.value.equals("id_brand_child_2")) {
            onLogoChoose(LOGO_TYPE_TEXT);
        } else if (formData.id_brand_group.value.equals("id_brand_child_3")) {
            onLogoChoose(LOGO_TYPE_NONE);
        }
        // Slogan mapping: child_1 means short, child_2 long and child_3 none.
        if (formData.id_slogan_group.value.equals("id_slogan_child_1")) {
            onSLoganChoose(SLOGAN_TYPE_SHORT);
        } else if (formData.id_slogan_group.value.equals("id_slogan_child_2")) {
            onSLoganChoose(SLOGAN_TYPE_LONG);
        } else if (formData.id_slogan_group.value.equals("id_slogan_child_3")) {
            onSLoganChoose(SLOGAN_TYPE_NONE);
        }

        TextUtils.isEmpty(mFormData.id_brand_child_1.value);
        // Only id_brand_child_2 feeds the brand text field, and the slogan texts come from
        // id_slogan_child_1 and id_slogan_child_2. Setting them fires the watchers, so the
        // counters match the loaded text.
        mLogoView.setText(mFormData.id_brand_child_2.value);
        mSloganShortView.setText(mFormData.id_slogan_child_1.value);
        mSloganLongView.setText(mFormData.id_slogan_child_2.value);
    }

    /**
     * Writes this tab's state back into the attached FormData; the popup calls it just before
     * serializing that object.
     */
    public void detach() {
        // Reverses the mapping in attachData; for example, a click on the text icon stores 18, and
        // this writes id_brand_child_2.
        switch (mLogoType) {
            case LOGO_TYPE_IMAGE:
                mFormData.id_brand_group.value = "id_brand_child_1";
                break;
            case LOGO_TYPE_TEXT:
                mFormData.id_brand_group.value = "id_brand_child_2";
                break;
            case LOGO_TYPE_NONE:
                mFormData.id_brand_group.value = "id_brand_child_3";
                break;
        }
        switch (mSlognType) {
            case SLOGAN_TYPE_SHORT:
                mFormData.id_slogan_group.value = "id_slogan_child_1";
                break;
            case SLOGAN_TYPE_LONG:
                mFormData.id_slogan_group.value = "id_slogan_child_2";
                break;
            case SLOGAN_TYPE_NONE:
                mFormData.id_slogan_group.value = "id_slogan_child_3";
                break;
        }
        // The text fields overwrite their entries whichever choice is selected; id_brand_child_1
        // is not written here.
        mFormData.id_brand_child_2.value = mLogoView.getText().toString();
        mFormData.id_slogan_child_1.value = mSloganShortView.getText().toString();
        mFormData.id_slogan_child_2.value = mSloganLongView.getText().toString();
    }
}
