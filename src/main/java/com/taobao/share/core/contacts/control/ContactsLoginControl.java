/*
 * Drives the login gate in front of an activity's phone-contacts screen. The constructor registers
 * a login broadcast receiver and wires the share button, so the activity's layout must already be
 * set. The activity then calls onActivityCreate, onActivityResume and onDestory from its own
 * lifecycle. onActivityCreate does one of three things: it fetches contacts at once, shows the
 * share-permission page, or starts a login. A login's outcome comes back through
 * ContactsLoginBroadcastReceiver into handleLoginBroadcastContacts. Contacts are fetched through
 * the supplied IContactsDataControl, and the optional listener is told before each fetch starts.
 */
package com.taobao.share.core.contacts.control;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ViewFlipper;

import com.taobao.clipboard_share.R;
import com.taobao.contacts.common.ContactUtils;
import com.taobao.contacts.common.IContactsDataControl;
import com.taobao.share.core.contacts.base.LoginAction;
import com.taobao.share.multiapp.ShareBizAdapter;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.tao.log.TLog;

public class ContactsLoginControl {
    private static String TAG = ContactsLoginControl.class.getSimpleName();
    /**
     * Set when a login ends in cancel, failure or logout. onActivityResume reads it to close the
     * activity if the user comes back still logged out.
     */
    private boolean mIsLoginCanceled = false;
    private Activity mActivity;
    private Context mContext;
    private ViewFlipper mViewFlipper;
    private Button mShareContactsBtn;
    /**
     * Chooses the flow. True shows the share-permission page and records the user's consent tag;
     * false asks for login and fetches through the permission-checking path.
     */
    private boolean mIsShowShare;
    
    private IContactsDataControl mDataControl;

    private ContactsLoginBroadcastReceiver loginReceiver;

    private IContactsLoginControlListener mListener;

    public ContactsLoginControl(Activity activity, boolean isShowShare, IContactsDataControl dataControl) {
        this.mActivity = activity;
        this.mContext = activity.getApplicationContext();
        this.mIsShowShare = isShowShare;
        this.mDataControl = dataControl;
        
        init();
        initShowContactsPermissionBtn();
    }

    private void init() {
        if (loginReceiver == null) {
            loginReceiver = new ContactsLoginBroadcastReceiver();
        }
        ShareBizAdapter.getInstance().getLogin().registerLoginReceiver(loginReceiver);
    }
    
    public void registerContactsLoginControlListener(IContactsLoginControlListener listener) {
        this.mListener = listener;
    }

    /**
     * Undoes the registration made in init, and should be called once when the activity is
     * destroyed. mActivity is cleared first.
     */
    public void onDestory() {
        mActivity = null;

        if (loginReceiver != null) {
            ShareBizAdapter.getInstance().getLogin().unregisterLoginReceiver(loginReceiver);
        }
    }

    public void onActivityCreate() {
        if (this.mIsShowShare) {// 先读一次tag
            // 含有分享理由
            if (ShareBizAdapter.getInstance().getLogin().checkSessionValid()) {
                // A stored consent tag for this user id skips the permission page. Without one,
                // even a logged-in user sees the page first.
                if (ContactUtils.getUserUploadTag(mContext, getUserIdentity())) {// 登录状态
                                                                                 // ,并且为同意则直接跳转
                    getPhoneContacts(mActivity);
                } else {
                    // 显示
                    showContactsPermissionBtn();
                }
            } else {
                showContactsPermissionBtn();
            }
        } else {
            // 不含有分享理由
            // 检查登录状态，未登录 -> 登录，登录成功则获取联系人
            if (ShareBizAdapter.getInstance().getLogin().checkSessionValid()) {
                getPhoneContactsWithPermission(mActivity);
            }// 登录操作获取联系人在登录回调broadCast 中实现
            else {
                // Contacts are not fetched here. The fetch happens in handleLoginBroadcastContacts
                // once NOTIFY_LOGIN_SUCCESS arrives.
                ShareBizAdapter.getInstance().getLogin().login(true);
            }
        }
    }

