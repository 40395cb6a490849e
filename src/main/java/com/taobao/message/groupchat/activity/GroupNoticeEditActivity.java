/*
 * Shows a group chat's notice read-only and, for permitted roles, lets the user switch into
 * editing and save the text back through the group service. onCreate reads the group id, role and
 * editor id from the launch URI, then either queries the group asynchronously or uses an
 * already-set mGroup, and also resolves the last editor's member record; both callbacks post
 * showGroupNotice to the main thread. onPrepareOptionsMenu decides from group type, linked-group
 * count and role whether an edit/done button appears. That button toggles between changedEditMode
 * and changedViewMode, which share isInEditMode and the edit text's focus state. After a
 * successful save the new text is returned as the "notice" extra with RESULT_OK and the activity
 * finishes.
 */
package com.taobao.message.groupchat.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.datasdk.facade.model.BusinessDomainAndTarget;
import com.taobao.message.datasdk.facade.model.TargetAndBizType;
import com.taobao.message.datasdk.facade.service.IGroupService;
import com.taobao.message.groupchat.R;
import com.taobao.message.groupchat.component.noticeedit.GroupNoticeParser;
import com.taobao.message.groupchat.data.GroupBizDatasource;
import com.taobao.message.groupchat.model.GroupMemberVO;
import com.taobao.message.groupchat.model.GroupVO;
import com.taobao.message.groupchat.model.GroupVOConvert;
import com.taobao.message.groupchat.util.GroupAccountUtil;
import com.taobao.message.kit.util.AmpUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.ui.container.precompile.MessageBaseActivity;
import com.taobao.message.uikit.drawable.TextDrawable;
import com.taobao.message.uikit.util.UiUtils;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupNoticeEditActivity extends MessageBaseActivity {

    private static final String TAG = GroupNoticeEditActivity.class.getSimpleName();

    /**
     * Obtained in onCreate before any query; used both to load the group and to save the edited
     * notice.
     */
    IGroupService groupService;
    EditText mEditText;
    private RelativeLayout mHeaderLayout;
    private RelativeLayout mBottomLayout;
    private TextView mBottomView;
    private TUrlImageView mHeaderIcon;
    private TextView mTitleView;
    private TextView mTimeView;
    /**
     * False means read-only view; only changedEditMode and changedViewMode change it, and the menu
     * reads it to pick the button label and what a click does.
     */
    boolean isInEditMode = false;
    /**
     * Baseline notice text, set when the notice is shown and again after a successful save; a save
     * calls updateGroup only when the edited text differs from it.
     */
    String textOrign = "";
    private GroupNoticeParser groupNoticeParser;
    /**
     * 群信息
     */
    GroupVO mGroup;
    private String mOwnerIdentify;
    /**
     * Bound to the main looper so data-service callbacks can post view updates from whatever
     * thread they arrive on.
     */
    Handler safeHandler = new Handler(Looper.getMainLooper());

    /**
     * Raw editor account id from the "edittor" query parameter; mEditUser stays null until
     * getGroupUser resolves it, and while null the header row is hidden.
     */
    private String mEditUserId;
    private GroupMemberVO mEditUser;

    private String mGroupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the query below, because mGroupId and the role come from the launch URI.
        parseIntent();
        // 设置布局文件
        setContentView(R.layout.activity_group_notice_edit);
        groupService = MsgSdkAPI.getInstance().getDataService(IGroupService.class, getIdentifier(), "im_cc");
        mHeaderLayout = (RelativeLayout) findViewById(R.id.group_notice_edit_header_rl);
        mHeaderIcon = (TUrlImageView) findViewById(R.id.group_notice_header_icon);
        mTitleView = (TextView) findViewById(R.id.group_notice_header_title);
        mTimeView = (TextView) findViewById(R.id.group_notice_header_time);
        mBottomLayout = (RelativeLayout) findViewById(R.id.group_notice_bottom);
        mEditText = (EditText) findViewById(R.id.group_notice_edittext);
        mBottomView = (TextView) findViewById(R.id.group_bottom_tx);
        //并且设置setCursorVisible(false);
        mEditText.setFocusable(false);
        mEditText.setFocusableInTouchMode(false);
        mEditText.setCursorVisible(false);
        // Created after the edit text is found; changedViewMode passes it the current text each
        // time view mode is entered.
        groupNoticeParser = new GroupNoticeParser(this, mEditText);
        // When no group has been set, it is looked up by id; with an empty id nothing is queried
        // and showGroupNotice never runs.
        if (mGroup == null) {
            if (!TextUtils.isEmpty(mGroupId)) {
                groupService.queryGroup(Arrays.asList(new BusinessDomainAndTarget[]{new BusinessDomainAndTarget("tao_group", Target.obtain(mGroupId))}), new DataCallback<List<Group>>() {
                    @Override
                    public void onData(List<Group> groups) {
                        // Only a result with exactly one group is used; null, empty or multi-group
                        // results and errors leave mGroup null and the screen unfilled.
                        if (groups != null && groups.size() == 1) {
                            mGroup = GroupVOConvert.modelToVO(groups.get(0));
                            // mGroup must be set first, because getGroupUser reads mGroup.bizType.
                            getGroupUser(true);
                            safeHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Re-running onPrepareOptionsMenu now that mGroup exists lets
                                    // the edit button appear.
                                    invalidateOptionsMenu();
                                    showGroupNotice();
                                }
                            });
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(String errorCode, String errorMessage, Object postData) {

                    }
                });
            }
        } else {
            getGroupUser(true);
            showGroupNotice();
        }
    }

    /**
     * Resolves mEditUserId to a group member and keeps only the first result; with an empty id
     * nothing is fetched, so the header stays hidden. When showGroupNotice is true the screen is
     * re-rendered on the main thread, so showGroupNotice can run twice: once without and once with
     * the editor.
     */
    private void getGroupUser(final boolean showGroupNotice){
        if(!TextUtils.isEmpty(mEditUserId)){
            GroupBizDatasource.mergeDatasourceGroupMembers(mGroupId, mGroup.bizType, Arrays.asList(GroupAccountUtil.accountIdToTarget(mEditUserId)), "im_cc", new DataCallback<List<GroupMemberVO>>() {
                @Override
                public void onData(List<GroupMemberVO> groupMemberVOS) {
                    if(groupMemberVOS != null && !groupMemberVOS.isEmpty()){
                        mEditUser = groupMemberVOS.get(0);
                        if(showGroupNotice){
                            safeHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showGroupNotice();
                                }
                            });
                        }
                    }
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(String errorCode, String errorMessage, Object postData) {

                }
            });
        }
    }

    /**
     * With no intent or no data URI, the group id, role and editor id all stay null.
     */
    private void parseIntent(){
        if (getIntent() != null && getIntent().getData() != null) {
            Uri uri = getIntent().getData();
            mGroupId = uri.getQueryParameter("targetId");
            mOwnerIdentify = uri.getQueryParameter("groupRole");
            mEditUserId = uri.getQueryParameter("edittor");
            if(TextUtils.isEmpty(mGroupId)){
                //老版兼容
                String ccode = uri.getQueryParameter("ccode");
                if(!TextUtils.isEmpty(ccode)){
                    // Used only when "targetId" is absent or empty; the group id is then derived
                    // from the "ccode" parameter.
                    mGroupId = AmpUtil.getGroupIdFromOldGroupCcode(ccode, "3");
                }
            }
        }
    }

    /**
     * 群公告赋值
     */
    private void showGroupNotice() {
        // Bottom hint rules: a "V" group always hides it. A group with exactly one linked group
        // shows it, with a role of "4" or "2" getting the group-management hint and others the
        // owner-only hint. Any other group hides it for roles "4"/"2" and shows it otherwise.
        if (mGroup != null) {
            if ("V".equals(mGroup.groupType)) {
                mBottomLayout.setVisibility(View.GONE);
            } else {
                if (mGroup.linkGroups != null && mGroup.linkGroups.size() == 1) {
                    mBottomLayout.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(mOwnerIdentify) && (mOwnerIdentify.equals("4") || mOwnerIdentify.equals("2"))) {
                        mBottomView.setText("请在群管理页中编辑群公告");
                    } else {
                        mBottomView.setText("仅群主和超级管理员可编辑");
                    }

                } else {
                    if (!TextUtils.isEmpty(mOwnerIdentify) && (mOwnerIdentify.equals("4") || mOwnerIdentify.equals("2"))) {
                        mBottomLayout.setVisibility(View.GONE);
                    } else {
                        mBottomLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
            // The same notice text becomes the baseline for change detection when the user later
            // taps done.
            mEditText.setText(mGroup.content.getNotice());
            textOrign = mGroup.content.getNotice();
            mEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
        // The header row appears only once the editor member is known; its time comes from the
        // group's "notice_mod_time" extra via formatTime.
        if(mEditUser == null){
            mHeaderLayout.setVisibility(View.GONE);
        }else{
            UiUtils.setImageUrl(mHeaderIcon, mEditUser.avatarURL, R.drawable.alimp_default_avatar, R.drawable.alimp_default_avatar);
            mTitleView.setText(mEditUser.nickName);
            if(mGroup != null && mGroup.extInfo != null && mTimeView != null){
                mTimeView.setText(formatTime(mGroup.extInfo.get("notice_mod_time")));
            }
        }
        // Every render ends in view mode, which also runs the notice parser over the displayed
        // text.
        changedViewMode();
    }


    @Override
    protected void onReady() {
    }


    /**
     * The menu is cleared on each call, so every invalidation rebuilds it with zero or one item.
     * The button is enabled for a "V" group with role "4" or "2"; never for a group with exactly
     * one linked group; otherwise for role "4" or "2". An empty role gives no button.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (menu != null) {
            menu.clear();
        }
        if (mGroup == null) {
            return super.onPrepareOptionsMenu(menu);
        }
        if (!TextUtils.isEmpty(mOwnerIdentify)) {
            boolean enable = false;
            if ("V".equals(mGroup.groupType)) {
                enable = mOwnerIdentify.equals("4") || mOwnerIdentify.equals("2");
            } else if (mGroup.linkGroups != null && mGroup.linkGroups.size() == 1) {
                enable = false;
            } else {
                if (mOwnerIdentify.equals("4") || mOwnerIdentify.equals("2")) {
                    enable = true;
                }
            }


            String text = "编辑";
            if (isInEditMode) {
                text = "完成";
            }
            if (enable) {
                MenuItem menu_sure = menu.add(text);
                MenuItemCompat.setShowAsAction(menu_sure, MenuItem.SHOW_AS_ACTION_ALWAYS);
                menu_sure.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Validation uses String.length, counting UTF-16 units: for example, a
                        // 4-character text is rejected as too short, 5 and 300 pass, and 301 is
                        // rejected. Returning early keeps the activity in edit mode.
                        if (isInEditMode) {
                            String s = mEditText.getText().toString();
                            if (TextUtils.isEmpty(s)) {
                                TBToast.makeText(GroupNoticeEditActivity.this, "内容不能为空", 0L).show();
                                return false;
                            } else if (s.length() < 5) {
                                TBToast.makeText(GroupNoticeEditActivity.this, "不能少于5个字哦", 0L).show();
                                return false;
                            } else if (s.length() > 300) {
                                TBToast.makeText(GroupNoticeEditActivity.this, "不能超过三百个字哦", 0L).show();
                                return false;
                            }
                            // Unchanged text skips the network call but still returns to view mode
                            // below.
                            if (!s.equals(textOrign)) {
                                // The same text is sent under both the "notice" and
                                // "content.notice" keys.
                                Map map = new HashMap();
                                map.put("notice", s);
                                map.put("content.notice", s);
                                groupService.updateGroup(new TargetAndBizType(Target.obtain(mGroup.targetId), mGroup.bizType), map, new DataCallback<Group>() {
                                    @Override
                                    public void onData(Group group) {
                                        safeHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Runs on the main thread; the edited text is handed
                                                // back to the caller and the activity closes.
                                                textOrign = s;
                                                Intent intent = new Intent();
                                                intent.putExtra("notice", s);
                                                setResult(RESULT_OK, intent);
                                                finish();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onComplete() {

                                    }

                                    @Override
                                    public void onError(String errorCode, final String errorMessage, Object postData) {
                                        // On failure only a toast is shown; the activity has
                                        // already returned to view mode and the edit text keeps
                                        // the unsaved text, so a later done click sends it again.
                                        UIHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                TBToast.makeText(GroupNoticeEditActivity.this, errorMessage).show();
                                            }
                                        });
                                    }
                                });
                            }
                            // Runs right after the update is started, not after it completes, so
                            // the screen leaves edit mode straight away.
                            changedViewMode();
                        } else {
                            changedEditMode();
                        }
                        return false;
                    }
                });
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Rebuilds the action bar for read mode, preferring the support action bar and falling back to
     * the framework one. If the icon font asset fails to load, the drawable gets a null typeface.
     * It then requests a menu rebuild, drops edit mode, hides the keyboard, re-shows the header
     * when the editor is known, and re-parses the text.
     */
    final void changedViewMode() {
        TextDrawable textDrawable = new TextDrawable(this);
        textDrawable.setText(getString(R.string.uik_icon_back));
        textDrawable.setTextSize(24);
        Typeface iconFont = null;
        try {
            iconFont = Typeface.createFromAsset(Env.getApplication().getAssets(), "uik_iconfont.ttf");
        } catch (Exception e) {
            e.printStackTrace();
        }
        textDrawable.setTypeface(iconFont);
        if (this instanceof AppCompatActivity && ((AppCompatActivity) this).getSupportActionBar() != null) {
            ((AppCompatActivity) this).getSupportActionBar().setTitle("群公告");
            ((AppCompatActivity) this).getSupportActionBar().setHomeAsUpIndicator(textDrawable);
            ((AppCompatActivity) this).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((AppCompatActivity) this).getSupportActionBar().setDisplayShowHomeEnabled(true);
        } else {
            if (getActionBar() != null) {
                getActionBar().setTitle("群公告");
                getActionBar().setDisplayHomeAsUpEnabled(true);
                getActionBar().setDisplayShowHomeEnabled(false);
                getActionBar().setHomeAsUpIndicator(textDrawable);
            }
        }
        supportInvalidateOptionsMenu();
        isInEditMode = false;
        showHideSoft(false);
        if(mEditUser != null){
            mHeaderLayout.setVisibility(View.VISIBLE);
        }
        groupNoticeParser.parseGroupNotice(mEditText.getText().toString());
        // Leaving the field non-focusable stops taps from editing it in view mode.
        mEditText.setFocusable(false);
    }

    /**
     * Switches to edit mode: it retitles the support action bar when present, requests a menu
     * rebuild so the button reads done, and turns on focus and the keyboard.
     */
    final void changedEditMode() {
        if (((AppCompatActivity) this).getSupportActionBar() != null) {
            ((AppCompatActivity) this).getSupportActionBar().setTitle("编辑群公告");

            TextDrawable textDrawable2 = new TextDrawable(this);
            textDrawable2.setText(getString(R.string.uik_icon_back));
            textDrawable2.setTextSize(24);
            ((AppCompatActivity) this).getSupportActionBar().setHomeAsUpIndicator(textDrawable2);
            ((AppCompatActivity) this).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            Typeface iconFont2 = null;
            try {
                iconFont2 = Typeface.createFromAsset(Env.getApplication().getAssets(), "uik_iconfont.ttf");
            } catch (Exception e) {

            }
            textDrawable2.setTypeface(iconFont2);
            ((AppCompatActivity) this).getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        supportInvalidateOptionsMenu();
        isInEditMode = true;
        mEditText.setEnabled(true);
        // Setting the text back and moving the selection puts the cursor at the end: for example,
        // "hello" gives selection 5 and empty text gives 0.
        String s = mEditText.getText().toString();
        mEditText.setText(s);
        mEditText.setSelection(TextUtils.isEmpty(s) ? 0 : s.length());
        showHideSoft(true);
        // The header stays hidden while editing; changedViewMode shows it again if the editor is
        // known.
        mHeaderLayout.setVisibility(View.GONE);
    }

    /**
     * Showing makes the field focusable, gives it focus and asks the input method to open; hiding
     * removes the cursor and focus and closes the keyboard using the window's decor view token.
     */
    private void showHideSoft(boolean show) {
        InputMethodManager inputmanger = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            //1.获取焦点
            mEditText.setFocusable(true);
            mEditText.setFocusableInTouchMode(true);
            mEditText.setCursorVisible(true);
            //2.请求获取焦点
            mEditText.requestFocus();
            //3.调用显示软键盘
            inputmanger.showSoftInput(mEditText, 0);
        } else {
            mEditText.setCursorVisible(false);
            mEditText.clearFocus();
            inputmanger.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }

    }

    /**
     * An empty or null input gives an empty string; otherwise the text is parsed as epoch
     * milliseconds and formatted in the default time zone, and non-numeric text makes
     * Long.parseLong throw NumberFormatException.
     */
    public static String formatTime(String timeStr){
        if(TextUtils.isEmpty(timeStr)){
            return "";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd   HH:mm");//年月日 时分
        return simpleDateFormat.format(new Date(Long.parseLong(timeStr)));
    }

}
