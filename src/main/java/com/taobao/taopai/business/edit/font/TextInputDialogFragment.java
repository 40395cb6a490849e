/*
 * A dialog with one text field. Builder stores the typeface in the arguments and binds a target
 * fragment and request code. On confirm, the entered text, the typeface and the field's current
 * colour and size are packed into an Intent for the target. The static getters read those extras
 * back on the target's side, giving 0 for any absent number.
 */
package com.taobao.taopai.business.edit.font;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.taobao.taopai.business.R;

/**
 * Asks for a subtitle's text. Confirm hands the text, the typeface it was opened with and the
 * field's colour and size to the target fragment's onActivityResult as RESULT_OK.
 */
public class TextInputDialogFragment extends DialogFragment {

    /**
     * The typeface key serves both the arguments and the result.
     */
    private static final String KEY_TEXT = "text";
    private static final String KEY_TYPEFACE = "typeface";
    private static final String KEY_TEXT_COLOR = "text_color";
    private static final String KEY_TEXT_SIZE = "text_size";

    public static class Builder {
        private final Bundle args = new Bundle();

        public Builder setTypeface(int typeface) {
            args.putInt(KEY_TYPEFACE, typeface);
            return this;
        }

        /**
         * Setting the typeface is optional; without it the result carries 0.
         */
        public TextInputDialogFragment buildForTarget(Fragment target, int requestCode) {
            TextInputDialogFragment fragment = new TextInputDialogFragment();
            fragment.setArguments(args);
            fragment.setTargetFragment(target, requestCode);
            return fragment;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tp_edit_text_input_dialog, container, false);
        final EditText editText = view.findViewById(R.id.tp_edit_text_input);
        view.findViewById(R.id.tp_edit_text_input_confirm).setOnClickListener(v -> {
            // Empty text adds nothing: the dialog just closes.
            String text = editText.getText().toString();
            Fragment target = getTargetFragment();
            // Without a target fragment nothing is sent, but the dialog still closes.
            if (target != null && text.length() > 0) {
                Intent data = new Intent();
                data.putExtra(KEY_TEXT, text);
                data.putExtra(KEY_TYPEFACE, getArguments().getInt(KEY_TYPEFACE));
                data.putExtra(KEY_TEXT_COLOR, editText.getCurrentTextColor());
                // getTextSize is in pixels, so the target gets a pixel size.
                data.putExtra(KEY_TEXT_SIZE, editText.getTextSize());
                // Calls the target directly rather than through an activity, so the result arrives
                // before dismiss runs.
                target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
            }
            dismiss();
        });
        return view;
    }

    public static String getText(Intent data) {
        return data.getStringExtra(KEY_TEXT);
    }

    public static int getTypeface(Intent data) {
        return data.getIntExtra(KEY_TYPEFACE, 0);
    }

    public static int getTextColor(Intent data) {
        return data.getIntExtra(KEY_TEXT_COLOR, 0);
    }

    /**
     * Read as a float because the size was put as a float; it is 0 if missing.
     */
    public static float getTextSize(Intent data) {
        return data.getFloatExtra(KEY_TEXT_SIZE, 0);
    }
}