    private void initShowContactsPermissionBtn() {
        // Both views must exist in the activity's current layout. A missing id leaves the field
        // null, and setOnClickListener below then throws.
        mViewFlipper = (ViewFlipper) mActivity.findViewById(R.id.contacts_frame_flipper);
        mShareContactsBtn = (Button) mActivity.findViewById(R.id.shareContacts);

        mShareContactsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TBS.Adv.ctrlClicked(CT.Button, "ClickContactsShareButton");
                if (ShareBizAdapter.getInstance().getLogin().checkSessionValid()) {
                    // Tapping the button counts as consent, so the tag is saved before fetching
                    // and the next onActivityCreate goes straight to contacts.
                    ContactUtils.recordUserUploadTag(mContext, getUserIdentity(), true);
                    // 登录状态直接获取联系人信息
                    getPhoneContacts(mActivity);
                } else {// 调用login
                    ShareBizAdapter.getInstance().getLogin().login(true);
                }

            }
        });
    }

    private void showContactsPermissionBtn() {
        TBS.Adv.ctrlClickedOnPage("Page_Contacts", CT.Button, "ContactsShareButton");
        // Child index 1 of the flipper is the page holding the share button.
        mViewFlipper.setDisplayedChild(1);
    }

    private void getPhoneContacts(Activity activity) {
    	// The listener is told before the fetch starts. Register it before onActivityCreate, or
    	// the first callback is missed.
    	if (null != mListener) {
    		mListener.onLoginControlSuccessed();
    	}
        if(mDataControl != null){
        	mDataControl.getPhoneContacts(activity);
        }
    }

    private void getPhoneContactsWithPermission(Activity activity) {
        if (null != mListener) {
            mListener.onLoginControlSuccessed();
        }
        if(mDataControl != null){
            // Unlike getPhoneContacts, this path passes the current user id so the data control
            // can check that user's permission.
            mDataControl.getPhoneContactsWithPermission(getUserIdentity(),activity);
        }
    }

    
    public void onActivityResume() {
        // Example: the user cancels the login page, NOTIFY_LOGIN_CANCEL sets the flag, and if the
        // session is still invalid on resume the activity finishes. Otherwise the flag is cleared
        // for the next round.
        if (mIsLoginCanceled && !ShareBizAdapter.getInstance().getLogin().checkSessionValid()) {
            TLog.logd(TAG, TAG + " islogin finish");
            mActivity.finish();
            return;
        }
        mIsLoginCanceled = false;
    }
    
    protected void handleLoginBroadcastContacts(LoginAction action) {
        if (action == null)
            return;

        // In share mode the only login this class starts comes from the share button. So a valid
        // session here also records consent, before the action is even examined.
        if (mIsShowShare) {
            if (ShareBizAdapter.getInstance().getLogin().checkSessionValid()) {
                ContactUtils.recordUserUploadTag(mContext, getUserIdentity(), true);
            }
        }
        switch (action) {
        case NOTIFY_LOGIN_SUCCESS:
            mIsLoginCanceled = false;
            if (ShareBizAdapter.getInstance().getLogin().checkSessionValid()) {
                if (mIsShowShare) {
                    getPhoneContacts(mActivity);
                } else {
                	getPhoneContactsWithPermission(mActivity);
                }
            }
            break;
        case NOTIFY_LOGIN_CANCEL:
            // 取消登录
            mIsLoginCanceled = true;
            // Finishing depends on the session, not only the action: if a valid session exists
            // anyway, the activity stays open.
            if (!ShareBizAdapter.getInstance().getLogin().checkSessionValid()) {
                mActivity.finish();
            }
            TLog.logd(getClass().getSimpleName(), "login cancel . finish self.");
            break;
        case NOTIFY_LOGOUT:
        case NOTIFY_LOGIN_FAILED:
            // 注销 or 登录失败
            mIsLoginCanceled = true;
            if (!ShareBizAdapter.getInstance().getLogin().checkSessionValid()) {
                mActivity.finish();
            }
            TLog.logd(getClass().getSimpleName(), "login failed or logout and sid is null . finish self.");
            break;
        default:
            break;
        }
    }

    public class ContactsLoginBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            // The intent action string must equal a LoginAction constant name. valueOf throws
            // IllegalArgumentException for any other string and NullPointerException for a null
            // action.
            LoginAction action = LoginAction.valueOf(intent.getAction());
            handleLoginBroadcastContacts(action);
        }
    }

    /**
     * Keys the consent tag and the permission check to the logged-in user.
     */
    private String getUserIdentity() {
        return ShareBizAdapter.getInstance().getLogin().getUserId();
    }

}
