/*
 * Holds a logo image, a tip text and a count badge, and switches between two looks based on a
 * count. Each constructor calls init, which inflates the layout into this view and caches the
 * three child views. updateUI then works only on those cached views, so it has no effect until
 * init has found all three.
 */
package com.taobao.taopai.business.record.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.view.BadgeView;

public class FileManagerView extends LinearLayout{

    private ImageView imgFileLogo;
    private TextView tvFileTips;
    private BadgeView bvFileNum;

    public FileManagerView(Context context) {
        super(context);
        init(context);
    }

    public FileManagerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FileManagerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflating with this view as root attaches the layout's children directly to it, which is why
     * findViewById on this view finds them. The badge background uses the same color as the
     * unfinished tip text in updateUI.
     */
    public void init(Context context){
        final LayoutInflater inflater
                = LayoutInflater.from(context);

        inflater.inflate(R.layout.taopai_picker_file_manger, this);

        imgFileLogo = (ImageView) findViewById(R.id.img_picker_file_manage);
        tvFileTips = (TextView) findViewById(R.id.tv_picker_file_manage);
        bvFileNum = (BadgeView) findViewById(R.id.bv_piker_file_num);
        bvFileNum.setBackground(9, Color.parseColor("#FFB700"));

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

            }
        });
    }



    /**
     * Any non-zero count, negative included, selects the unfinished look. For example, 3 shows the
     * unfinished tip in amber and a badge reading 3, and hides the logo. A count of 0 shows the
     * file-manage tip in white, hides the badge and shows the logo.
     */
    public void updateUI(int localNum) {
        // If the layout lacks any of the three ids, the matching field is null and the whole call
        // is silently ignored.
        if(tvFileTips != null && bvFileNum != null && imgFileLogo != null){
            if(localNum != 0){
                tvFileTips.setText(getResources().getText(R.string.taopai_picker_unfinished));
                tvFileTips.setTextColor(Color.parseColor("#FFB700"));
                bvFileNum.setBadgeCount(localNum);
                bvFileNum.setVisibility(View.VISIBLE);
                imgFileLogo.setVisibility(View.GONE);
            }else{
                tvFileTips.setText(getResources().getText(R.string.taopai_picker_file_manage));
                tvFileTips.setTextColor(Color.parseColor("#FFFFFF"));
                bvFileNum.setVisibility(View.GONE);
                imgFileLogo.setVisibility(View.VISIBLE);
            }
        }

    }
}
