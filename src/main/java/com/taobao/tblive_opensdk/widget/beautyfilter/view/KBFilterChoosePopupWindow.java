/*
 * Popup offering a file choice, with a close button and a checkbox. Tapping the choose-file view,
 * when the layout has one, first stores a per-user preference flag if the box is checked, then
 * calls the registered listener's onFile if one is set, and finally dismisses the popup. The
 * listener is read at click time, so it only has to be set before the tap.
 */
package com.taobao.tblive_opensdk.widget.beautyfilter.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.tblive_opensdk.R;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;

public class KBFilterChoosePopupWindow extends LiveBasePopupWindow {
    private CheckBox mCheckBox;
    private ViewGroup mContentView;
    private FileChooseListener mOnFilterChooseInterface;

    public KBFilterChoosePopupWindow(Context context, boolean isDarenFullScreen) {
        // The dialog style depends on isDarenFullScreen.
        super(context, isDarenFullScreen? R.style.talent_daren_dialog:R.style.talent_right_dialog,false);
    }

    @Override
    public View onCreateContentView() {
        mContentView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.tb_anchor_choose_filter_file, null);
        mContentView.findViewById(R.id.filter_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mCheckBox = mContentView.findViewById(R.id.no_tips_check);

        // The choose-file view may be absent from the inflated layout, so its click handler is
        // attached only when the view is found.
        if(mContentView.findViewById(R.id.tv_choose_upload_file)!=null){
            mContentView.findViewById(R.id.tv_choose_upload_file).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mCheckBox.isChecked()){
                        // The key is suffixed with the current user id, so the flag is kept per
                        // account; this code only ever writes true.
                        PreferenceUtils.putBoolean(mContext, "no_file_tips"+ Login.getUserId(), true);
                    }
                    if(mOnFilterChooseInterface!=null){
                        mOnFilterChooseInterface.onFile();
                    }
                    // Dismisses even when no listener is set.
                    dismiss();

                }
            });
        }
        return mContentView;
    }

    @Override
    public void show() {
        super.show();
    }

    public void setOnFilterChooseInterface(FileChooseListener onFilterChooseInterface) {
        this.mOnFilterChooseInterface = onFilterChooseInterface;
    }


    public interface FileChooseListener {
        void onFile();
    }
}
