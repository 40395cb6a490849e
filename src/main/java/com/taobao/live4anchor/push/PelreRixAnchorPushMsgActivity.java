package com.taobao.live4anchor.push;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.taobao.live4anchor.R;
import com.taobao.pelrerix_opensdk.util.DensityUtils;
import com.taobao.pelrerix_opensdk.PelreRixBaseActivity;

/**
 * TaoLive anchor push/message activity
 */
public class PelreRixAnchorPushMsgActivity extends PelreRixBaseActivity {

    /**
     * Slot 0 holds the page the activity starts on and slot 1 the other page. A null slot makes
     * showPage return without committing anything.
     */
    private Fragment[] pageFragments = new Fragment[2];

    private View anchorPushBar;

    private RadioGroup radioGroup;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.anchor_push_msg_layout);
        // Inflated against a throwaway LinearLayout with attachToRoot false, so the bar's root
        // layout params are resolved but the view stays detached until the action bar takes it.
        anchorPushBar = LayoutInflater.from(this).inflate(R.layout.anchor_push_bar_layout, new LinearLayout(this), false);

        // With no support action bar the custom bar is never shown and radioGroup stays null. The
        // bar view is still inflated, so onResume can set its label.
        if ( getSupportActionBar() != null ) {
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT );
            // Keeps the custom bar 25dp clear of the right edge.
            layoutParams.rightMargin = DensityUtils.dpToPx(this, 25.0F);
            getSupportActionBar().setCustomView(anchorPushBar, layoutParams );

            radioGroup = (RadioGroup) anchorPushBar.findViewById(R.id.radio_group);
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    // Only the checked button keeps the highlight shape. The other button's
                    // background is cleared, so exactly one looks selected.
                    if (R.id.notify == checkedId) {
                        showPage(0);
                        anchorPushBar.findViewById(R.id.notify).setBackgroundDrawable(getResources().getDrawable(R.drawable.anchor_push_bar_btn_shape));
                        anchorPushBar.findViewById(R.id.msg).setBackgroundDrawable(null);
                    } else if (R.id.msg == checkedId) {
                        showPage(1);
                        anchorPushBar.findViewById(R.id.msg).setBackgroundDrawable(getResources().getDrawable(R.drawable.anchor_push_bar_btn_shape));
                        anchorPushBar.findViewById(R.id.notify).setBackgroundDrawable(null);
                    }
                }
            });
        }

        pageFragments[0] = new PushFragment();
        // The first page is shown directly; no radio button is checked from code here.
        showPage(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Chat label shows the count in brackets, capped at "99+"; zero or less shows the bare
        // label. For example, 5 gives 聊天(5) and 150 gives 聊天(99+).
        int unReadCount = getUnreadCount();
        if (unReadCount > 0) {
            String unReadMsg = String.format("聊天(%s)", unReadCount);
            if (unReadCount > 99) {
                unReadMsg = "聊天(99+)";
            }
            ((TextView)anchorPushBar.findViewById(R.id.msg)).setText(unReadMsg);
        } else {
            ((TextView)anchorPushBar.findViewById(R.id.msg)).setText("聊天");
        }
    }

    /**
     * display the page
     * @param pageIndex the page index
     */
    private void showPage(int pageIndex) {
        // pageIndex must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
        Fragment pageFragment = pageFragments[pageIndex];
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        // An empty slot returns before commit, leaving the begun transaction unused and the other
        // pages untouched.
        if (pageFragment == null) {
            switch (pageIndex) {
                case 0: {
                    return;
                }
                case 1: {
                    return;
                }
            }
        } else {
            // The first show adds the fragment into page_fragment, tagged with its index ("0" or
            // "1"). Later shows only unhide it.
            if (!pageFragment.isAdded()) {
                fragmentTransaction.add(R.id.page_fragment, pageFragment, pageIndex + "");
            } else {
                fragmentTransaction.show(pageFragment);
            }
        }
        // Allowing state loss lets this run from the check listener even after state is saved; the
        // change may then be missing after restore.
        fragmentTransaction.commitAllowingStateLoss();

        // Other pages are hidden in their own transactions, after this one is committed.
        hidePagesExcept(pageIndex);
    }

    /**
     * hide all page except the seleted page ID
     *
     * @param pageIndex index
     */
    private void hidePagesExcept(int pageIndex) {
        // Must match the length of pageFragments.
        int pageCount = 2;
        for (int i = 0; i < pageCount; i++) {
            if (pageIndex == i) {
                continue;
            }

            Fragment pageFragment = pageFragments[i];
            if (pageFragment == null) {
                continue;
            }

            if (pageFragment.isAdded()) {
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = manager.beginTransaction();
                fragmentTransaction.hide(pageFragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * 获取未读数据
     */
    private int getUnreadCount() {
        // Returns 0 here, so the chat label shows no count.
        int unReadCount = 0;
        //对接的时候自行实现获取未读数接口，并返回。
        return unReadCount;
    }
}
