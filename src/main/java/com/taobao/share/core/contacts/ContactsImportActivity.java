/*
 * Shows the phone's contacts, with recent contacts and friend data supplied by
 * ContactsShareControl, in a searchable list that has a letter index. The user picks up to five
 * recipients and sends them a share, and the server's reply decides which recipients must get an
 * SMS instead. onCreate reads the item to share from the intent extras, builds the list, header,
 * search box and send panel, and registers the activity as the listener for contact, flag and
 * login results. Contacts arrive through onPartialFinished and onSuccessed. Selection state is
 * kept on each ContactMember, in mSelectedContacts and in the send panel together. startShare
 * passes the selection to ContactsSendShareBusiness, and sendShareSuccess turns the reply into a
 * toast, a chat, an SMS send or a summary dialog. finish then packs the outcome into the result
 * intent.
 */
package com.taobao.share.core.contacts;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSON;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.android.nav.Nav;
import com.taobao.clipboard_share.R;
import com.taobao.contacts.common.ContactUtils;
import com.taobao.contacts.data.member.ContactMember;
import com.taobao.contacts.data.member.ShareResultMember;
import com.taobao.contacts.module.PhoneContactsResultListener;
import com.taobao.contacts.module.TaoFlagGetterListener;
import com.taobao.share.copy.ClipUrlWatcherControl;
import com.taobao.share.core.config.ShareGlobals;
import com.taobao.share.core.contacts.base.CustomBaseActivity;
import com.taobao.share.core.contacts.control.ContactsLoginControl;
import com.taobao.share.core.contacts.control.ContactsSendShareBusiness;
import com.taobao.share.core.contacts.control.ContactsShareControl;
import com.taobao.share.core.contacts.control.ContactsShareSendControl;
import com.taobao.share.core.contacts.control.IContactsLoginControlListener;
import com.taobao.share.core.contacts.mtop.response.ComTaobaoMclContactsSendshareResponseData;
import com.taobao.share.core.contacts.share.ContactsPublicMethod;
import com.taobao.share.core.contacts.share.GetRemarkNameBusiness;
import com.taobao.share.core.contacts.share.ShortUrlAndSendMessage;
import com.taobao.share.core.contacts.ui.AlphaListView;
import com.taobao.share.core.contacts.ui.ContactsListAdapter;
import com.taobao.share.core.contacts.ui.ListScrollDistanceCalculator;
import com.taobao.share.core.contacts.ui.SwipeDetectorListView;
import com.taobao.share.core.share.transfer.ShareDataParser;
import com.taobao.share.core.globalpop.util.DisplayUtil;
import com.taobao.message.uikit.util.ImageTool;
import com.taobao.share.globalmodel.TBShareContent;
import com.taobao.share.globalmodel.TBShareContentContainer;
import com.taobao.share.log.TBShareLog;
import com.taobao.share.multiapp.ShareBizAdapter;
import com.taobao.share.shorturl.TBShareShortenURLService;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.tao.log.TLog;
import com.taobao.message.kit.util.PinYinUtil;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.ut.share.ShareApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is itself the handler callback, the item-click listener, the contact-result, flag
 * and login listener, and the letter-bar listener, so every one of these callbacks reads and
 * writes the same fields below.
 */
