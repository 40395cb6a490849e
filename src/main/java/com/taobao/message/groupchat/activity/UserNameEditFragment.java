/*
 * Lets the user edit a group name or a group nickname and publishes the saved value. onViewCreated
 * reads its settings from the data URI of the hosting activity, sets the action bar title, builds
 * the edit box and opens the keyboard. The Save menu item checks the length (2 to 16) and the
 * allowed characters, and it reports outcome codes to the optional listener. It then returns the
 * name through setResult, also posts it on RxBus under mType, and finishes the activity. mType
 * comes from the componentBiz query parameter and stays null for any other value.
 */
package com.taobao.message.groupchat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.taobao.message.container.common.custom.appfrm.RxBus;
import com.taobao.message.groupchat.R;
import com.taobao.message.groupchat.listener.UserNameEditEventListener;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.util.Pinyin;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;

import java.util.HashMap;
import java.util.Map;

/**
 * 群名称、群昵称修改
 */
public class UserNameEditFragment extends Fragment {
    private final String TAG = "UserNameEditFragment";
    /**
     * Optional; every call in the save handler checks it for null first.
     */
    private UserNameEditEventListener mEventListener;

    //群昵称key
    public static final String KEY_DEFAULT_NAME = "key_default_name";
    /**
     * parseIntent reads query parameters spelled with the same literal strings, not through these
     * constants.
     */
    public static final String KEY_EDITTEXT_HINT = "key_edittext_hint";
    public static final String KEY_TITLE_NAME = "key_title_name";

    private String mHint;
    /**
     * parseIntent can overwrite it with null when the parameter is missing; initView's
     * TextUtils.isEmpty check handles both null and empty.
     */
    private String mDefaultName = "";
    private TIconFontTextView mCloseView;
    private EditText mEditText;
    /**
     * mCvsId and mCvsType are copied unchanged from the URI into the result extras and the RxBus
     * payload.
     */
    private String mCvsId;
    private String mCvsType;
    /**
     * The event name that is both returned and posted: the nickname or display-name update event,
     * or null.
     */
    private String mType;

    public void setUserNameEditEventListener(UserNameEditEventListener listener) {
        mEventListener = listener;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu would never be called, and no Save
        // item would appear.
        setHasOptionsMenu(true);
        // Must run first, because the title, the hint and the default name that are used next all
        // come from it.
        parseIntent();
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(title);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initView(view);
        showEditKeyboard(view);
    }

    /**
     * Default title; parseIntent replaces it only when key_title_name is non-empty.
     */
    private String title = "群聊名称";
    private void parseIntent(){
        // With no data URI, every setting keeps its default: this title, a null hint, an empty
        // default name and a null mType.
        if (getActivity().getIntent().getData() != null) {
            Uri uri = getActivity().getIntent().getData();
            String titleName = uri.getQueryParameter("key_title_name");
            if(!TextUtils.isEmpty(titleName)){
                title = titleName;
            }
            mHint = uri.getQueryParameter("key_edittext_hint");
            mDefaultName = uri.getQueryParameter("key_default_name");
            String type = uri.getQueryParameter("componentBiz");
            mCvsType = uri.getQueryParameter("cvsTargetType");
            mCvsId = uri.getQueryParameter("cvsTargetId");
            if(!TextUtils.isEmpty(type)){
                if(type.equals("groupUserName")){
                    mType = "notify.event.group.update.myPetName";
                } else if(type.equals("groupName")){
                    mType = "notify.event.group.update.displayName";
                }
            }
        }
    }

