package com.taobao.pelrerix_opensdk.widget.timepick;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

/**
 * Date and time picker of the notice pages: it opens on the given year, month (1-12), day, hour and
 * minute, and on confirm hands the chosen ones, month again 1-12, to the listener and closes; the
 * listener also hears every close.
 */
public class ChangeBirthDialog extends Dialog {

    private final DatePicker mDate;
    private final TimePicker mTime;
    private OnBirthListener mListener;

    public ChangeBirthDialog(Context context, int year, int month, int day, int hour, int min) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        mDate = new DatePicker(context);
        if (year > 0 && month > 0) {
            mDate.updateDate(year, month - 1, day);
        }
        mTime = new TimePicker(context);
        mTime.setIs24HourView(true);
        mTime.setHour(hour);
        mTime.setMinute(min);
        Button confirm = new Button(context);
        confirm.setText("\u786e\u5b9a");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(mDate.getYear(), mDate.getMonth() + 1, mDate.getDayOfMonth(),
                            mTime.getHour(), mTime.getMinute());
                }
                dismiss();
            }
        });
        root.addView(mDate);
        root.addView(mTime);
        root.addView(confirm);
        setContentView(root);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.onDismiss();
                }
            }
        });
    }

    public void setBirthdayListener(OnBirthListener listener) {
        mListener = listener;
    }

    public interface OnBirthListener {
        void onClick(int year, int month, int day, int hour, int min);

        /** The dialog closed, picked or not (the notice page reloads its events for the time). */
        default void onDismiss() {
        }
    }
}
