/*
 * Generic error screen driven entirely by intent extras. The title extra sets the action bar
 * title, and special_layout can replace the default layout. error_icon, error_title and
 * error_subtitle fill an icon-font view, a title view and a subtitle view.
 * GroupScanCodeResultActivity launches it for expired codes and missing groups.
 */
package com.taobao.message.groupchat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taobao.message.groupchat.R;
import com.taobao.message.ui.container.precompile.MessageBaseActivity;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.ut.mini.UTAnalytics;

public class MsgCenterErrorActivity extends MessageBaseActivity {
    /**
     * Extra keys shared with launching activities; callers must use these exact strings.
     */
    public static final String TITLE_CONVERSION = "title";
    public static final String ERROR_TITLE_CONVERSION = "error_title";
    public static final String ERROR_ICON_CONVERSION = "error_icon";
    /**
     * Layout resource id; any substitute layout must contain the same view ids looked up below.
     */
    public static final String SPECIAL_LAYOUT = "special_layout";
    public static final String ERROR_SUB_TITLE_CONVERSION = "error_subtitle";
    private View mRoot;
    private TIconFontTextView mErrorIcon;
    private TextView mErrorTitle;
    private TextView mErrorSubTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports this screen to the analytics tracker under the fixed page name.
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(this, "MyQRCode");
        Intent intent = getIntent();
        if(this instanceof AppCompatActivity && getSupportActionBar() != null) {
            getSupportActionBar().setTitle(intent.getStringExtra(TITLE_CONVERSION));
        }else if(getActionBar() != null){
            getActionBar().setTitle(intent.getStringExtra(TITLE_CONVERSION));
        }
        setContentView(intent.getIntExtra(SPECIAL_LAYOUT,R.layout.activity_error));
        mRoot = findViewById(R.id.msgcenter_empty_layout);
        // The root is forced visible whichever layout was inflated.
        mRoot.setVisibility(View.VISIBLE);
        mErrorIcon = findViewById(R.id.msgcenter_error_icon);
        mErrorTitle = findViewById(R.id.msgcenter_error_title);
        mErrorSubTitle = findViewById(R.id.msgcenter_error_sub_title);
        String errorIcon = intent.getStringExtra(ERROR_ICON_CONVERSION);
        String errorTitle = intent.getStringExtra(ERROR_TITLE_CONVERSION);
        String subTitle = intent.getStringExtra(ERROR_SUB_TITLE_CONVERSION);
        // Empty or absent extras leave the layout's defaults. The subtitle view is made visible
        // only when a subtitle is supplied.
        if(!TextUtils.isEmpty(errorIcon)) {
            mErrorIcon.setText(errorIcon);
        }
        if(!TextUtils.isEmpty(errorTitle)) {
            mErrorTitle.setText(errorTitle);
        }
        if(!TextUtils.isEmpty(subTitle)) {
            mErrorSubTitle.setVisibility(View.VISIBLE);
            mErrorSubTitle.setText(subTitle);
        }
    }

    @Override
    protected void onReady() {
    }
}
