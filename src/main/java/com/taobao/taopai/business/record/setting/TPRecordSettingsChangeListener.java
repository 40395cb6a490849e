/*
 * Handles checks in the record settings radio group. It stores the checked id as the group's tag
 * and, for the four size buttons, passes a numeric code to the activity's
 * onSettingsCheckedChanged.
 */
package com.taobao.taopai.business.record.setting;

import com.taobao.taopai.business.R;

import android.support.annotation.IdRes;
import android.widget.RadioGroup;

import com.taobao.taopai.business.TPRecordVideoActivity;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.utils.TPLogUtils;

public class TPRecordSettingsChangeListener
        implements RadioGroup.OnCheckedChangeListener {

    protected TPRecordVideoActivity mContext;
    private final RecorderModel model;

    public TPRecordSettingsChangeListener(TPRecordVideoActivity context, RecorderModel model) {
        this.mContext = context;
        this.model = model;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        TPLogUtils.info("checkedId :" + checkedId);
        // The tag is set before the branches, so ignored and unknown ids are recorded too.
        group.setTag(checkedId);
        if (checkedId == R.id.radioButton_open_self_timer) {
            // self timer options are not handled here
        } else if (checkedId == R.id.radioButton_stop_self_timer) {
            // self timer options are not handled here
        } else if (checkedId == R.id.radioButton_size_1) {
            // When the activity reference is null, the size choice is only tagged and logged.
            if (mContext != null) {
                mContext.onSettingsCheckedChanged(2);
            }
        } else if (checkedId == R.id.radioButton_size_9) {
            if (mContext != null) {
                mContext.onSettingsCheckedChanged(1);
            }
        } else if (checkedId == R.id.radioButton_size_16) {
            if (mContext != null) {
                mContext.onSettingsCheckedChanged(4);
            }
        } else if (checkedId == R.id.radioButton_size_34) {
            if (mContext != null) {
                mContext.onSettingsCheckedChanged(8);
            }
        } else {
            // Unmatched ids are logged as warnings instead of throwing.
            TPLogUtils.w("no this id : " + checkedId);
        }
    }
}
