/*
 * Settings screen with one checkbox that turns association input on or off for an account.
 * onCreate reads the target id and account identifier from intent extras, falling back to the URI
 * query parameters. It closes the screen when no account matches the identifier. The checkbox
 * starts from the stored switch in BcAssociationInputHelper, and each tap saves the new state
 * through the service and records a tracking click.
 */
package com.taobao.message.uibiz.chat.associateinput.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.chat.track.ChatTBSUtil;
import com.taobao.message.chat.track.UTWrapper;
import com.taobao.message.ui.container.precompile.MessageBaseActivity;
import com.taobao.message.uibiz.chat.R;
import com.taobao.message.uibiz.chat.associateinput.adapter.BcAssociationInputHelper;
import com.taobao.message.uibiz.chat.associateinput.service.AssociationInputServiceImpl;
import com.taobao.message.uibiz.chat.associateinput.service.IAssociationInputService;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * 智能联想设置
 */

public class BcAssociatingInputSettingActivity  extends MessageBaseActivity {

    private TextView leftText;
    private TextView titleText;
    private IAssociationInputService associationInputService;
    private CheckBox inputSwitch;

    private boolean associatingInputEnable;
    private IAccount account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_associating_input_setting);
        // Sets the analytics page name in both trackers before recording the page view, so the
        // view is logged under "Page_Message".
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(BcAssociatingInputSettingActivity.this,"Page_Message");
        ChatTBSUtil.updatePageName("Page_Message");
        UTWrapper.record4Page(this,null);

        initTitleView();

        // Extras win; the data URI is consulted only for values that are null or empty.
        String targetId = getIntent().getStringExtra("targetId");
        String identifier = getIntent().getStringExtra("identifier");

        Uri intent = getIntent().getData();
        if (intent != null) {
            if (TextUtils.isEmpty(targetId)) {
                targetId = intent.getQueryParameter("targetId");
            }

            if (TextUtils.isEmpty(identifier)) {
                identifier = intent.getQueryParameter("identifier");
            }
        }

        account = AccountContainer.getInstance().getAccount(identifier);
        // Without an account, the service and checkbox are never set up; returning right after
        // finish keeps the rest of onCreate from using a null account.
        if (account == null) {
            finish();
            return;
        }
        associationInputService = new AssociationInputServiceImpl(identifier,"im_bc");

        inputSwitch =  (CheckBox)findViewById(R.id.input_config_switch);
        // The checkbox shows "enabled", the inverse of the stored closed flag; an account that was
        // never switched reads as enabled.
        associatingInputEnable = !BcAssociationInputHelper.getInstance().hasClose(account);
        inputSwitch.setChecked(associatingInputEnable);
        // Copied into a final local so the click listener can capture it; targetId itself is
        // reassigned above.
        final String finialTargetId = targetId;
        inputSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //更新设置状态
                associationInputService.setAssociatingInputUerSwitch(inputSwitch.isChecked());
                Map<String,String> params = new HashMap<>(1);
                params.put("targetId",finialTargetId);
                if(inputSwitch.isChecked()){
                    ChatTBSUtil.ctrlClick("Smartinput-SettingOpen",params);
                }else{
                    ChatTBSUtil.ctrlClick("Smartinput-SettingClose",params);
                }
            }
        });
    }

    @Override
    protected void onReady() {

    }

    /**
     * Puts a custom title with a back text into the support action bar, or into the platform
     * action bar if there is no support one. With neither, the title is not shown.
     */
    private void initTitleView(){
        View view = LayoutInflater.from(this).inflate(R.layout.custom_title_layout, null);
        leftText = (TextView) view.findViewById(R.id.left_text);
        titleText = (TextView) view.findViewById(R.id.title_text);
        leftText.setText("返回");
        titleText.setText("智能联想");
        leftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setCustomView(view);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            return;
        }

        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(false);
            getActionBar().setDisplayShowTitleEnabled(false);
            getActionBar().setCustomView(view);
            getActionBar().setDisplayShowCustomEnabled(true);
        }
    }

    /**
     * Returning false shows no options menu on this screen.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }
}
