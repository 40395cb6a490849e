/*
 * Builds the assistant chat panel: a chat list frame, a top chat message frame and, when running
 * alone with the player switch on, a media player view. A click on a chat item either starts a
 * blacklist flow for that user or asks for confirmation before sending a mute request for the live
 * topic. Lifecycle calls are passed on to the child frames and the player controller, with mResume
 * making pause and resume run once per change. Each pause sends an exposure event with time spent
 * in seconds. setData must run before onCreateView, because view setup reads the live id, page
 * name, spm and the alone flag.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.FrameLayout;

import com.taobao.gardelix.framework.frame.BaseFrame;
import com.taobao.login4android.Login;
import com.taobao.tblive_common.adapter.MtopTaobaoAmpImGroupNospeakRequest;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.util.OrangeUtils;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.live4anchor.assistant.ChatForAssistantFrameAnchor;
import com.taobao.pelrerix_opensdk.widget.chat.TopChatMessageFrameAnchor;
import com.taobao.pelrerix_opensdk.widget.chat.blackuser.BlackUserFrame;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.HashMap;
import java.util.Map;

public class AssistantChatFrame extends BaseFrame implements View.OnClickListener {

    private View mContentView;

    private FrameLayout mPlayerContainer;
    private ChatForAssistantFrameAnchor mChatFrame;
    private TopChatMessageFrameAnchor mTopChatMessageFrame;
    private BlackUserFrame mBlackUserFrame;
    /**
     * Guards onPause and onResume, so a repeated call in the same state returns early.
     */
    boolean mResume;
    private String mLiveId;
    private String mPageName;
    private String mSpm;
    private Handler mHandler;
    private AlertDialog mToastDialog;
    boolean mAssistantAlone;
    /**
     * Resume time in epoch seconds. 0 means no time is being measured.
     */
    private long mStartTime;
    private MediaplayerController mMediaplayerController;


    public AssistantChatFrame(Context context) {
        super(context);
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        // The background is set here in code, over whatever the layout defines.
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.kb_assistant_chat_layout, null);
        mContentView.setBackground(mContext.getDrawable(R.drawable.kb_assistant_bottom_bg2));
        initChatFrame();
        initTopChatMessage();
        // The player is created only when the panel runs alone and the remote switch allows it.
        // Otherwise mMediaplayerController stays null, and every lifecycle method null-checks it.
        if(mAssistantAlone && OrangeUtils.enablePlayer()){
            mPlayerContainer = mContentView.findViewById(R.id.kb_assistant_player);
            mMediaplayerController = new MediaplayerController(mContext, mLiveId, mPageName);
            mPlayerContainer.addView(mMediaplayerController.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void initTopChatMessage() {
        // Created only once, since a ViewStub can be inflated a single time.
        if(mTopChatMessageFrame == null){
            mTopChatMessageFrame = new TopChatMessageFrameAnchor(mContext);
            mTopChatMessageFrame.setAssistantAlone(true);
            mTopChatMessageFrame.onCreateView((ViewStub) mContentView.findViewById(R.id.vs_top_chat_msg));
        }
    }

    private void initChatFrame(){

        // Takes the live id, spm and page name as they are at this moment, so setData must come
        // first.
        mChatFrame = new ChatForAssistantFrameAnchor(mContext, mLiveId, mSpm, mPageName);
        mChatFrame.onCreateView((ViewStub) mContentView.findViewById(R.id.vs_chat));
        mChatFrame.setEmptyViewShowEnable(true);
        // newBlackUser picks the branch: a blacklist flow when true, and a mute confirmation
        // dialog otherwise.
        mChatFrame.setOnChatItemClickListener((userID, userNick, commentId, newBlackUser) -> {
            if(newBlackUser){
                // A listener set from outside takes priority. The built-in BlackUserFrame is used
                // only when no listener is set.
                if(mOnNewBlackUser != null){
                    mOnNewBlackUser.onBlackClick(userID, commentId, userNick);
                }else {
                    // The first use inflates the stub. Later clicks reuse that frame with the new
                    // user and show it again, because the stub cannot be inflated twice.
                    if (mBlackUserFrame == null) {
                        mBlackUserFrame = new BlackUserFrame(mContext, userID, userNick, commentId);
                        mBlackUserFrame.onCreateView((ViewStub) mContentView.findViewById(R.id.vs_backuser_set));
                    } else {
                        mBlackUserFrame.setUserData(userID, userNick, commentId);
                        mBlackUserFrame.show();
                    }
                }
            } else {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
                builder1.setPositiveButton("确认", (dialog, which) -> {
                    MtopTaobaoAmpImGroupNospeakRequest request = new MtopTaobaoAmpImGroupNospeakRequest();
                    // The chat group code is the "topic" value of the current live data.
                    request.setCcode(LiveDataManager.getInstance().getLiveData().getString("topic"));
                    request.setUserId(userID);

                    TBRequest req = new TBRequest();

                    req.apiName = "mtop.taobao.amp.im.group.nospeak";
                    req.apiVersion = "2.0";
                    req.needLogin = true;
                    req.responseClass = TBResponse.class;

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("ccode", LiveDataManager.getInstance().getLiveData().getString("topic"));
                    // The userId is turned into a string by concatenating it with "".
                    params.put("userId", userID+"");

                    req.paramMap = params;

                    NetworkRequest networkRequest = new NetworkRequest();
                    // Fire and forget: the dialog closes right away without waiting for the
                    // response.
                    networkRequest.sendRequest(new ITBNetworkListener() {
                        @Override
                        public void onSuccess(TBResponse response) {
                        }

                        @Override
                        public void onError(TBResponse response) {
                        }
                    }, req);

                    // The field is cleared so a later dialog starts fresh. Each confirmation
                    // dialog replaces mToastDialog.
                    if (mToastDialog != null) {
                        mToastDialog.dismiss();
                        mToastDialog = null;
                    }
                });
                builder1.setNegativeButton("取消", (dialog, which) -> {
                    if (mToastDialog != null) {
                        mToastDialog.dismiss();
                        mToastDialog = null;
                    }
                });
                builder1.setMessage("禁言此用户？");
                mToastDialog = builder1.create();
                // Only the two buttons can close the dialog, so mToastDialog is always cleared
                // through one of them.
                mToastDialog.setCanceledOnTouchOutside(false);
                mToastDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mToastDialog.show();
            }
        });
    }

    @Override
    public View getView() {
        return mContentView;
    }

    @Override
    public void onClick(View v) {
    }

    private void initHandler() {
        // Idempotent: the handler is created once and bound to the main looper.
        if (mHandler != null) {
            return;
        }
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                switch (what) {
                    default:
                        break;
                }
            }

        };
    }

    @Override
    public void onDestroy() {
        // Child frames are destroyed after the base frame. Pending handler messages are dropped so
        // none are delivered after teardown.
        super.onDestroy();
        if(mChatFrame != null){
            mChatFrame.onDestroy();
            mChatFrame = null;
        }
        if(mMediaplayerController != null){
            mMediaplayerController.onDestroy();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mTopChatMessageFrame != null) {
            mTopChatMessageFrame.onDestroy();
        }
    }

    @Override
    public void onPause() {
        // The guard keeps a pause without a matching resume from sending a second exposure event.
        if( !mResume ) {
            return;
        }
        mResume = false;
        super.onPause();
        if(mChatFrame != null){
            mChatFrame.onPause();
        }
        if(mMediaplayerController != null){
            mMediaplayerController.onPause();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        Map<String, String> args = new HashMap<String, String>();
        args.put("account_id", Login.getUserId());
        args.put("user_id", Login.getUserId());
        // For example, resumed at 1000 s and paused at 1090 s gives stay_time "90". The value is
        // left out when no start time was recorded.
        if(mStartTime > 0){
            long stayTimg = System.currentTimeMillis()/1000 - mStartTime;
            args.put("stay_time", String.valueOf(stayTimg));
        }
        args.put("live_id", mLiveId);
        args.put("spm-cnt", mSpm);
        // Reset so the next resume starts a new measurement.
        mStartTime = 0;
        UT.utCustom(mPageName, 2201, "comment_EXP", "", mLiveId, args);
    }

    @Override
    public void onResume() {
        if( mResume ) {
            return;
        }
        // Recorded in seconds to match the division done in onPause.
        mStartTime = System.currentTimeMillis()/1000;
        mResume = true;
        super.onResume();
        if(mChatFrame != null){
            mChatFrame.onResume();
        }
        // Pending messages are cleared before initHandler, which creates the handler only if it
        // does not exist yet.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        initHandler();
        if(mMediaplayerController != null){
            mMediaplayerController.onResume();
        }
    }


    /**
     * Only stores the values. It has to be called before onCreateView, which reads them to build
     * the child frames and the player.
     */
    public void setData(String liveId, String pageName, String spm, boolean assistantAlone){
        mLiveId = liveId;
        mPageName = pageName;
        mSpm = spm;
        mAssistantAlone = assistantAlone;

    }

    /**
     * Optional. When null, blacklist clicks use the built-in BlackUserFrame.
     */
    onNewBlackUser mOnNewBlackUser;


    public void setOnNewBlackUser(onNewBlackUser onNewBlackUser) {
        this.mOnNewBlackUser = onNewBlackUser;
    }

    /**
     * Receives blacklist clicks with the user's id, the comment id and the nickname.
     */
    public interface onNewBlackUser{
        void onBlackClick(long userID, String commentID, String userNick);
    }

}