    @Override @Nullable public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                                 @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.activity_group_name_edit, container, false);
    }

    private void initView(final View view) {
        mEditText = (EditText) view.findViewById(R.id.msg_group_name_edit);
        mCloseView = (TIconFontTextView) view.findViewById(R.id.msg_group_name_close);
        if (!TextUtils.isEmpty(mHint)) {
            mEditText.setHint(mHint);
        }
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                mEditText.setText(null);
                mCloseView.setVisibility(View.INVISIBLE);
            }
        });

        if (!TextUtils.isEmpty(mDefaultName)) {
            mEditText.setText(mDefaultName.trim());
            // The text is the trimmed default, and the cursor is clamped to MAX_WORDS_NAME. For
            // example, a 20-character default keeps all 20 characters, because the watcher is
            // added later, and the cursor is placed at 16.
            int length = mDefaultName.trim().length() <= MAX_WORDS_NAME ?
                mDefaultName.trim().length() : MAX_WORDS_NAME;
            mEditText.setSelection(length);
            mCloseView.setVisibility(View.VISIBLE);
        } else {
            mEditText.setText(null);
            mCloseView.setVisibility(View.INVISIBLE);
        }

        // Added after the initial text is set, so only later edits are capped and the default name
        // is never cut here.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence.length() <= 0) {
                    mCloseView.setVisibility(View.INVISIBLE);
                } else {
                    mCloseView.setVisibility(View.VISIBLE);
                }
            }

            @Override public void afterTextChanged(Editable editable) {
                String editableStr = editable.toString();
                int length = editable.length();
                int localTextLength = editableStr.trim().length();
                // Cuts from the end until the trimmed length is 16. For example, 17 letters give
                // length 17 and trimmed length 17, so delete(16, 17) drops the last letter; the
                // same 17 letters with one leading space give delete(17, 18).
                if (localTextLength > MAX_WORDS_NAME) {
                    editable.delete(MAX_WORDS_NAME + length - localTextLength, length);
                }
            }
        });
    }

    private void showEditKeyboard(View view) {
        if (mEditText == null) {
            mEditText = (EditText) view.findViewById(R.id.msg_group_name_edit);
        }
        mEditText.setCursorVisible(true);
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
        // The soft input is toggled 100 ms after requestFocus; new Handler() uses the calling
        // thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager)mEditText.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 100);
    }

    /**
     * Typing is capped by trimmed length, but Save checks the untrimmed length against the same
     * limits.
     */
    private static int MAX_WORDS_NAME = 16;
    private static int MIN_WORDS_NAME = 2;
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        MenuItem menuItem = menu.add("保存");
        MenuItemCompat.setShowAsAction(menuItem,MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (mEventListener != null) {
                    // Code 3 is sent on every tap before validation. Failures also send 2 (too
                    // short), 1 (too long) or 4 (invalid characters); an empty name sends no extra
                    // code.
                    mEventListener.onEvent(Event.obtain("", "UserNameEditEvent", Integer.valueOf(3)));
                }
                // Not trimmed: "a " passes the length check with length 2, and then fails
                // isValidName because of the space.
                String name = mEditText.getText().toString();
                //长度校验
                if (name.length() == 0) {
                    TBToast.makeText(getActivity(), "名称不能为空").show();
                    return true;
                } else if (name.length() < MIN_WORDS_NAME) {
                    if (mEventListener != null) {
                        mEventListener.onEvent(Event.obtain("", "UserNameEditEvent", Integer.valueOf(2)));
                    }
                    TBToast.makeText(getActivity(), "名称太短，长度在2-16个字符以内").show();
                    return true;
                } else if (name.length() > MAX_WORDS_NAME) {
                    if (mEventListener != null) {
                        mEventListener.onEvent(Event.obtain("", "UserNameEditEvent", Integer.valueOf(1)));
                    }
                    TBToast.makeText(getActivity(), "名称太长，长度在2-16个字符以内").show();
                    return true;
                } else if (!UserNameEditFragment.isValidName(name)) {//特殊字符校验
                    if (mEventListener != null) {
                        mEventListener.onEvent(Event.obtain("", "UserNameEditEvent", Integer.valueOf(4)));
                    }
                    TBToast.makeText(getActivity(), "不能使用特殊字符哦").show();
                    return true;
                }

                //小键盘隐藏
                cancelKeyboard();
                // The name, the conversation id and type, and mType go back to the caller as
                // extras of a RESULT_OK result.
                Intent data = new Intent();
                data.putExtra("key_return_name", name);
                data.putExtra("key_return_cvs_id", mCvsId);
                data.putExtra("key_return_cvs_type", mCvsType);
                data.putExtra("key_return_type", mType);
                getActivity().setResult(Activity.RESULT_OK, data);
                // The same values are also broadcast on RxBus, and the event uses mType both as
                // its type and as its name.
                Map<String, Object> map = new HashMap<>();
                map.put("eventName", mType);
                map.put("cvsTargetId", mCvsId);
                map.put("cvsTargetType", mCvsType);
                map.put("data", name);
               RxBus.instance().post(Event.obtain(mType, mType, map));
                getActivity().finish();
                return true;
            }
        });
    }

    /**
     * 小键盘隐藏
     */
    private boolean cancelKeyboard() {
        // Uses the window token of the decor view; any exception is swallowed and gives false, and
        // the save handler ignores the result.
        try {
            /*隐藏软键盘*/
            View currentFocus = getActivity().getWindow().peekDecorView();
            if (null != currentFocus) {
                InputMethodManager inputMethodManager = (InputMethodManager)getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                return inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * 特殊字符校验
     *
     * @param name 昵称
     * @return boolean
     */
    private static boolean isValidName(String name) {
        // Each character must be Chinese, a digit, a letter, or one of - _ , 、; the first other
        // character returns false. For example, "ab-1" passes, and "a b" fails at the space.
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        char[] chars = name.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (Pinyin.isChiness(c) || Pinyin.isNumeric(c) ||
                    Pinyin.isLetter(c)
                    || String.valueOf(c).equals("-")
                    || String.valueOf(c).equals("_")
                    || String.valueOf(c).equals(",")
                    || String.valueOf(c).equals("、")) {

            } else {
                return false;
            }
        }
        return true;
    }

}
