/*
 * A vertical bar that builds its own children in code: the chosen contacts as one line of names, a
 * name input, a remark input and a send button. Focus on either input switches to EDIT mode, and
 * submitting or a vertical swipe of the list switches back. mUsers holds the chosen contacts; each
 * add or remove redraws the names and, while the name input is empty, fills it from the
 * IHandleDataInfo. Submitting stores the typed name as the recommend name, then hands the name and
 * remark to the listener. Every size change reports the bar's height to the listener.
 */
package com.taobao.share.core.contacts.control;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.contacts.data.member.ContactMember;
import com.taobao.share.core.contacts.share.IHandleDataInfo;
import com.taobao.share.core.contacts.ui.SwipeDetectorListView;
import com.taobao.share.core.contacts.ui.SwipeDetectorListener;

import java.util.ArrayList;

/**
 * The send bar of the contacts share screen: the chosen contacts, the name to sign the share
 * with (offered by the IHandleDataInfo), a remark, and the send button. While the name or remark
 * is being edited the bar is in EDIT mode; a tap on the name offers the recommend name in a small
 * pop (the convenient pop) above it.
 */
public class ContactsShareSendControl extends LinearLayout {

    /**
     * Only switchEditMode changes the mode.
     */
    public enum FloatMode {
        NORMAL, EDIT
    }

    public interface OnItemActionListener {
        void onSubmitClick(String name, String remarkText);

        void onSendLayoutChanged(int height);
    }

    /**
     * In the order added.
     */
    private final ArrayList<ContactMember> mUsers = new ArrayList<>();
    private final TextView mUsersView;
    private final EditText mNameEdit;
    private final EditText mRemarkEdit;
    private FloatMode mFloatMode = FloatMode.NORMAL;
    private IHandleDataInfo mHandleDataInfo;
    private OnItemActionListener mListener;
    private PopupWindow mConvenientPop;

    public ContactsShareSendControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mUsersView = new TextView(context);
        addView(mUsersView);
        mNameEdit = new EditText(context);
        mNameEdit.setHint("你的名字");
        addView(mNameEdit);
        mRemarkEdit = new EditText(context);
        mRemarkEdit.setHint("说点什么");
        addView(mRemarkEdit);
        Button send = new Button(context);
        send.setText("发送");
        addView(send);

        // Only gaining focus changes the mode; losing focus leaves EDIT mode on until
        // switchEditMode(false) is called.
        OnFocusChangeListener editFocus = (v, hasFocus) -> {
            if (hasFocus) {
                switchEditMode(true);
            }
        };
        mNameEdit.setOnFocusChangeListener(editFocus);
        mRemarkEdit.setOnFocusChangeListener(editFocus);
        // A tap on the name input opens the pop, even when it already has focus.
        mNameEdit.setOnClickListener(v -> showConvenientPop());
        send.setOnClickListener(v -> submit());
    }

    public void setHandleDataInfo(IHandleDataInfo handleDataInfo) {
        mHandleDataInfo = handleDataInfo;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        mListener = listener;
    }

    public FloatMode getFloatMode() {
        return mFloatMode;
    }

    /** Enters or leaves EDIT mode; leaving it drops the focus of the inputs and closes the pop. */
    public void switchEditMode(boolean edit) {
        mFloatMode = edit ? FloatMode.EDIT : FloatMode.NORMAL;
        if (!edit) {
            closeConvenientPop();
            mNameEdit.clearFocus();
            mRemarkEdit.clearFocus();
        }
    }

    /**
     * Appends without checking for a duplicate.
     */
    public void addContactUser(ContactMember user, boolean fromSearch) {
        mUsers.add(user);
        refresh();
    }

    /** Removes the user, or the copy of it in the other block of the list. */
    public void removeContactUser(ContactMember user) {
        for (int i = 0; i < mUsers.size(); i++) {
            ContactMember u = mUsers.get(i);
            // Ids are row positions in the list. A contact in both blocks links its rows, so
            // removing the recent row (id 3) also finds the main-list row (recentId 3), and
            // removing the main row (id 20) finds the recent row (contactId 20). Only the first
            // match is removed.
            if (u.getId() == user.getId() || u.getRecentId() == user.getId() || u.getContactId() == user.getId()) {
                mUsers.remove(i);
                break;
            }
        }
        refresh();
    }

    private void refresh() {
        // Names are joined with "、", so A and B show as "A、B".
        StringBuilder names = new StringBuilder();
        for (ContactMember u : mUsers) {
            if (names.length() > 0) {
                names.append("、");
            }
            names.append(u.getName());
        }
        mUsersView.setText(names);
        // Fills the name only while the input is empty, so a typed name is never replaced; an
        // empty suggestion leaves it blank.
        if (mHandleDataInfo != null && mNameEdit.length() == 0) {
            String name = mHandleDataInfo.getRemarkNameWithCase(mUsers);
            if (!TextUtils.isEmpty(name)) {
                mNameEdit.setText(name);
            }
        }
    }

    private void submit() {
        // Nothing is sent without a chosen contact or a listener.
        if (mUsers.isEmpty() || mListener == null) {
            return;
        }
        String name = mNameEdit.getText().toString();
        if (mHandleDataInfo != null) {
            // The typed name becomes the in-memory recommend name before it is reported.
            mHandleDataInfo.updateRecommendNameInMemory(name);
        }
        // Leaving EDIT mode first closes the pop and clears focus before the listener runs.
        switchEditMode(false);
        mListener.onSubmitClick(name, mRemarkEdit.getText().toString());
    }

    private void showConvenientPop() {
        final String recommend = mHandleDataInfo != null ? mHandleDataInfo.getRecommendName() : null;
        // The pop is shown only when there is a recommend name and the input is attached to a
        // window, because showAtLocation needs the window's token.
        if (TextUtils.isEmpty(recommend) || mNameEdit.getWindowToken() == null) {
            return;
        }
        // Closing the earlier pop keeps at most one open.
        closeConvenientPop();
        TextView option = new TextView(getContext());
        option.setText(recommend);
        option.setOnClickListener(v -> {
            mNameEdit.setText(recommend);
            closeConvenientPop();
        });
        mConvenientPop = new PopupWindow(option, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The option is measured first so its height is known before the pop is placed.
        option.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        mNameEdit.getLocationOnScreen(location);
        // The pop's bottom meets the input's top; with the input at y 800 and the option 60 high,
        // the pop is shown at y 740.
        mConvenientPop.showAtLocation(mNameEdit, Gravity.NO_GRAVITY, location[0], location[1] - option.getMeasuredHeight());
    }

    public void closeConvenientPop() {
        if (mConvenientPop != null) {
            mConvenientPop.dismiss();
            mConvenientPop = null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mListener != null) {
            // Reports only the new height, e.g. after the bar grows when the names wrap onto
            // another line.
            mListener.onSendLayoutChanged(h);
        }
    }

    /**
     * After this call, size changes and submits reach no listener.
     */
    public void destory() {
        closeConvenientPop();
        mListener = null;
    }

    /** A vertical swipe of the contacts list ends editing. */
    public class swipeDetector implements SwipeDetectorListener {
        @Override
        public void onSwipeDetected(int direction) {
            // Horizontal swipes leave the mode unchanged.
            if (direction == SwipeDetectorListView.SWIPE_TOP_TO_BOTTOM || direction == SwipeDetectorListView.SWIPE_BOTTOM_TO_TOP) {
                switchEditMode(false);
            }
        }
    }
}
