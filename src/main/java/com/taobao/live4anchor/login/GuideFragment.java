/*
 * Base sign-in fragment that inflates the subclass's layout and makes itself the click listener of
 * its three login buttons. onClick maps the tapped button to a LoginClickAction action.
 * addCheckAction puts that action in a Bundle under KEY_ACTION and passes it to Login.login. The
 * account button goes through onAccountLoginClick, so a subclass can replace that path.
 */
package com.taobao.live4anchor.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ali.user.mobile.login.ui.LoginClickAction;
import com.taobao.live4anchor.R;
import com.taobao.login4android.Login;

/**
 * The sign-in guide page: shows the layout the subclass names, with its Taobao, Alipay and account
 * login buttons. Every way of signing in hands on to Login, which does the sign-in.
 */
public abstract class GuideFragment extends Fragment implements View.OnClickListener {

    /**
     * The layout must contain all three login button ids, or initViews fails on a null view.
     */
    protected abstract int getLayoutContent();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is not attached to container here because the fragment manager adds the
        // returned view itself.
        View view = inflater.inflate(getLayoutContent(), container, false);
        initViews(view);
        return view;
    }

    public void initViews(View view) {
        view.findViewById(R.id.ali_user_guide_tb_login_btn).setOnClickListener(this);
        view.findViewById(R.id.ali_user_guide_alipay_login_btn).setOnClickListener(this);
        view.findViewById(R.id.ali_user_guide_account_login_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view fall through and do nothing.
        int id = v.getId();
        if (id == R.id.ali_user_guide_tb_login_btn) {
            addCheckAction(LoginClickAction.ACTION_TAOBAO);
        } else if (id == R.id.ali_user_guide_alipay_login_btn) {
            addCheckAction(LoginClickAction.ACTION_ALIPAY);
        } else if (id == R.id.ali_user_guide_account_login_btn) {
            onAccountLoginClick(v);
        }
    }

    protected void addCheckAction(String action) {
        Bundle params = new Bundle();
        params.putString(LoginClickAction.KEY_ACTION, action);
        Login.login(true, params);
    }

    protected void onAccountLoginClick(View v) {
        addCheckAction(LoginClickAction.ACTION_ACCOUNT);
    }

    @Nullable
    protected ActionBar getSupportActionBar() {
        // Null when the fragment is detached or its host is not an AppCompatActivity.
        return getActivity() instanceof AppCompatActivity ? ((AppCompatActivity) getActivity()).getSupportActionBar() : null;
    }
}
