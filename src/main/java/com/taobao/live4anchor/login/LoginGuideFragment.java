/*
 * Shows the login guide screen and picks which login entry points are visible, based on whether
 * SSO v2 login is supported and whether an app is installed that handles the URI checked in
 * checkAliPayInstalled. The "more" entries are wired to the inherited addCheckAction and
 * onAccountLoginClick handlers. In debuggable builds, a long press on the account login button
 * opens a dialog that sets the stored environment and the "accs_degrade" flag, or opens a scan
 * page. Picking an environment writes it synchronously and then ends the process.
 */
package com.taobao.live4anchor.login;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.login.ui.LoginClickAction;
import com.taobao.android.nav.Nav;
import com.taobao.android.sso.v2.launch.SsoLogin;
import com.taobao.live4anchor.R;
import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_opensdk.util.EnvUtils;

import java.util.List;

public class LoginGuideFragment extends GuideFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 隐藏Actionbar
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.taolive_guide_new_layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The install check runs once, and its result feeds both branches below.
        boolean alipayInstalled = checkAliPayInstalled(getContext());
        // With SSO support, only the tb button shows as the main action. The alipay entry under
        // "more" is made visible only when installed; otherwise it keeps whatever visibility the
        // layout gives it.
        if (SsoLogin.isSupportTBSsoV2(DataProviderFactory.getApplicationContext())) {
            getActivity().findViewById(R.id.ali_user_guide_tb_login_btn).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.ali_user_guide_alipay_login_btn).setVisibility(View.GONE);
            getActivity().findViewById(R.id.ali_user_guide_account_login_btn).setVisibility(View.GONE);
            getActivity().findViewById(R.id.ali_user_guide_more_layout).setVisibility(View.VISIBLE);
            if (alipayInstalled) {
                getActivity().findViewById(R.id.ali_user_guide_more_alipay).setVisibility(View.VISIBLE);
            }
            getActivity().findViewById(R.id.ali_user_guide_more_register).setVisibility(View.VISIBLE);
        } else {
            // Without SSO support, an installed handler makes the alipay button the main action.
            // Otherwise only the account login button shows, and every "more" item is hidden.
            if (alipayInstalled) {
                getActivity().findViewById(R.id.ali_user_guide_tb_login_btn).setVisibility(View.GONE);
                getActivity().findViewById(R.id.ali_user_guide_alipay_login_btn).setVisibility(View.VISIBLE);
                getActivity().findViewById(R.id.ali_user_guide_account_login_btn).setVisibility(View.GONE);
                getActivity().findViewById(R.id.ali_user_guide_more_layout).setVisibility(View.VISIBLE);
                getActivity().findViewById(R.id.ali_user_guide_more_register).setVisibility(View.VISIBLE);
            } else {
                getActivity().findViewById(R.id.ali_user_guide_tb_login_btn).setVisibility(View.GONE);
                getActivity().findViewById(R.id.ali_user_guide_alipay_login_btn).setVisibility(View.GONE);
                getActivity().findViewById(R.id.ali_user_guide_account_login_btn).setVisibility(View.VISIBLE);
                getActivity().findViewById(R.id.ali_user_guide_more_layout).setVisibility(View.GONE);
                getActivity().findViewById(R.id.ali_user_guide_more_alipay).setVisibility(View.GONE);
                getActivity().findViewById(R.id.ali_user_guide_more_register).setVisibility(View.GONE);
            }
        }
        // These listeners are attached whatever the visibility above. The register entry
        // deliberately goes through the same handler as account login.
        getActivity().findViewById(R.id.ali_user_guide_more_alipay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCheckAction(LoginClickAction.ACTION_ALIPAY);
            }
        });
        getActivity().findViewById(R.id.ali_user_guide_more_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAccountLoginClick(v);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);

        // The long-press hook exists only in debuggable builds. procEnv repeats the check, so
        // calling it from elsewhere still shows nothing in other builds.
        if(SystemUtils.isApkDebuggable()) {
            // Returning true consumes the long press, so no ordinary click fires after it.
            view.findViewById(R.id.ali_user_guide_account_login_btn).setOnLongClickListener((b) -> {
                procEnv();
                return true;
            });
        }

    }

    /**
     * Does a linear scan over every installed package and returns at the first exact package-name
     * match. A null list is treated as not installed.
     */
    private boolean checkTaobaoInstalled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        if (packageInfos == null) {
            return false;
        }
        for (int i = 0; i < packageInfos.size(); i++) {
            String packageName = packageInfos.get(i).packageName;

            if (packageName.equals("com.taobao.taobao")) {
                return true;
            }
        }
        return false;

    }

    private boolean checkAliPayInstalled(Context context) {
        // Nothing is launched here. resolveActivity returns null when no activity handles
        // ACTION_VIEW for this URI, which yields false.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void procEnv(){
        if(SystemUtils.isApkDebuggable()) {
            // The view is inflated with a null parent, so layout params on the root element of the
            // layout are not applied.
            View mEnvView = LayoutInflater.from(getActivity()).inflate(R.layout.tb_live_env_switch_layout2, null);
            final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                    .setTitle("自定义View")
                    .setView(mEnvView).create();
            View online = mEnvView.findViewById(R.id.online);
            View prepare = mEnvView.findViewById(R.id.prepare);
            View test = mEnvView.findViewById(R.id.test);
            RadioGroup radioGroup = mEnvView.findViewById(R.id.degrade);


            // The radio state is set before the listener is attached, so this initial check() does
            // not write the preference back.
            if(PreferenceUtils.getBoolean2(getActivity(), "accs_degrade")) {
                radioGroup.check(R.id.degrade_accs);
            }else{
                radioGroup.check(R.id.undegrade_accs);
            }
            // Any checked id other than degrade_accs stores false, including the undegrade_accs
            // option.
            radioGroup.setOnCheckedChangeListener((g, id)->{
                if(id == R.id.degrade_accs){
                    PreferenceUtils.putBoolean(getActivity(), "accs_degrade", true);
                }else{
                    PreferenceUtils.putBoolean(getActivity(), "accs_degrade", false);
                }
            });

            // highlight the current environment: 0 online, 1 prepare, 2 test
            switch (EnvUtils.getEnv()) {
                case 0:
                    online.setBackgroundColor(0xFFFF5000);
                    break;
                case 1:
                    prepare.setBackgroundColor(0xFFFF5000);
                    break;
                case 2:
                    test.setBackgroundColor(0xFFFF5000);
                    break;
            }
            online.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The value is written synchronously so it is stored before System.exit ends
                    // the process. Dismissing first closes the dialog window before the exit.
                    PreferenceUtils.putIntSync(SystemUtils.sApplication, "env", 0);
                    alertDialog.dismiss();
                    System.exit(0);
                }
            });
            prepare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreferenceUtils.putIntSync(SystemUtils.sApplication, "env", 1);
                    alertDialog.dismiss();
                    System.exit(0);
                }
            });
            test.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreferenceUtils.putIntSync(SystemUtils.sApplication, "env", 2);
                    alertDialog.dismiss();
                    System.exit(0);
                }
            });

            mEnvView.findViewById(R.id.scan).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The scan option only navigates to the scan URI. It leaves the dialog open
                    // and changes no stored setting.
                    Nav.from(getActivity()).toUri("taobao://tb.cn/n/scancode");
                }
            });
            // Touches outside the dialog do not close it, so an environment must be picked or the
            // dialog cancelled another way.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }
    }
}
