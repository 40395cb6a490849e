/*
 * Shows one block of chat text full screen and closes its activity on the first touch or tap.
 * newInstance packs the content, page name, identifier and biz type into the arguments. onCreate
 * reads them back and builds a ChatTextDetailPresenter, with this fragment as its click listener.
 * onViewCreated then hands the text view and content to that presenter. Clicks on the text or on
 * its link spans, and presses on the root view, all end the activity.
 */
package com.taobao.message.chat.message.text.textdetail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.chat.R;
import com.taobao.message.uikit.view.PatchedTextView;

public class ChatTextDetailFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
    public final static String ARG_IDENTIFIER = "key_identifier";
    public final static String ARG_BIZ_TYPE = "key_biz_type";
    public final static String ARG_DETAIL_CONTENT = "key_text_detail_content";
    public final static String ARG_DETAIL_PAGE_NAME = "key_text_detail_pagename";
    private static final String TAG = "ChatTextDetailFragment";

    private String mDetailContent;
    private String mDetailPageName;
    private String mIdentifier;
    private String mBizType;
    private PatchedTextView textView;

    private ChatTextDetailPresenter chatTextDetailPresenter;

    public static ChatTextDetailFragment newInstance(String identifier, String bizType, String content, String pageName) {
        ChatTextDetailFragment fragment = new ChatTextDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DETAIL_CONTENT, content);
        args.putString(ARG_DETAIL_PAGE_NAME, pageName);
        args.putString(ARG_IDENTIFIER, identifier);
        args.putString(ARG_BIZ_TYPE, bizType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mDetailContent = getArguments().getString(ARG_DETAIL_CONTENT);
            mDetailPageName = getArguments().getString(ARG_DETAIL_PAGE_NAME);
            mIdentifier = getArguments().getString(ARG_IDENTIFIER);
            mBizType = getArguments().getString(ARG_BIZ_TYPE);
            // Without arguments the content stays null, so onViewCreated finishes the activity
            // before it would touch the missing presenter.
            chatTextDetailPresenter = new ChatTextDetailPresenter(this, mIdentifier, mBizType);

        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_text_detail, container, false);
        textView = view.findViewById(R.id.mp_chat_text_detail_tv);
        // Any press on the area around the text closes the screen; see onTouch.
        view.setOnTouchListener(this);
        //避免被父LinearLayout拿走点击事件
        textView.setOnClickListener(this);
        return view;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (TextUtils.isEmpty(mDetailContent)) {
            //如果传递过来了空字符，说明可能没有正确初始化此fragment，直接关闭此界面。
            getActivity().finish();
            return;
        }
        // Link spans that the presenter adds call back into onClick, so tapping a link also closes
        // the screen.
        chatTextDetailPresenter.showText(textView, mDetailContent);
    }

    @Override public void onClick(View v) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consuming ACTION_DOWN closes the screen as soon as it is pressed, without waiting for
        // release; the other events of the gesture return false.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            getActivity().finish();
            return true;
        }
        return false;
    }
}