public class ContactsImportActivity extends CustomBaseActivity
        implements Handler.Callback, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, PhoneContactsResultListener, TaoFlagGetterListener, IContactsLoginControlListener, AlphaListView.OnTouchingLetterChangedListener {

    private SwipeDetectorListView mContactsListView;
    private ContactsListAdapter mContactAdapter;

    /**
     * Tag used for every log call in this class.
     */
    private String TAG = "ContactsImportActivity";
    /**
     * Result code that finish passes to setResult on every exit, whether or not the share
     * succeeded.
     */
    private static final int CONTACTS_LIST_SHOW = 1101;
    /**
     * Broadcast action; ContactsBroadCastReceiver closes this activity when it arrives.
     */
    private static final String CLICK_SHARE_BANNER_ACTION = "com.ut.share.banner.iconclick";
    private static final float CONTACTS_HEAD_HEIGHT = 86.5f;

    /**
     * Search state: -1 is the idle list, 0 means the search box was opened but the query is empty,
     * so the full list is shown, and 1 means a non-empty query is active, so list rows index
     * mSearchResultList instead of the controller's contact list.
     */
    private int mInSearchMode = -1;
    private String shareId;
    /**
     * Set when the search bar is forced visible because the list already sits at its bottom and
     * cannot scroll the header away; onBack clears it before anything else.
     */
    private boolean isSpecialEditMode = false;
    /**
     * Each batch from onPartialFinished is appended here, and the adapter is given the whole
     * accumulated list.
     */
    private ArrayList<ContactMember> partialContactsList = new ArrayList<>();

    private Context mContext;

    private View headView;
    private LinearLayout mContactsHeaderLL;
    private LinearLayout mSearchLL;
    private TextView mTitleTV;
    private TIconFontTextView mBackUik;
    private View footerView;

    private ViewFlipper viewFlipper;
    private View progressLayout;

    /**
     * Contacts currently chosen for the share. It is created on the first row click, and
     * onItemClick caps it at five entries.
     */
    private ArrayList<ContactMember> mSelectedContacts;
    /**
     * Display text of the chosen names, shortened by shortName and joined with "、".
     * removeSelectedContact rebuilds it from scratch.
     */
    private StringBuilder selectedName;
    private AlphaListView mRightAlphaListView;
    /**
     * timer and task are used as a pair by timeFor300 and are cancelled together in handleMessage,
     * in the letter-bar callbacks, in onBack and in onDestroy.
     */
    private Timer timer = null;
    private TimerTask task = null;
    private Handler mHandler;
    private TextView alphaOverlay;
    private ArrayList<ContactMember> mSearchResultList;
    private EditText searchText;
    private ContactsShareSendControl mShareSendControl;

    private ContactsShareControl shareController;

    private LinearLayout mShareView;
    private View sendLayoutPlaceHolder;
    /**
     * Header height in pixels. It is the scroll threshold and the point at which the search bar
     * becomes fully opaque.
     */
    private int mHeaderHeight;
    private RelativeLayout mKeyboardMaskRL;
    private ContactsLoginControl loginControl;
    private Map<String, String> extendInfo;
    private String itemId;
    private String itemType;
    private String businessId;
    private String itemDescription;
    private String itemPic;
    private String shareLink;
    private String userName;
    private String itemUrl;
    private TextView smsProgress;
    /**
     * True while the search text is non-empty. The layout listener then keeps the keyboard mask
     * hidden even when the keyboard opens.
     */
    private boolean donotShowKeyBoardMask;
    /**
     * Height of the visible window frame at the last layout pass, or 0 before the first pass. It
     * is used to tell a keyboard opening from a keyboard closing.
     */
    private int previousHeight;
    private String mFeedId;
    /**
     * successList and needMsgList are filled by sendShareSuccess and read by finish to build the
     * result extras.
     */
    ArrayList<ShareResultMember> successList;
    ArrayList<ShareResultMember> needMsgList;
    private Dialog shareResultDialog = null;
    /**
     * Map from user id to the contact that was sent to, taken from ContactsSendShareBusiness. It
     * is used by the result dialog to look up logos and names.
     */
    private HashMap<String, ContactMember> sendMap;
    private GetRemarkNameBusiness getRemarkNameBusiness;
    private Dialog shareFinishPushDialog;
    /**
     * Message code that the timer task posts to mHandler so that the letter overlay is shown on
     * the main thread.
     */
    private final int TIME_TO_300 = 5;
    private static final float SHARE_VIEW_HEIGHT = 86;

    /**
     * isBackground is set in onStop and cleared in onResume. While it is set, a result dialog is
     * recorded in mSegment instead of being shown.
     */
    private boolean isBackground = false;
    /**
     * While this flag is true, the next send result only hides the progress view and is then
     * discarded, and the flag is reset.
     */
    private boolean isShareTimeout = false;
    private BroadcastReceiver broadcastReceiver = null;
    private boolean isShowShare = false;
    /**
     * Dialog that is still owed when the activity comes back to the foreground: 1 is the share
     * result dialog, 2 is the push-finish dialog. onResume resets it to -1.
     */
    private int mSegment = -1;
    private boolean mIsNeedShowKeyboard = false;


    /**
     * The phone contacts and the friend flags each start as NOT_RETURNED_RESULT. When the second
     * of the two arrives, the IntoList or NoList event is recorded, and the send components are
     * shown unless both results are empty.
     */
    private int phoneContactsDataStatus = NOT_RETURNED_RESULT;
    private int taoFriendsDataStatus = NOT_RETURNED_RESULT;
    public static final int NON_EMPTY_RESULT = 16;
    public static final int EMPTY_RESULT = 8;
    public static final int NOT_RETURNED_RESULT = 4;

    public ContactsImportActivity() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        this.setUTPageName("Page_Contacts");

        // An exception thrown by the base onCreate is printed and swallowed, so the rest of setup
        // still runs.
        try{
            super.onCreate(savedInstanceState);
        } catch(Exception e){
            e.printStackTrace();
        }

        mContext = this;

        // isShowShare is fixed here, before initActionBar and initContactsListView read it. With
        // false, the title shows the contacts text, the header share view is hidden and the header
        // is 44dp tall.
        isShowShare = false;// 默认不展示分享按钮

        Intent intent = getIntent();
        if(intent != null){
            try {
                Bundle extras = intent.getExtras();
                if(extras != null){
                    itemDescription = extras.getString("itemDescription");
                    checkItemPic(extras.getString("itemPic"));
                    shareLink = extras.getString("itemUrl");
                    itemId = extras.getString("itemId");
                    itemType = extras.getString("itemType");
                    shareId = extras.getString("shareId");
                    businessId = extras.getString("businessId");
                    // A missing or empty extendInfo string leaves extendInfo null. Otherwise
                    // fastjson's parse result is cast to a string map.
                    String extendInfoString = extras.getString("extendInfo");
                    if (!TextUtils.isEmpty(extendInfoString)) {
                        extendInfo = (Map<String, String>) JSON.parse(extendInfoString);
                    }
                    // The inner try means that bad originalData is only logged, and the extras
                    // already read above are kept.
                    try {
                        String originalData = extras.getString("originalData");
                        if (!TextUtils.isEmpty(originalData)) {
                            TBShareLog.loge(TAG, "set TBShareContent : originalData!=null");
                            // Only when the data parses does the activity register the short-URL
                            // adapter and prepare the share content against the activity held by
                            // ClipUrlWatcherControl.
                            TBShareContent shareContent = ShareDataParser.parseShareEnterData(originalData);
                            if (shareContent != null) {
                                ShareApi.getInstance().registerShortenAdapter(new TBShareShortenURLService());
                                WeakReference<Activity> target = ClipUrlWatcherControl.instance().getCurrentActivity();
                                TBShareContentContainer.getInstance().prepareContent(target, shareContent);
                            }
                        } else {
                            TBShareLog.loge(TAG, "set TBShareContent : originalData=null");
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        TBShareLog.loge(TAG, "set TBShareContent err: " + e.getMessage());
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                TLog.logi(TAG, "ContactsImportActivity get info from intent failed: " + e.getMessage());
            }

        }
        // The layout must be set before initActionBar and the calls that follow, because they look
        // up views in it.
        setContentView(R.layout.activity_contacts_listview);

        // init action bar
        initActionBar();

        // Creates shareController and loginControl. The list callbacks and the
        // loginControl.onActivityCreate call further down depend on both.
        initContactsControl();

        viewFlipper = (ViewFlipper) findViewById(R.id.contacts_frame_flipper);
        // Child 0 of the flipper is the list page.
        viewFlipper.setDisplayedChild(0);


        // Messages sent to mHandler are processed by handleMessage on the main thread, which is
        // how the timer thread's TIME_TO_300 message reaches the UI.
        mHandler = new Handler(this);
        progressLayout = findViewById(R.id.progressLayout);
        alphaOverlay = (TextView) findViewById(R.id.alphaOverlay);
        // initContactsListView inflates headView and footerView first, so the footer setup and
        // showSearchView below find and reuse those views.
        this.initContactsListView();
        showNoPermissionFooter(false);
        showSearchView();
        smsProgress = (TextView) this.findViewById(R.id.sms_progress);

        // The mask covers the list while the keyboard is up. Tapping it hides the keyboard and
        // takes the send panel out of edit mode.
        mKeyboardMaskRL = (RelativeLayout) findViewById(R.id.rl_keyboard_mask);
        mKeyboardMaskRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelContactsKeyboard();
                if(mShareSendControl != null) {
                    mShareSendControl.switchEditMode(false);
                }
            }
        });

        // The status bar height is measured once and captured by the layout listener below.
        final int statusHeight = this.getStatusHeight(this);
        final View rootView = getWindow().getDecorView();
        // Keyboard visibility is inferred from the height of the root view minus the visible frame
        // minus the status bar. Example: root 1920, status bar 60, frame 1000 gives 1920 - 1000 -
        // 60 = 860 > 0, so the keyboard is visible; a frame of 1860 gives 0, so it is hidden.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootView.getRootView().getHeight();

                boolean keyboardVisible = screenHeight - (r.bottom - r.top) - statusHeight > 0;
                // Only a change in visibility closes the send panel's pop-up and, when the
                // keyboard has just hidden, leaves edit mode, so repeated layout passes do nothing
                // extra.
                if(oldKeyboardVisible != keyboardVisible) {
                    if(mShareSendControl != null) {
                        mShareSendControl.closeConvenientPop();
                        if(!keyboardVisible) {
                            mShareSendControl.switchEditMode(false);
                        }
                    }
                    oldKeyboardVisible = keyboardVisible;
                }

                if(keyboardVisible) {
                    TLog.logd(TAG, "keyboard show");
                    if(!donotShowKeyBoardMask) {
                        // The mask appears when the frame shrank by more than 100dp since the last
                        // pass, and it is hidden when the frame grew. Example at density 3:
                        // previousHeight 1860 and frame 1000 give a delta of 860 > 300, so the
                        // mask is shown. The previousHeight != 0 test skips the very first pass.
                        int delta = previousHeight - (r.bottom - r.top);
                        if(previousHeight != 0 && delta > DisplayUtil.dip2px(mContext, 100)) {
                            mKeyboardMaskRL.setVisibility(View.VISIBLE);
                        } else if(previousHeight < (r.bottom-r.top)) {
                            mKeyboardMaskRL.setVisibility(View.GONE);
                        }
                    } else {
                        mKeyboardMaskRL.setVisibility(View.GONE);
                    }
                } else {
                    TLog.logi(TAG, "keyboard hide");
                    // When the keyboard hides, the mask stays only while the send panel is in EDIT
                    // float mode.
                    if(mShareSendControl == null || mShareSendControl.getFloatMode() != ContactsShareSendControl.FloatMode.EDIT) {
                        mKeyboardMaskRL.setVisibility(View.GONE);
                    }
                }
                // Stored for the next pass's delta.
                previousHeight = (r.bottom - r.top);
            }
        });
        if(loginControl != null) {
            loginControl.onActivityCreate();
        }

        mShareSendControl = (ContactsShareSendControl) findViewById(R.id.sharesend_control);
        // The swipe detector is an inner class of the send control, so swipe gestures on list rows
        // are handled by that control instance.
        mContactsListView.setSwipeListener(mShareSendControl.new swipeDetector());
        sendLayoutPlaceHolder = findViewById(R.id.share_send_placeholder);
        // getRemarkNameInfo may already have created this object. The check keeps one instance,
        // shared by the send panel and the remark-name updates in sendShareSuccess.
        if(getRemarkNameBusiness == null) {
            getRemarkNameBusiness = new GetRemarkNameBusiness(this.getApplicationContext());
        }
        mShareSendControl.setHandleDataInfo(getRemarkNameBusiness);
        mShareSendControl.setOnItemActionListener(new ContactsShareSendControl.OnItemActionListener() {
            @Override
            public void onSubmitClick(String name, String remarkText) {
                userName = name;
                remark = remarkText;
                startShare();
            }

            @Override
            public void onSendLayoutChanged(int height) {
                // The placeholder view is resized to the height the send layout reports on each
                // change.
                ViewGroup.LayoutParams params = sendLayoutPlaceHolder.getLayoutParams();
                params.height = height;
                sendLayoutPlaceHolder.setLayoutParams(params);
            }

        });
        // The send panel, placeholder, search line and letter bar stay hidden until contacts
        // arrive, through showPartialContacts or the data-status checks.
        changeComponentVisibility(false);

        // Paired with unregisterReceiver in onDestroy.
        registerBroadCastReceiver();
    }

    private void initActionBar() {
        // The support action bar is hidden; the layout's own title and back icon stand in for it.
        getSupportActionBar().hide();

        mTitleTV = (TextView) findViewById(R.id.text_contacts_title);
        mSearchLL = (LinearLayout) findViewById(R.id.search_area);
        mBackUik = (TIconFontTextView) findViewById(R.id.uik_contacts_back);
        if(isShowShare) {
            mTitleTV.setText("选择");
        } else {
            mTitleTV.setText("手机联系人");
        }

        // The back icon and the title both call onBack first. They navigate up only when onBack
        // returns false, which happens only when hiding the keyboard fails while the mask is
        // shown.
        mBackUik.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(!onBack()) {
                    ContactsImportActivity.this.onSupportNavigateUp();
                }
            }
        });
        mTitleTV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(!onBack()) {
                    ContactsImportActivity.this.onSupportNavigateUp();
                }
            }
        });
    }

    private void initContactsControl() {
        // Recent contacts are requested, so the first getRecentCount entries of the contact list
        // are the recent section. The selection and search code relies on that split.
        shareController  = new ContactsShareControl(this);
        shareController.setOnlyMode(1);
        shareController.setIsNeedRecentContacts(true);
        shareController.registerPhoneContactsResultListener(this);
        shareController.registerTaoFlagGetterListener(this);

        // loginControl receives isShowShare and the same shareController. Its success callback,
        // onLoginControlSuccessed, starts the remark-name fetch.
        loginControl = new ContactsLoginControl(this, isShowShare, shareController);
        loginControl.registerContactsLoginControlListener(this);
    }

    @Override
    public boolean isLoginRequired() {
        // The activity opens without requiring a login.
        return false;
    }

    @Override
    public void onLoginControlSuccessed() {
        // Fetches the remark-name info once the login control reports success.
        getRemarkNameInfo();
    }

    private void initContactsListView() {
        // Row clicks go to onItemClick. Scroll events go to the ListScrollDistanceCalculator
        // installed at the end of this method.
        mContactsListView = (SwipeDetectorListView) findViewById(R.id.contactsListView);
        mContactsListView.setOnItemClickListener(this);
        if(headView == null) {
            headView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.contacts_head,null);

        }

        if(footerView == null) {
            footerView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.contacts_no_permission_layout,null);
        }

        mShareView =  (LinearLayout)headView.findViewById(R.id.shareView);
        mContactsHeaderLL = (LinearLayout)headView.findViewById(R.id.ll_contacts_header);
        // The header is 130.5dp tall with the share view and 44dp without it. That height becomes
        // the scroll threshold and step3.
        if(isShowShare) {
            mShareView.setVisibility(View.VISIBLE);
            mHeaderHeight = DisplayUtil.dip2px(this, 130.5f);
        } else {
            mShareView.setVisibility(View.GONE);
            mHeaderHeight = DisplayUtil.dip2px(this, 44);
        }
        // The header sits at list position 0, which is why jumps elsewhere use
        // setSelection(position + 1). Header and footer are added before setAdapter, as older list
        // views require.
        mContactsListView.addHeaderView(headView);
        mContactsListView.addFooterView(footerView);

        // The adapter starts with no data and is filled by showPartialContacts, showContacts or
        // notifyWithTaoFlag.
        mContactAdapter = new ContactsListAdapter(this, null);
        mContactsListView.setAdapter(mContactAdapter);

        // The title fades out over scroll 0..step2, and the search bar fades in over step2..step3.
        // Example at density 3 with a 44dp header: step3 = 132 and step2 = 132 - 24 = 108. At 54
        // the title has alpha 0.5 and the bar is invisible; at 120 the title is invisible and the
        // bar has alpha (120 - 108) / 24 = 0.5.
        final int step1 = 0;
        final int step2 = mHeaderHeight - DisplayUtil.dip2px(this, 8f);
        final int step3 = mHeaderHeight;
        ListScrollDistanceCalculator calculator = new ListScrollDistanceCalculator();
        calculator.setThreshold(mHeaderHeight);
        calculator.setScrollDistanceListener(new ListScrollDistanceCalculator.ScrollDistanceListener() {

            @Override
            public void onScrollDistanceChanged(int delta, int totalScrollY) {
                // Three cases pin the scroll to step3 so the search bar stays fully shown: a query
                // is active and the header is hidden, special edit mode is on, or the search box
                // is open at the list bottom where the list cannot scroll any further.
                if(mInSearchMode == 1 && mContactsHeaderLL.getVisibility() == View.GONE) {
                    totalScrollY = step3;
                }
                if(mInSearchMode == 0 && isSpecialEditMode) {
                    totalScrollY = step3;
                }
                if(mInSearchMode == 0 && hasArrivedBottomEdge() && Math.abs(totalScrollY) < step3) {
                    totalScrollY = step3;
                }
                Log.d(TAG, "scrollY : " + totalScrollY);
                Log.d(TAG, "step1 = " + step1 + ", step2 = " + step2 + ", step3 = " + step3);
                fadeInOutAnimaByScroll(mTitleTV, step1, step2, Math.abs(totalScrollY), true);
                fadeInOutAnimaByScroll(mSearchLL, step2, step3, Math.abs(totalScrollY), false);
                // Scrolling back above step2 with an empty search returns to the idle mode -1.
                if(mInSearchMode == 0 && totalScrollY < step2) {
                    mInSearchMode = -1;//把初始状态和分享展示时状态统一
                }
                //滑动联系人后，第一次的点击搜索框，向上滑动出手键盘
                if (mSearchLL.getVisibility() == View.VISIBLE && mIsNeedShowKeyboard) {
                    showSearchEditKeyboard();
                    mIsNeedShowKeyboard = false;
                }

            }
        });
        mContactsListView.setOnScrollListener(calculator);
    }

    private void intoSpecialEditMode() {
        // This runs only when the search box is open and the list is already at its bottom, since
        // the smooth scroll cannot move the header away there. It sets the final alphas directly
        // instead of relying on scroll fading.
        if(mInSearchMode == 0 && hasArrivedBottomEdge()) {
            mTitleTV.setAlpha(0);
            mTitleTV.setVisibility(View.INVISIBLE);
            mSearchLL.setAlpha(1);
            mSearchLL.setVisibility(View.VISIBLE);

            if (mSearchLL.getVisibility() == View.VISIBLE && mIsNeedShowKeyboard) {
                showSearchEditKeyboard();
                mIsNeedShowKeyboard = false;
            }

            isSpecialEditMode = true;
        }
    }

    private void exitSpecialMode() {
        // Reverses intoSpecialEditMode by showing the title again and hiding the search bar.
        if(isSpecialEditMode) {
            mSearchLL.setAlpha(0);
            mSearchLL.setVisibility(View.INVISIBLE);
            mTitleTV.setAlpha(1);
            mTitleTV.setVisibility(View.VISIBLE);
            isSpecialEditMode = false;
        }
    }

    private void showNoPermissionFooter(boolean show){
        // Every call rewrites the footer text and rebinds both buttons. The show flag only toggles
        // the panel's visibility, and the list page is shown either way.
        if( footerView != null ){
            View noPermissionView = footerView.findViewById(R.id.ll_no_permission);
            if(noPermissionView != null ){
                noPermissionView.setVisibility(show ? View.VISIBLE : View.GONE);
                viewFlipper.setDisplayedChild(0);//ITEM_LIST
            }
            ((TextView)footerView.findViewById(R.id.no_permission)).setText(R.string.tb_share_no_permission_tip);
            Button btn = (Button)footerView.findViewById(R.id.shareBySMS);
            btn.setVisibility(View.VISIBLE);
            btn.setText(R.string.msgshare1);
            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    TBS.Adv.ctrlClickedOnPage("Page_Contacts", CT.Button, "MsgShare");
                    // The SMS fallback is sent with no phone number, sendAll false and count 0.
                    sendMessage(null, false,0);
                }
            });
            final Button gotoSettings = (Button)footerView.findViewById(R.id.gotoSettings);
            gotoSettings.setText(R.string.contacts_go_settings);
            gotoSettings.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    TBS.Adv.ctrlClickedOnPage("Page_Contacts", CT.Button, "SettingContacts");
                    // Opens the system settings screen.
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    gotoSettings.getContext().startActivity(intent);
                }
            });
        }
    }

    /**
     * 未获得手机联系人访问授权时的展示界面
     */
    private void showWithoutUserPermission() {
        // Unlike showNoPermissionFooter, this hides the SMS button and turns the second button
        // into an authorise action that fetches the contacts again.
        if( footerView != null ){
            View noPermissionView = footerView.findViewById(R.id.ll_no_permission);
            if(noPermissionView != null ){
                noPermissionView.setVisibility(View.VISIBLE);
                // The panel fills the screen height minus the status bar and 50dp. Example: height
                // 1920, status bar 60, density 3 gives 1920 - 60 - 150 = 1710.
                int width=getWindowManager().getDefaultDisplay().getWidth();
                int height=getWindowManager().getDefaultDisplay().getHeight();
                Rect rectgle= new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rectgle);
                int statusBarHeight= rectgle.top;
                int listHeight = height - statusBarHeight - DisplayUtil.dip2px(mContext, 50);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, listHeight);
                noPermissionView.setLayoutParams(params);

                viewFlipper.setDisplayedChild(0);//ITEM_LIST
            }
            ((TextView)footerView.findViewById(R.id.no_permission)).setText("未授权获取手机联系人列表，是否授权");

            Button btn = (Button)footerView.findViewById(R.id.shareBySMS);
            btn.setVisibility(View.GONE);

            final Button gotoSettings = (Button)footerView.findViewById(R.id.gotoSettings);
            gotoSettings.setText("授权");
            gotoSettings.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Records the user's upload tag for the logged-in user id, then asks the
                    // controller to read the phone contacts again. The result comes back through
                    // onSuccessed, onFailed or onCanceled.
                    ContactUtils.recordUserUploadTag(mContext,
                            ShareBizAdapter.getInstance().getLogin().getUserId(), true);
                    shareController.getPhoneContacts(ContactsImportActivity.this);
                }
            });
        }
    }

    /**
     * getCount includes the header and footer rows. On API levels above 10 the list is at its
     * bottom when the last visible position equals the count minus one, or the count itself when
     * isShowShare is set; on older levels the test allows one row less. Example: count 30 and last
     * visible 29 gives true.
     */
    public boolean hasArrivedBottomEdge() {
        boolean arrived = false;
        if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
            arrived = mContactsListView.getLastVisiblePosition() == ((isShowShare ? (mContactsListView.getCount() + 1) : mContactsListView.getCount()) - 1);
        } else {
            arrived = mContactsListView.getLastVisiblePosition() >= ((isShowShare ? (mContactsListView.getCount() + 1) : mContactsListView.getCount()) - 2);
        }
        return arrived;
    }

    private void fadeInOutAnimaByScroll(View view, int start, int end, float scrollDistance, boolean fadeOut) {
        // Outside the range start..end the view is fully shown on one side and hidden on the
        // other, with fadeOut choosing which side. Inside the range, alpha moves linearly with the
        // distance. When end equals start, alpha is 1 inside the range, or 0 when fading out.
        if(view != null && end >= start) {
            if(scrollDistance < start || scrollDistance > end) {
                if (fadeOut) {
                    if (scrollDistance < start) {
                        view.setAlpha(1);
                        view.setVisibility(View.VISIBLE);
                    } else if (scrollDistance > end) {
                        view.setAlpha(0);
                        view.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (scrollDistance < start) {
                        view.setAlpha(0);
                        view.setVisibility(View.INVISIBLE);
                    } else if (scrollDistance > end) {
                        view.setAlpha(1);
                        view.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                view.setVisibility(View.VISIBLE);
                // Example: start 108, end 132, distance 120 gives 12 / 24 = 0.5, which fadeOut
                // turns into 0.5 as well.
                float alpha = (end == start) ? 1 : Math.abs(scrollDistance - start) / (end - start);
                if (fadeOut) {
                    alpha = 1 - alpha;
                }
                Log.d(TAG, "alpha = " + alpha);
                view.setAlpha(alpha);
            }
        }
    }

    /**
     * oldKeyboardVisible is the layout listener's last reading. isNoPermission lets an emptied
     * search restore the no-permission footer. msgType is sent with every share. remark comes from
     * the send panel. mIsShareSucceed decides what finish reports.
     */
    private boolean oldKeyboardVisible = false;
    private boolean isNoPermission = false;
    private String msgType = "1";
    private String remark = null;
    private boolean mIsShareSucceed = false;

    private void showSearchView() {
        if(headView == null) {
            headView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.contacts_head,null);
        }
        // The fake search box in the header scrolls position 1 to the top over 300ms, which pushes
        // the header off screen. It also asks for the keyboard once the search bar shows, moves
        // from the idle mode to mode 0, and tries special edit mode in case the list cannot
        // scroll.
        headView.findViewById(R.id.searchText_fake).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                mIsNeedShowKeyboard = true;
                mContactsListView.smoothScrollToPositionFromTop(1, 0, 300);

                TBS.Page.ctrlClicked(CT.Button, "UseContactsSearch");
                if(mInSearchMode == -1) {
                    mInSearchMode = 0;
                }
                intoSpecialEditMode();
            }
        });

        headView.findViewById(R.id.search_line).setVisibility(View.VISIBLE);

        // The real search field is found in the activity layout, not in headView.
        searchText = (EditText)findViewById(R.id.searchText);
        searchText.clearFocus();

        //搜索按键响应
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Returning false leaves editor actions to the default handling; the key listener
            // below does the same for keys.
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });
        searchText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TLog.logi(TAG,"click searchText");
                // The cursor and touch focus are re-enabled on each click before the keyboard is
                // requested.
                searchText.setCursorVisible(true);
                searchText.setFocusableInTouchMode(true);
                showContactsKeyboard();


                TBS.Page.ctrlClicked(CT.Button, "UseContactsSearch");
            }
        });
        searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
        searchText.setOnKeyListener(new View.OnKeyListener(){
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                return false;
            }
        });

        //对整个编辑框进行监听
        searchText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
            public void onTextChanged(CharSequence s, int start, int before,int count) {
                // Empty text shows the keyboard mask and allows it again. Non-empty text hides the
                // mask and sets donotShowKeyBoardMask, so the layout listener keeps it hidden.
                // Every change reruns searchContacts.
                if (TextUtils.isEmpty(s)) {
                    donotShowKeyBoardMask = false;
                    mKeyboardMaskRL.setVisibility(View.VISIBLE);
                } else{
                    donotShowKeyBoardMask = true;
                    mKeyboardMaskRL.setVisibility(View.GONE);
                }
                searchContacts(s.toString());
            }
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void registerBroadCastReceiver(){
        // Listens for the share banner click action, which closes this activity.
        IntentFilter filter = new IntentFilter();
        filter.addAction(CLICK_SHARE_BANNER_ACTION);
        broadcastReceiver = new ContactsBroadCastReceiver();
        this.registerReceiver(broadcastReceiver,filter);
    }

    private class ContactsBroadCastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {

            if(CLICK_SHARE_BANNER_ACTION.equals(intent.getAction())){
                ContactsImportActivity.this.finish();
            }

        }
    }//end of BroadCastReceiver

    @Override
    protected void onResume() {
        TLog.logi(TAG,"onResume isBackground="+isBackground+"  mIsShareSucceed="+mIsShareSucceed);
        super.onResume();
        // The soft keyboard is forced hidden on every resume.
        getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if(loginControl != null) {
            loginControl.onActivityResume();
        }
        // When coming back from the background, the dialog deferred in mSegment is shown. Mode 2
        // first increments the stored show counter. Any other value shows nothing, and the state
        // is reset in both cases.
        if(isBackground ) {
            if(mSegment == 1) {
                if(shareResultDialog != null){
                    shareResultDialog.show();
                }
            }else if(mSegment == 2){

                this.setPushFinishDialogShowTimes();//设置显示次数
                if(shareFinishPushDialog != null){
                    shareFinishPushDialog.show();
                }
            }
        }
        mSegment = -1;
        isBackground = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Marks the activity as backgrounded so later share results defer their dialog. The SMS
        // progress text is also hidden.
        isBackground = true;
        if(smsProgress != null && smsProgress.getVisibility() != View.GONE){
            smsProgress.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Each cleanup group has its own try, so a failure in one does not skip the rest.
        // unregisterReceiver throws if the receiver was never registered.
        try {
            if(mRightAlphaListView != null ){
                mRightAlphaListView.setContext(null);
                mRightAlphaListView.setOnTouchingLetterChangedListener(null);
            }
            if( shareController != null)
                shareController.onDestroy();
        }catch(Throwable e){
            TLog.loge(TAG, "free error");
        }

        try {
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            TLog.loge(TAG, "unregisterReceiver error");
        }

        super.onDestroy();
        // The timer is cancelled so the letter task does not post to mHandler after destruction.
        if(task != null){
            task.cancel();
            task = null;
        }
        if(timer != null){
            timer.cancel();
            timer = null;
        }

        if(loginControl != null) {
            loginControl.onDestory();
        }
        // The adapter is set to null here; showContacts and notifyWithTaoFlag create a new one if
        // they run later.
        mContactAdapter = null;
        try{
            // Open dialogs are dismissed so they do not outlive the activity's window.
            if(shareResultDialog != null){
                shareResultDialog.dismiss();
                shareResultDialog = null;
            }

            if(mShareSendControl != null) {
                mShareSendControl.destory();
            }
            if(shareFinishPushDialog != null){
                shareFinishPushDialog.dismiss();
                shareFinishPushDialog = null;
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The timer is scheduled at a fixed rate, but this handler cancels it on its first
        // message, so the overlay is shown once per press. An empty letter stops there; otherwise
        // the overlay fades from 0 to 1 over 300ms with the letter as its text.
        if( msg.what == TIME_TO_300 ){
            String alpha = msg.getData().getString("ALPHA");
            if(task != null){
                task.cancel();
                task = null;
            }
            if(timer != null){
                timer.cancel();
                timer = null;
            }
            if((alpha == null)||(alpha.isEmpty())){
                return true;
            }

            if( alphaOverlay != null ){
                ValueAnimator  anim = ObjectAnimator.ofFloat(alphaOverlay, "alpha", new float[] { 0f, 1f });
                anim.setDuration(300);
                anim.setInterpolator(new AccelerateInterpolator());
                AnimatorSet set = new AnimatorSet();
                set.play(anim);
                set.start();
                alphaOverlay.setAlpha(1.0f);
                alphaOverlay.setText(alpha);
            }

        }

        // Every message is reported as handled, including codes other than TIME_TO_300.
        return true;
    }

    private void showContacts() {
        // Nothing happens while the controller has no contacts. A new adapter is built only when
        // onDestroy has set the old one to null.
        if( shareController.getContactsListSafe() == null || shareController.getContactsListSafe().size() < 1 ){
            return;
        }

        if(mContactAdapter == null) {
            mContactAdapter = new ContactsListAdapter(this,shareController.getContactsListSafe());
            mContactsListView.setAdapter(mContactAdapter);
        } else {
            mContactAdapter.setData(shareController.getContactsList());
        }
        mContactAdapter.notifyDataSetChanged();

    }

    private void showPartialContacts(List<ContactMember> partialContactList) {
        // The first non-empty batch also reveals the send components. Each batch is appended, so
        // the list grows as batches arrive.
        if( partialContactList == null || partialContactList.size() < 1 ){
            return;
        }

        changeComponentVisibility(true);
        partialContactsList.addAll(partialContactList);

        if(mContactAdapter == null) {
            mContactAdapter = new ContactsListAdapter(this, partialContactsList);
            mContactsListView.setAdapter(mContactAdapter);
        } else {
            mContactAdapter.setData(partialContactsList);
        }
        mContactAdapter.notifyDataSetChanged();
    }

    private void showAlphaList() {
        // Binds the letter bar to this activity for letter callbacks and shows it.
        mRightAlphaListView = (AlphaListView)findViewById(R.id.rightAlphaList);
        mRightAlphaListView.setContext(this);
        mRightAlphaListView.setOnTouchingLetterChangedListener(this);
        mRightAlphaListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The keyboard is hidden before any row click is handled.
        cancelContactsKeyboard();
        if( parent.getId() == R.id.contactsListView  ){//上边是recent,下边是contacts
            int recentLength = shareController.getRecentCount();
            if( mSelectedContacts == null){
                mSelectedContacts = new ArrayList<ContactMember>();
            }
            if(selectedName == null) {
                selectedName = new StringBuilder();
            }
            // A negative id means the click landed on the header or footer row. Otherwise id is
            // used as the row index into the list the adapter currently shows.
            if(id < 0){
              return;
            }
            ContactMember item = null;
            // In modes -1 and 0 the id indexes the full list, recent section included, and letter
            // divider rows are ignored. In mode 1 it indexes the search results.
            if( mInSearchMode == -1 || mInSearchMode == 0) {
                if(shareController.getContactsList().size() <= id) {
                  return;
                }
                item = shareController.getContactsList().get((int) id);
                if(item.getIsAlpha()) {
                    return;
                }
            } else if( mInSearchMode == 1  ){
                if( mSearchResultList == null || mSearchResultList.size() < 1 ) {
                    return;
                }
                if( id >= mSearchResultList.size()){
                  return;
                }
                item = mSearchResultList.get((int)id);
            }
            if(item == null) {
                return;
            }
            boolean selected = item.getIsSelected();
            final int itemId = item.getId();
            if(!selected){
                // At most five contacts can be selected; a sixth click only shows a toast.
                if( mSelectedContacts.size() < 5 ){
                    item.setIsSelected(!selected );
                    mSelectedContacts.add(item);
                    // The separator goes before every name except the first.
                    if( mSelectedContacts.size() > 1 ){
                        selectedName.append("、");
                    }
                    selectedName.append(shortName(item.getName()));
                    // A row whose id is at or past the recent count is in the contact section, and
                    // its copy in the recent section at getRecentId is marked as well when that
                    // index is above 0 and in range. A recent row marks its copy at getContactId.
                    // Example: recent count 3, item id 10, recentId 1, so row 1 is selected too.
                    if(itemId >= recentLength) {
                        TBS.Page.ctrlClicked(CT.Button, "ContactsSelect");
                        //若recent区域存在,则recent的状态与contact区域的状态保持一致
                        int recentId = item.getRecentId();
                        if(recentId > 0 && recentId < shareController.getContactsList().size()) {
                            ContactMember recentItem = shareController.getContactsList().get(recentId);
                            recentItem.setIsSelected(!selected );
                        }
                    } else {
                        TBS.Page.ctrlClicked(CT.Button, "RecentContactsSelect");
                        TBS.Page.ctrlClicked(CT.Button, "ContactsSelect");
                        int contactId = item.getContactId();
                        if(contactId >= recentLength && contactId < shareController.getContactsList().size()) {
                            ContactMember recentItem = shareController.getContactsList().get(contactId);
                            recentItem.setIsSelected(!selected );
                        }
                    }
                    mContactAdapter.notifyDataSetChanged();
                
                    // The send panel receives the same contact, so the panel and the list
                    // selection stay in step.
                    mShareSendControl.addContactUser(item, false);
                }else{
                    Toast toast= Toast.makeText(this, "每次最多分享给5位好友", Toast.LENGTH_SHORT);
                    toast.show();
                }
                // The letter bar is looked up and bound again after every selection attempt.
                mRightAlphaListView = (AlphaListView)findViewById(R.id.rightAlphaList);
                mRightAlphaListView.setContext(this);
                mRightAlphaListView.setOnTouchingLetterChangedListener(this);
            } else{
                // Clicking a row that is already selected deselects it.
                removeSelectedContact(item);
            }
        }else if(parent.getId() == R.id.rightAlphaList){
            TLog.logi(TAG,"click right alpha 1");
            // Letter taps are ignored while a query is active. Otherwise the list jumps to the
            // letter's start, plus one for the header row.
            if(mInSearchMode == 1){
                return;
            }
            String letter = ((TextView)view).getText().toString();
            TLog.logi(TAG,"click right alpha 2 alpha="+letter);
            int selectPosition = bindSearch(letter);
            TLog.logi(TAG,"click right alpha 3 selectPosition="+selectPosition);
            if( (selectPosition >= 0) && (selectPosition < shareController.getContactsList().size()) ){
                mContactsListView.setSelection(selectPosition+1);
            }
        }
    }

    public void removeSelectedContact(final ContactMember item ){
        // Clears the selection on the item and on its copy: the recent copy when recentId is above
        // 0, the contact copy when contactId is at or past the recent count. It then rebuilds
        // selectedName, removes the matching entry and notifies the send panel.
        int len = shareController.getRecentCount();
        item.setIsSelected(false);
        if(item.getId() >= len) {
            TBS.Page.ctrlClicked(CT.Button, "ContactsCancel");
            int recentId = item.getRecentId();
            if(recentId > 0) {
                ContactMember recentItem = shareController.getContactsList().get(recentId);
                recentItem.setIsSelected(false );
            }
        } else {
            TBS.Page.ctrlClicked(CT.Button, "RecentContactsCancel");
            TBS.Page.ctrlClicked(CT.Button, "ContactsCancel");
            int contactId = item.getContactId();
            if(contactId >= len) {
                ContactMember recentItem = shareController.getContactsList().get(contactId);
                recentItem.setIsSelected(false );
            }
        }
        mContactAdapter.notifyDataSetChanged();
        selectedName.delete(0,selectedName.length());
        int i = 0;
        // An entry matches on the same id, or on a recentId or contactId equal to the item's id,
        // which covers removing through the other copy's row. The first loop appends the names
        // before the match and stops with i at the removed slot; the second loop appends the rest.
        // Example: [A, B, C], removing B gives "A", then B is removed at i = 1, then "、C" is
        // appended, so the text is "A、C".
        for( ; i < mSelectedContacts.size(); i++ ){
            if(mSelectedContacts.get(i).getId() == item.getId()){
                mSelectedContacts.remove(i);
                break;
            } else {
                int recentId = mSelectedContacts.get(i).getRecentId();
                int contactId = mSelectedContacts.get(i).getContactId();
                if(recentId > -1) {
                    if(recentId == item.getId()) {
                        mSelectedContacts.remove(i);
                        break;
                    }
                } else if(contactId >= len) {
                    if(contactId == item.getId()) {
                        mSelectedContacts.remove(i);
                        break;
                    }
                }
            }
            if(i > 0){
                //删除一个，前面加一个"、"
                selectedName.append("、");
            }
            selectedName.append(shortName(mSelectedContacts.get(i).getName()));
        }
        // 从被删除的位置继续拼接剩余的名字
        for( ; i < mSelectedContacts.size(); i++){
            if(i > 0){
                selectedName.append("、");
            }
            selectedName.append(shortName(mSelectedContacts.get(i).getName()));
        }
    
        mShareSendControl.removeContactUser(item);
    }

    private String shortName(String name) {
        // Names longer than three characters become their first character, "...", and their last
        // character: "ABCDE" becomes "A...E", "ABC" stays as it is, and an empty or null name
        // gives "".
        if(TextUtils.isEmpty(name)) {
            return "";
        }
        return name.length() > 3 ? name.substring(0, 1) + "..." + name.substring(name.length() - 1) : name;
    }
    //字母在联系人列表中的起始位置
    private int bindSearch(String letter){
        // Looks up the letter in the controller's alpha index and returns its start position in
        // the contact list, or -1 when there is no index or no entry for the letter.
        TLog.logi(TAG,"bindSearch str="+letter);
        if(shareController.getAlphaIndex() != null){
            Object obj = shareController.getAlphaIndex().get(letter);
            TLog.logi(TAG,"bindSearch id="+obj);
            if( obj == null ){
                return -1;
            }
            return (Integer)obj;
        }else{
            return -1;
        }
    }


    private void searchContacts(final String search) {

        // Typing before any contacts are loaded changes nothing.
        if(shareController.getContactsList() == null || shareController.getContactsList().size() < 1 ){
            return;
        }
        // An empty query restores mode 0, the header and the full list, jumps to row 1 just below
        // the header, and brings back the no-permission footer if it applied.
        if( search == null || search.isEmpty() ){
            mInSearchMode = 0;
            mContactAdapter.setSearchMode(false);
            mContactsHeaderLL.setVisibility(View.VISIBLE);
            mContactAdapter.setData(shareController.getContactsList());
            mContactAdapter.notifyDataSetChanged();
            mContactsListView.setSelection(1);
            showNoPermissionFooter(isNoPermission);
            return;
        }
        showNoPermissionFooter(false);
        // Matching ignores case. The scan starts after the recent section so recent duplicates are
        // not listed twice, skips letter rows, and matches the keyword inside the name, the friend
        // name, or the PinYinUtil.getSimplePinyin form of either.
        String keyword = search.toLowerCase();
        if(mSearchResultList == null){
            mSearchResultList = new ArrayList<ContactMember>();
        }else {
            mSearchResultList.clear();
        }

        mContactsHeaderLL.setVisibility(View.GONE);

        mInSearchMode = 1;
        mContactAdapter.setSearchMode(true);
        int startId = shareController.getRecentCount();
        for(int i = startId; i < shareController.getContactsList().size(); i++){
            ContactMember data = shareController.getContactsList().get(i);
            if( !data.getIsAlpha() && data.getName() != null &&
                    (data.getName().toLowerCase().contains(keyword) ||
                            PinYinUtil.getSimplePinyin(data.getName()).toLowerCase().contains(keyword) ||
                            (data.getTaoFriendName() != null && (data.getTaoFriendName().toLowerCase().contains(keyword) ||
                                    PinYinUtil.getSimplePinyin(data.getTaoFriendName()).toLowerCase().contains(keyword))))){
                mSearchResultList.add(data);
            }
        }

        mContactAdapter.setData(mSearchResultList);
        mContactAdapter.notifyDataSetChanged();
    }
    
    public void startShare() {
        // The progress view stays up until sendShareSuccess or sendShareError hides it.
        onDataReceiveStart();
        ContactsSendShareBusiness.SendShareListener listener = new ContactsSendShareBusiness.SendShareListener() {
            @Override
            public void onShareSuccess(ComTaobaoMclContactsSendshareResponseData outputObject) {
                sendShareSuccess(outputObject);
            }
            
            @Override
            public void onShareError() {
                sendShareError();
            }
        };
        ContactsSendShareBusiness sendShareBusiness = new ContactsSendShareBusiness(mContext, shareController, listener);
        sendShareBusiness.startShare(mSelectedContacts, userName, remark, msgType);
        // The success flag is reset after the request starts. An empty map stands in when the
        // business returns none, so the dialog's sendMap lookups do not meet a null map.
        mIsShareSucceed = false;
        sendMap = sendShareBusiness.getSendMap();
        if(sendMap == null) {
            sendMap = new HashMap<String, ContactMember>();
        }
    }

    private void showContactsKeyboard() {
        try {
            // The keyboard is requested through the decor view's window token, and any exception
            // is only printed.
            View view = this.getWindow().peekDecorView();
            if(view != null) {  
                InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);  
                inputManager.showSoftInputFromInputMethod(view.getWindowToken(), 0);

            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void showSearchEditKeyboard() {
        // The field takes focus first. The toggle is posted 100ms later on a new Handler;
        // toggleSoftInput flips the keyboard's current state rather than forcing it open.
        searchText.setCursorVisible(true);
        searchText.setFocusable(true);
        searchText.setFocusableInTouchMode(true);
        searchText.requestFocus();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) searchText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 100);
    }

    public boolean cancelContactsKeyboard()
    {
        // Returns true only when the keyboard was actually hidden; onBack uses this as its own
        // return value. An exception gives false.
        boolean ret = false;
        try{
            View view = this.getWindow().peekDecorView();
            if(view != null) {  
                InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);  
                ret = inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);  

            }
        }catch(Exception e){

        }

        return ret;
    }


    private void showShareFinishDialog(ArrayList<ShareResultMember> arraylist, final String smsName, final String msgPhone, final int msgCount){
        // A new dialog is built on every call. The finish button closes the dialog and the
        // activity; the continue button sends the SMS share to msgPhone and then finishes.
        if(shareResultDialog != null){
            shareResultDialog = null;
        }

        if(shareResultDialog == null){
            shareResultDialog = new Dialog(this, R.style.shareFavDialog);
            shareResultDialog.setContentView(R.layout.share_finish_dialog);
            shareResultDialog.setCanceledOnTouchOutside(false);
        }

        Button button = (Button) shareResultDialog.findViewById(R.id.finish);
        button.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                TBS.Page.ctrlClicked(CT.Button, "ClosePartMsgShareTips");
                shareResultDialog.dismiss();
                ContactsImportActivity.this.finish();
            }
        });
        Button button_1 = (Button) shareResultDialog.findViewById(R.id.goonshare);
        button_1.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                TBS.Page.ctrlClicked(CT.Button, "PartMsgShareNextMsg");
                shareResultDialog.dismiss();
                isBackground = false;
                sendMessage(msgPhone,false, msgCount);
                finish();
            }
        });
        final TextView mTextView=(TextView) shareResultDialog.findViewById(R.id.msgname);
        mTextView.setText(smsName);


        TextView textMsg =(TextView) shareResultDialog.findViewById(R.id.msgtitle);
        // The title shows how many recipients must be reached by SMS.
        textMsg .setText(msgCount+"位好友未检测到淘宝账号，需用短信分享:");

        // Up to four successful recipients fill the rows line11 to line13 and line21. The switch
        // has no other cases, so a fifth or later success is not drawn.
        if(arraylist != null && !arraylist.isEmpty()){
        TextView textview =(TextView) shareResultDialog.findViewById(R.id.title);
        textview.setText(arraylist.size()+"位好友已通过手机淘宝分享成功!");

        if(arraylist.size() > 0){

            ((LinearLayout)shareResultDialog.findViewById(R.id.push_layout11)).setVisibility(View.VISIBLE);
            String logoURL = "";
            for(int i = 0; i < arraylist.size(); i++){
                String phone = arraylist.get(i).getPhone();
                String userId = arraylist.get(i).getUserId();
                logoURL = "";
                String friendType = arraylist.get(i).getType();// 好友类型
                // The logo is looked up only when the controller has a user logo map: first
                // through sendMap by user id, then in that map by phone number.
                if(shareController.getUserLogoMap() != null){
                    if(!TextUtils.isEmpty(userId)){
                        ContactMember item = sendMap.get(userId);
                        if(item != null){
                            logoURL = item.getUserLogo();
                        }
                    }
                    if(TextUtils.isEmpty(logoURL) && !TextUtils.isEmpty(phone)) {
                        logoURL = shareController.getUserLogoMap().get(phone);
                    }
                }

                String name = arraylist.get(i).getName();
                // A missing name falls back to the sent contact's name found by user id.
                if(TextUtils.isEmpty(name)){
                    if(!TextUtils.isEmpty(userId)){
                        ContactMember item = sendMap.get(userId);
                        if(item != null){
                            name = item.getName();
                        }
                    }
                }
                ImageView taoFlag = null;// 淘宝图标
                switch(i){
                    case 0:
                        ((RelativeLayout)shareResultDialog.findViewById(R.id.line11)).setVisibility(View.VISIBLE);
                        if(!TextUtils.isEmpty(logoURL)){
                            TUrlImageView imageview =(TUrlImageView) shareResultDialog.findViewById(R.id.friend_image11);
                            imageview.setStrategyConfig(ImageTool.imageStrategyConfig);
                            imageview.setImageUrl(logoURL);
                        }
                        TextView textView = (TextView) shareResultDialog.findViewById(R.id.select_name11);
                        taoFlag = (ImageView) shareResultDialog.findViewById(R.id.finish_taoTag11);
                        textView.setText(name);
                        break;
                    case 1:
                        ((RelativeLayout)shareResultDialog.findViewById(R.id.line12)).setVisibility(View.VISIBLE);
                        if(!TextUtils.isEmpty(logoURL)){
                            TUrlImageView imageview =(TUrlImageView) shareResultDialog.findViewById(R.id.friend_image12);
                            imageview.setStrategyConfig(ImageTool.imageStrategyConfig);
                            imageview.setImageUrl(logoURL);
                        }
                        TextView textView1 = (TextView) shareResultDialog.findViewById(R.id.select_name12);
                        taoFlag = (ImageView) shareResultDialog.findViewById(R.id.finish_taoTag12);
                        textView1.setText(name);
                        break;
                    case 2:
                        ((RelativeLayout)shareResultDialog.findViewById(R.id.line13)).setVisibility(View.VISIBLE);
                        if(!TextUtils.isEmpty(logoURL)){
                            TUrlImageView imageview =(TUrlImageView) shareResultDialog.findViewById(R.id.friend_image13);
                            imageview.setStrategyConfig(ImageTool.imageStrategyConfig);
                            imageview.setImageUrl(logoURL);
                        }
                        TextView textView2 = (TextView) shareResultDialog.findViewById(R.id.select_name13);
                        taoFlag = (ImageView) shareResultDialog.findViewById(R.id.finish_taoTag13);
                        textView2.setText(name);
                        break;
                    case 3:
                        ((LinearLayout)shareResultDialog.findViewById(R.id.push_layout21)).setVisibility(View.VISIBLE);
                        ((RelativeLayout)shareResultDialog.findViewById(R.id.line21)).setVisibility(View.VISIBLE);
                        if(!TextUtils.isEmpty(logoURL)){
                            TUrlImageView imageview =(TUrlImageView) shareResultDialog.findViewById(R.id.friend_image21);
                            imageview.setImageUrl(logoURL);
                        }
                        TextView textView3 = (TextView) shareResultDialog.findViewById(R.id.select_name21);
                        taoFlag = (ImageView) shareResultDialog.findViewById(R.id.finish_taoTag21);
                        textView3.setText(name);
                        break;
                    
                }
                if(taoFlag != null){
                    // 淘宝好友图标显示
                    if(String.valueOf(2).equals(friendType) || String.valueOf(4).equals(friendType)){
                        taoFlag.setVisibility(View.INVISIBLE);
                    }else{
                        taoFlag.setVisibility(View.VISIBLE);
                    }
                }

            }
        }
        }

        // When stopped, the dialog is deferred through mSegment = 1 and shown by onResume.
        if(isBackground){
            mSegment = 1;
        }else{
            TBS.Page.ctrlClicked(CT.Button, "PartMsgShareSuccess");
            shareResultDialog.show();
        }

    }
    
    private void goChat(final ShareResultMember item) {
        TBS.Page.ctrlClicked(CT.Button, "GotoChat");
        Bundle extras = new Bundle();
        // Types "2" and "4" open the chat by conversation code. Other types pass the user id as a
        // long, so it must parse as a number, together with the nickname.
        if (String.valueOf(2).equals(item.getType()) 
                || String.valueOf(4).equals(item.getType())) {
            extras.putString("conversation_code", item.getUserId());
        } else {
            extras.putLong("amp_uid", Long.valueOf(item.getUserId()));
            extras.putString("amp_displayname", item.getUserNick());
        }
        // Opens the chat URL from the friends provider with these extras, then closes this screen.
        Nav.from(ShareGlobals.getApplication()).withExtras(extras).toUri(ShareBizAdapter.getInstance().getFriendsProvider().getChatActivityUrl());
        finish();
    }
    
    private void onDataReceiveFinish() {
        // The progress view is looked up again if it is not yet bound, and then hidden;
        // onDataReceiveStart below shows it the same way.
        if(progressLayout == null) {
            progressLayout = findViewById(R.id.progressLayout);
        }
        if( progressLayout != null ) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    private void onDataReceiveStart() {
        if(progressLayout == null) {
            progressLayout = findViewById(R.id.progressLayout);
        }
        if( progressLayout != null ) {
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    private void sendMessage(final String phoneNum, boolean sendAll, final int smsMsgCount) {

        // sendAll picks the progress text for an all-SMS share or a partial one.
        if(sendAll) {
            smsProgress.setText(this.getResources().getString(R.string.contacts_all_sms_progress_tip));
        } else {
            smsProgress.setText(this.getResources().getString(R.string.contacts_part_sms_progress_tip));
        }
        smsProgress.setVisibility(View.VISIBLE);
        boolean actual = false;
        // actual is true only when exactly one SMS recipient is given.
        if(smsMsgCount == 1){
            actual = true;
        }
        // The item link is built once from businessId and shareLink and reused on later sends.
        if(TextUtils.isEmpty(itemUrl)) {
            itemUrl = ContactsPublicMethod.editItemLink(businessId, shareLink);
        }

        String longUrl = ContactsPublicMethod.getSMSLongUrl(itemUrl,itemType);
        String shortUrl = ContactsPublicMethod.asyncAssembleUrl(longUrl, shareId, actual);
        // When no short URL comes back, the long URL is sent instead.
        if(TextUtils.isEmpty(shortUrl)) {
            shortUrl = longUrl;
        }
        ShortUrlAndSendMessage sendMessage = new ShortUrlAndSendMessage(phoneNum, shortUrl, itemDescription);
        // The activity closes once the SMS step reports that it has finished.
        sendMessage.setSMSListener(new ShortUrlAndSendMessage.SMSListener() {
            @Override
            public void onSMSFinish() {
                ContactsImportActivity.this.finish();
            }
        });
        sendMessage.execute();
    }

    @Override
    protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through onBack first and falls through to the default only when onBack
        // returns false.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if(onBack()) {
                return true;
            }
        }
        return super.onPanelKeyDown(keyCode, event);
    }

    @Override
    public boolean onSupportNavigateUp() {
        if(onBack()) {
            return true;
        }
        return super.onSupportNavigateUp();
    }
    
    private boolean onBack() {
        // Order matters. The timer is cancelled, a succeeded share finishes, special edit mode is
        // left, an active query is cleared, the keyboard is hidden while the mask shows, and only
        // then does the screen finish.
        if(task != null) {
            task.cancel();
            task = null;
        }
        if(timer != null) {
            timer.cancel();
            timer = null;
        }

        //如果是分享成功的界面
        if(mIsShareSucceed){
            finish();
        }

        if(isSpecialEditMode) {
            exitSpecialMode();
            return true;
        }
        
        if(mInSearchMode == 1 ) {
            // Clearing the text fires the TextWatcher, and searchContacts("") restores the list in
            // mode 0. The mode is set to -1 after that call, so the final state is idle.
            searchText.setText("");
            mInSearchMode = -1;
            mContactAdapter.setData(shareController.getContactsList());
            mContactAdapter.notifyDataSetChanged();
            InputMethodManager imm = (InputMethodManager) ShareGlobals.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            return true;
        }
        if(mKeyboardMaskRL != null && mKeyboardMaskRL.getVisibility() == View.VISIBLE) {
            // Returns whether the keyboard was hidden, so a failed hide lets the caller navigate
            // up.
            return cancelContactsKeyboard();
        }

        finish();
        return true;
        
    }

    private void sendShareSuccess(ComTaobaoMclContactsSendshareResponseData mContactsShareResult) {
        
        String smsName = null;
        String msgPhone = null;

        // The progress view is hidden before any other check, so it goes even when the result is
        // discarded.
        onDataReceiveFinish();
        
        if (isShareTimeout) {
            isShareTimeout = false;
            return;
        }
        // A null reply is counted as success and opens the chat with the current contacts when a
        // friends provider exists.
        if(mContactsShareResult == null) {
            mIsShareSucceed = true;
            if(ShareBizAdapter.getInstance().getFriendsProvider() != null) {
                ShareBizAdapter.getInstance().getFriendsProvider().goChatWithCurContacts(ContactsImportActivity.this);
            }
            return;
        }

        mFeedId = mContactsShareResult.getFeedId();
        if(getRemarkNameBusiness != null) {
            // Remark names in the reply update the shared remark map used by the send panel.
            getRemarkNameBusiness.updateRemarkNameInfoMap(mContactsShareResult.getFriendInfo());
        }
        mIsShareSucceed = true;
        TLog.logi(TAG,"onsuccess SEND_SHARE mFeedId="+mFeedId+" mIsShareSucceed="+mIsShareSucceed);

        int taobaoLen = 0;
        int msgLen = 0;
        int friendListLen = 0;
        if(mContactsShareResult.getSendSuccessList() != null)
        {
            taobaoLen = mContactsShareResult.getSendSuccessList().length;
        }

        if(mContactsShareResult.getNeedSendMsgList() != null)
        {
            msgLen = mContactsShareResult.getNeedSendMsgList().length;
        }

        if(mContactsShareResult.getFriendList() != null)
        {
            friendListLen =  mContactsShareResult.getFriendList().length;
        }

        TLog.logi(TAG,"onSuccess SEND_SHARE successcount="+String.valueOf(taobaoLen)+" need msg send count="+
                String.valueOf(msgLen)+" friendlist count="+ String.valueOf(friendListLen)+"mFeedId="+mFeedId);

        // Phones are joined with "," on Samsung and Sony devices and with ";" elsewhere. Names are
        // joined with "、". Example: two recipients with phones 111 and 222 give "111;222" on other
        // devices.
        String phoneSeperate = this.getPhoneSeperateString();
        StringBuilder sendMsgPhone = new StringBuilder();
        StringBuilder sendSmsName = new StringBuilder();

        if(msgLen > 0)
        {
            needMsgList = new ArrayList<ShareResultMember>();
            needMsgList.addAll(Arrays.asList(mContactsShareResult.getNeedSendMsgList()));
            for(int j=0; j<msgLen;j++){
                if(j>0) {
                    sendSmsName.append("、");
                    sendMsgPhone.append(phoneSeperate);
                }
                sendSmsName.append(needMsgList.get(j).getName());
                sendMsgPhone.append(needMsgList.get(j).getPhone());
            }
            smsName = sendSmsName.toString();
            msgPhone = sendMsgPhone.toString();
            TLog.logi(TAG,"smsPhone="+msgPhone+"  smsName="+smsName);
        }
        
        int tfCount = 0;
        // The number of getTf entries is subtracted from the success count in the NoFriendShare
        // event.
        if(mContactsShareResult.getTf() != null && mContactsShareResult.getTf().length > 0) {
            tfCount = mContactsShareResult.getTf().length;
        }

        if(taobaoLen > 0)
        {
            successList = new ArrayList<ShareResultMember>();
            successList.addAll(Arrays.asList(mContactsShareResult.getSendSuccessList()));
            
            TLog.logi(TAG,"onSuccess SEND_SHARE successList="+successList);
            //App推的数目
            TBS.Adv.ctrlClicked(CT.Button, "NoFriendShare", "nums="+(taobaoLen - tfCount));
        }


        // No successes and no SMS recipients give a "done" toast and finish. SMS recipients only
        // lead to an all-SMS send. Successes only lead to a toast or a chat. Both lead to the
        // summary dialog.
        if(taobaoLen==0 && msgLen ==0)//都为0
        {
            Toast toast= Toast.makeText(getApplicationContext(), "分享完成", Toast.LENGTH_SHORT);
            toast.show();
            finish();
        }else if(taobaoLen==0 && msgLen >0){//全部短信分享
            isBackground = false;
            
            if(isBackground){
                mSegment = 3;
                Toast toast= Toast.makeText(getApplicationContext(), "分享完成，需全部短信发送", Toast.LENGTH_SHORT);
                toast.show();
            }
            TBS.Adv.ctrlClicked(CT.Button, "ContactsMsgShare", "msgnums="+msgLen,"pushnums="+taobaoLen);
            sendMessage(msgPhone,true,msgLen);

        }else if(taobaoLen>0 && msgLen ==0)//全部按手机淘宝分享成功
        {
            onDataReceiveFinish();
            
            TBS.Adv.ctrlClicked(CT.Button, "ContactsAppShare", "msgnums="+msgLen,"pushnums="+taobaoLen);
            // A single friend with a single success and no SMS opens that friend's chat directly.
            if(friendListLen == 1 && taobaoLen == 1 && msgLen == 0) {
                goChat(successList.get(0));
            } else {
                Toast toast= Toast.makeText(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT);
                toast.show();
                finish();
            }

        }else if (taobaoLen > 0 && msgLen >0 )//有手机淘宝，有短信
        {
            TBS.Adv.ctrlClicked(CT.Button, "ContactsPartMsgShare", "msgnums="+msgLen,"pushnums="+taobaoLen);
            showShareFinishDialog(successList, smsName, msgPhone,msgLen);
            

        }

    }

    private void sendShareError() {
        // Hides the progress view and resets the timeout flag; no message is shown.
        onDataReceiveFinish();
        if (isShareTimeout) {
            isShareTimeout = false;
        }
    }

    public void onStarted() {
        // The progress view stays up until one of the result callbacks below hides it.
        onDataReceiveStart();

    }

    public void onFinished(String owner) {

    }
    public void onFailed() {
        // Reading the contacts failed: the no-permission footer is shown and remembered for when
        // the search is cleared.
        TLog.logi(TAG,"onFailed 1");
        TBS.Page.ctrlClicked(CT.Button, "RejectContactsList");
        showNoPermissionFooter(true);
        isNoPermission = true;
        onDataReceiveFinish();
    }
    public void onCanceled() {
        TLog.logi(TAG,"onCanceled");
        onDataReceiveFinish();
        // Reports the cancel to AppMonitor, marks the phone source as returned empty and shows the
        // authorise panel.
        AppMonitor.Alarm.commitFail(
                "ContactsShare",
                "GetContacts",
                "cancel",
                "用户取消");
        phoneContactsDataStatus = EMPTY_RESULT;
        showWithoutUserPermission();
    }


    public void onSuccessed(final ArrayList<ContactMember> phoneContactList) {

        // Records the phone result. If the friend flags have already arrived, records IntoList or
        // NoList, and reveals the send components unless both results are empty.
        if(phoneContactList != null && phoneContactList.size() > 0) {
            phoneContactsDataStatus = NON_EMPTY_RESULT;
        } else {
            phoneContactsDataStatus = EMPTY_RESULT;
        }

        if(taoFriendsDataStatus != NOT_RETURNED_RESULT) {
            if(phoneContactsDataStatus == EMPTY_RESULT && taoFriendsDataStatus == EMPTY_RESULT) {
                TBS.Adv.ctrlClickedOnPage("Page_Contacts", CT.Button, "NoList");
            } else {
                TBS.Adv.ctrlClickedOnPage("Page_Contacts", CT.Button, "IntoList");
                changeComponentVisibility(true);
            }
        }

        // An empty raw contacts list is handled like a failed read: the footer is shown and the
        // flag is set.
        if( shareController.getContactsListController().getRawContactsList() == null ||
                shareController.getContactsListController().getRawContactsList().size() < 1 ) {
            TBS.Page.ctrlClicked(CT.Button, "RejectContactsList");
            showNoPermissionFooter(true);
            isNoPermission=true;
            onDataReceiveFinish();
            return;
        }

        TBS.Page.ctrlClicked(CT.Button, "IntoContacts");
        showNoPermissionFooter(false);
        isNoPermission=false;
        // On success the list page is shown, filled, and the letter bar appears.
        viewFlipper.setDisplayedChild(0);
        showContacts();
        showAlphaList();
        onDataReceiveFinish();
    }

    public void onPartialFinished(final ArrayList<ContactMember> partialContacts) {

        // Posted through mHandler so the adapter is updated on the main thread whichever thread
        // delivers the batch.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showPartialContacts(partialContacts);
                onDataReceiveFinish();
            }
        });
    }

     @Override
     public void onTouchingLetterChanged(final String s) {
         TLog.logi(TAG,"onTouchingLetterChanged s="+s);
         // A drag across the letter bar cancels the delayed overlay. The list jumps, and the
         // overlay shows the letter at once, but only for indexed letters within the list's range.
         if(timer != null) {
             timer.cancel();
             timer = null;
         }
         if(task != null) {
             task.cancel();
             task = null;
         }

         Object obj = shareController.getAlphaIndex().get(s);
         if( obj != null ){
             TLog.logi(TAG, "onTouchingLetterChanged 1");
             int position = bindSearch(s);
             TLog.logi(TAG,"onTouchingLetterChanged 2 selectPosition="+position);
             if( (position >= 0) && (position < shareController.getContactsList().size()) ){
                 TLog.logi(TAG, "onTouchingLetterChanged 3");
                 mContactsListView.setSelection(position+1);
                 alphaOverlay.setText(s);
                 alphaOverlay.setAlpha(1.0f);
             }
         }
     }

     //首字母
     @Override
     public void onTouchingLetterDown(final String s) {
         // A press hides the keyboard, jumps to the letter, and starts the timer that shows the
         // overlay 500ms later.
         cancelContactsKeyboard();
         Object obj = shareController.getAlphaIndex().get(s);
         if( obj != null ){
             int position = bindSearch(s);
             if( (position >= 0) && (position < shareController.getContactsList().size()) ){
                 mContactsListView.setSelection(position+1);
                 timeFor300(s);

             }
         }
     }

     @Override
     public void onTouchingLetterUp(final String s) {
         // Releasing cancels the pending overlay and fades any visible overlay from its current
         // alpha to 0 over 300ms.
         if(timer != null) {
             timer.cancel();
             timer = null;
         }
         if(task != null) {
             task.cancel();
             task = null;
         }
         float alpha = alphaOverlay.getAlpha();
         TLog.logi(TAG, "onTouchingLetterUp 1: "+alpha);
         if(alpha != 0){
             TLog.logi(TAG, "onTouchingLetterUp 2");
             ValueAnimator  anim = ObjectAnimator.ofFloat(alphaOverlay, "alpha", new float[] { alpha, 0f });
             anim.setDuration(300);
             anim.setInterpolator(new AccelerateInterpolator());
             AnimatorSet set = new AnimatorSet();
             set.play(anim);
             set.start();
         }

     }

     private void timeFor300(final String s) {
         // A task is scheduled only when no timer is running: first after 500ms, then every
         // 1000ms. handleMessage cancels it after the first message. The task runs on the timer
         // thread and only posts the letter to mHandler.
         if( timer == null ){
             timer = new Timer();
             if(task == null){
                 task = new TimerTask(){
                     @Override
                     public void run() {
                         Message msg = new Message();
                         msg.what = TIME_TO_300;
                         Bundle data = new Bundle();
                         data.putString("ALPHA", s);
                         msg.setData(data);
                         mHandler.sendMessage(msg);
                     }
                 };
                 timer.schedule(task, 500, 1000);
             }
         }
     }

     @Override
     public boolean isAlphaIndex(String alphaString) {
    	 
    	 // A letter counts as an index entry when the controller's alpha index has a position for
    	 // it.
    	 Object obj = shareController.getAlphaIndex().get(alphaString);
    	 
    	 if(obj != null) {    		 
    		 return true;
    	 }
    	 
    	 return false;
     }

     /**
     * 获得淘宝好友用户标签成功后回调接口，用于更新UI
     */
    @Override
    public void onTaoFlagInfoReceived(int type) {
        // Type 0 marks the friend source as non-empty when the controller's list has entries,
        // applies the same both-returned check as onSuccessed, and shows the letter bar. Every
        // type refreshes the adapter.
        TLog.logi("onTaoFlagInfoReceived", "requestType=" + type);
        if(type == 0) {
            if(shareController.getContactsList() != null && shareController.getContactsList().size() > 0) {
                taoFriendsDataStatus = NON_EMPTY_RESULT;
                TLog.logi("onTaoFlagInfoReceived", "NON_EMPTY_RESULT");
            } else {
                taoFriendsDataStatus = EMPTY_RESULT;
                TLog.logi("onTaoFlagInfoReceived", "EMPTY_RESULT");
            }
            if(phoneContactsDataStatus != NOT_RETURNED_RESULT) {
                if(phoneContactsDataStatus == EMPTY_RESULT && taoFriendsDataStatus == EMPTY_RESULT) {
                    TBS.Adv.ctrlClickedOnPage("Page_Contacts", CT.Button, "NoList");
                    TLog.logi("onTaoFlagInfoReceived", "3");
                } else {
                    TLog.logi("onTaoFlagInfoReceived", "4");
                    TBS.Adv.ctrlClickedOnPage("Page_Contacts", CT.Button, "IntoList");
                    changeComponentVisibility(true);
                }
            }
            showAlphaList();
        }
        notifyWithTaoFlag();
    }

    /**
     * Outputs the tao flag info to the page.
     */
    private void notifyWithTaoFlag() {
        // Recreates the adapter if onDestroy has set it to null, otherwise swaps in the
        // controller's current list.
        if(mContactAdapter == null) {
            mContactAdapter = new ContactsListAdapter(this,shareController.getContactsList());
            mContactsListView.setAdapter(mContactAdapter);
        } else {
            mContactAdapter.setData(shareController.getContactsList());
        }
        if(mContactAdapter != null ) {
            mContactAdapter.notifyDataSetChanged();
        }
    }

    private String getPhoneSeperateString() {
        // Separator placed between phone numbers in the SMS recipient string.
        return (Build.MANUFACTURER.equalsIgnoreCase("Samsung") ||
                Build.MANUFACTURER.equalsIgnoreCase("Sony")) ? "," : ";";
    }

    private void checkItemPic(String itemPic) {
        this.itemPic = itemPic;
    }
    

    
    private void getRemarkNameInfo() {
        if(getRemarkNameBusiness == null) {
            getRemarkNameBusiness = new GetRemarkNameBusiness(getApplicationContext());
        }
        getRemarkNameBusiness.asyncGetRemarkNameWithCase();
    }

    private int getPushFinishDialogShowTimes(){
        // Reads the stored show counter, which defaults to 0.
        SharedPreferences shared = this.getSharedPreferences("push_finish_dialog", Context.MODE_PRIVATE);
        return shared.getInt("show_times", 0);
    }

    private void setPushFinishDialogShowTimes(){
        SharedPreferences shared = this.getSharedPreferences("push_finish_dialog", Context.MODE_PRIVATE);
        // Increments the stored counter; apply writes it to disk asynchronously.
        int times = shared.getInt("show_times", 0);
        SharedPreferences.Editor editor = shared.edit();
        editor.putInt("show_times", ++times);
        editor.apply();
    }

    private int getStatusHeight(Context context){

        int statusHeight = 0;
        // Uses the top of the visible frame. When that top is 0, the status_bar_height dimension
        // is looked up by reflection on the platform's internal R$dimen class, and any failure
        // leaves 0.
        Rect visibleFrame = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
        statusHeight= visibleFrame.top;
        if (0== statusHeight){
            Class<?> dimenClass;
            try {
                dimenClass = Class.forName("com.android.internal.R$dimen");
                Object dimenInstance= dimenClass.newInstance();
                int resourceId= Integer.parseInt(dimenClass.getField("status_bar_height").get(dimenInstance).toString());
                statusHeight = context.getResources().getDimensionPixelSize(resourceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusHeight;
    }

    @Override
    public void finish() {
        Intent result = new Intent();
        Bundle data = new Bundle();
        // resultStatus is always set. Only a succeeded share adds the feed id and the lists of
        // recipients reached through the app and by SMS.
        data.putBoolean("resultStatus", mIsShareSucceed);
        if(mIsShareSucceed) {
            data.putString("feedId", mFeedId);
            TLog.logi(TAG, "finish  mFeedId="+mFeedId);
            StringBuilder successUserId = new StringBuilder();
            StringBuilder successPhone = new StringBuilder();
            StringBuilder successName = new StringBuilder();
            // Each list is joined with a trailing comma, and the last comma is then removed.
            // Example: user ids 1 and 2 give "1,2". The builders are emptied afterwards because
            // the SMS lists reuse them.
            if(successList != null && successList.size() > 0) {
                for(int i = 0; i < successList.size(); i++) {
                    successUserId.append(successList.get(i).getUserId());
                    successUserId.append(",");
                    successName.append(successList.get(i).getName());
                    successName.append(",");
                    successPhone.append(successList.get(i).getPhone());
                    successPhone.append(",");
                }
                data.putString("pushUserId", successUserId.deleteCharAt(successUserId.length() - 1).toString());
                data.putString("pushPhone", successPhone.deleteCharAt(successPhone.length() - 1).toString());
                data.putString("pushName", successName.deleteCharAt(successName.length() - 1).toString());
                TLog.logi(TAG, "finish pushUserId="+successUserId.toString()+" pushPhone="+successPhone.toString()+"  pushName="+successName.toString());
                successUserId.delete(0, successUserId.length());
                successPhone.delete(0, successPhone.length());
                successName.delete(0, successName.length());
            }
            if(needMsgList != null && needMsgList.size() > 0) {
                for(int i = 0; i < needMsgList.size(); i++) {
                    successName.append(needMsgList.get(i).getName());
                    successName.append(",");
                    successPhone.append(needMsgList.get(i).getPhone());
                    successPhone.append(",");
                }
                data.putString("msgPhone", successPhone.deleteCharAt(successPhone.length() - 1).toString());
                data.putString("msgName", successName.deleteCharAt(successName.length() - 1).toString());
                TLog.logi(TAG, "finish  msgPhone="+successPhone.toString()+"  msgName="+successName.toString());
            }

            result.putExtra("contactsShareResult", data);
        }
        setResult(CONTACTS_LIST_SHOW, result);
        super.finish();

    }

    private void changeComponentVisibility(boolean visible) {
        // The send panel, its placeholder, the header search line and the letter bar are shown or
        // hidden together. The letter bar is looked up the first time it is needed.
        mShareSendControl.setVisibility(visible ? View.VISIBLE : View.GONE);
        sendLayoutPlaceHolder.setVisibility(visible ? View.VISIBLE : View.GONE);
        headView.findViewById(R.id.search_line).setVisibility(visible ? View.VISIBLE : View.GONE);

        if (mRightAlphaListView == null) {
            mRightAlphaListView = (AlphaListView) findViewById(R.id.rightAlphaList);
        }

        mRightAlphaListView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The list's scroll listener is the ListScrollDistanceCalculator set in initContactsListView,
     * so these interface methods are not attached to it in the code here.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
                
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            
    }

}
