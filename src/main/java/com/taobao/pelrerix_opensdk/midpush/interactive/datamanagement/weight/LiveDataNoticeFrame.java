/*
 * Shows a rotating notice board for a live session by polling a network API and flipping a
 * two-child ViewSwitcher to the next notice on each poll tick. setData creates a main-thread
 * handler and sends the first request. Each successful response stores the etag, the notices and
 * the poll interval, then schedules message 1001. Handling that message sends the next request and
 * rotates to the next notice, so polling and rotation share one timer. onPause stops the cycle and
 * onResume restarts it, while an observed success event disables action buttons whose URL matches.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alibaba.fastjson.JSON;
import com.taobao.gardelix.aliliveframework.event.IEventObserver;
import com.taobao.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.gardelix.framework.frame.BaseFrame;
import com.taobao.login4android.Login;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.data.LiveActualInteractiveData;
import com.taobao.tblive_opensdk.util.ActionUtils;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveDataNoticeFrame extends BaseFrame implements IEventObserver {

    private ViewSwitcher mSwitcherNoticeView;
    private boolean mAssistantAlone;
    private String mLiveId;
    private String mPageName;
    private String mSpm;

    private List<LiveActualInteractiveData.LiveActualInteractiveMessage> mNotices;
    // index of the notice currently shown
    private int mCount;
    /**
     * Set by onPause and cleared by onResume; while true, network callbacks drop their result and
     * schedule nothing, so the poll chain ends.
     */
    boolean mStop;//pause
    /**
     * Becomes true only after the head background image has been decoded and applied; until then
     * every successful response starts another fetch of headBgUrl.
     */
    boolean mBGChanged;
    /**
     * Incremented once per view the factory makes, so it doubles as the write index into
     * mNoticeHolder.
     */
    private int mHolderCount = 0;
    /**
     * Indexed by switcher child position: the factory fills slots 0 and 1 in the order the
     * children are added, so getDisplayedChild() finds the holder of the visible child.
     */
    private NoticeHolder[] mNoticeHolder;
    /**
     * Taken from the last successful response and sent back with the next request; it is null
     * until the first success.
     */
    private String mEtag;
    private View mContentView;
    private Handler mHandler;
    /**
     * Milliseconds between ticks, as given by the server; a value of zero or less stops further
     * scheduling after the current response.
     */
    private int mPollInterval;
    public LiveDataNoticeFrame(Context context) {
        super(context);
    }

    @Override
    public void onCreateView(ViewStub stub) {
        // Without a stub nothing is inflated and no observer is registered, but later calls still
        // dereference mContentView and mSwitcherNoticeView.
        if (stub != null) {
            stub.setLayoutResource(R.layout.kb_live_actual_notice_layout);
            mContentView = stub.inflate();
            // Stays hidden until the first successful response makes it visible.
            mContentView.setVisibility(View.GONE);
            // Called here and again in setData, so the assistant background is applied whichever
            // of the two runs last.
            applyAssistantBackground();
            mNoticeHolder = new NoticeHolder[2];
            mSwitcherNoticeView = mContentView.findViewById(R.id.notice_switcher);
            mSwitcherNoticeView.setInAnimation(mContext, R.anim.notice_anim_enter_from_bottom);
            mSwitcherNoticeView.setOutAnimation(mContext, R.anim.notice_anim_out_from_bottom);
            // ViewSwitcher asks its factory for both children when the factory is set, so makeView
            // runs twice here and fills both holder slots.
            mSwitcherNoticeView.setFactory(new ViewSwitcher.ViewFactory() {
                @Override
                public View makeView() {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.kb_live_notice_item, null);
                    NoticeHolder holder = new NoticeHolder();
                    holder.mNoticeGoodsImg = view.findViewById(R.id.tb_live_notice_goods_img);
                    holder.mNoticeTxt = view.findViewById(R.id.live_notice_txt);
                    holder.mNoticeAction = view.findViewById(R.id.kb_notice_ad_txt);
                    holder.mNoticeAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The tag holds the notice last rendered into this child by
                            // updateView; it is null when that notice had no usable action.
                            if(holder.mNoticeAction.getTag()!=null&&holder.mNoticeAction.getTag() instanceof LiveActualInteractiveData.LiveActualInteractiveMessage){
                                LiveActualInteractiveData.LiveActualInteractiveMessage messageMessage = (LiveActualInteractiveData.LiveActualInteractiveMessage) holder.mNoticeAction.getTag();
                                // The click does nothing once the action is disabled, either by
                                // the server or by onEvent after a success event.
                                if(messageMessage!=null&&messageMessage.action!=null&&!messageMessage.action.disabled&&!TextUtils.isEmpty(messageMessage.action.text)){
                                    // The cast requires this frame to have been built with an
                                    // Activity context.
                                    ActionUtils.actionClick(messageMessage.action.url,(Activity) mContext);
                                    Map<String, String> args = new HashMap<>();
                                    args.put("account_id", Login.getUserId());
                                    args.put("live_id", mLiveId);
                                    args.put("code", messageMessage.code);
                                    args.put("item_id", messageMessage.itemId);
                                    args.put("spm-cnt", mSpm);
                                    args.put("type", messageMessage.type);
                                    UT.utButtonClick(mPageName, "action_CLK", args);
                                }
                            }
                        }
                    });
                    mNoticeHolder[mHolderCount++] = holder;
                    return view;
                }
            });
            PelreRixEventCenter.getInstance().registerObserver(this);
        }
    }

    private void initHandler(){
        // Guards against a second handler, and a second immediate request, when setData is called
        // more than once.
        if(mHandler!=null)
            return;
        mHandler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                // 1001: poll the notice board and rotate to the next notice
                if(msg.what == 1001){
                    // Sent before rotating, and it clears pending messages, so at most one tick
                    // stays queued.
                    requestNoticeDataInfo();
                    // With a single notice already shown once (mCount went 0 to 1), the switcher
                    // is not animated again. A fresh non-empty notice list resets mCount to 0, so
                    // that single notice animates in once more.
                    if(mCount==1&&mNotices!=null&&mNotices.size()==1){
                        return;
                    }
                    if(mNotices==null||mNotices.size()<=0)
                        return;

                    // The incoming child becomes the displayed child, so updateView writes into
                    // the holder now on screen.
                    mSwitcherNoticeView.showNext();
                    updateView();
                    // After this, mCount points at the next notice to show; updateView wraps it
                    // back to 0 past the end.
                    mCount++;
                }
            }
        };
        requestNoticeDataInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        mStop = false;
        // Needs mHandler, so setData must have run before the first onResume.
        requestNoticeDataInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        mStop = true;
        // Drops any queued tick; a request already in flight is still delivered but ignored
        // because mStop is set.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void setData(String liveId,String pageName,String spm,boolean isAleoneAssitant){
        mLiveId = liveId;
        mPageName = pageName;
        mSpm = spm;
        mAssistantAlone = isAleoneAssitant;
        applyAssistantBackground();
        // Starts the poll cycle; onCreateView must already have run, because the response callback
        // uses mContentView.
        initHandler();
    }

    /**
     * Gives the view the standalone-assistant backgrounds; does nothing before onCreateView.
     */
    private void applyAssistantBackground(){
        if(mAssistantAlone&&mContentView!=null){
            mContentView.setBackground(mContext.getDrawable(R.drawable.kb_assistant_notice_bg2));
            mContentView.findViewById(R.id.notice_contianer_bf).setBackground(mContext.getDrawable(R.drawable.kb_assistant_notice_bfg2));
        }
    }
    private void requestNoticeDataInfo() {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.iliad.live.user.noticeboard.get";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("liveId", mLiveId);
        paramMap.put("etag",mEtag);
        request.paramMap = paramMap;
        // Clearing before each send keeps a single timer chain, even when onResume and a queued
        // tick both trigger a request.
        mHandler.removeCallbacksAndMessages(null);
        new NetworkRequest().sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse tbResponse) {
                if(mStop)
                    return;
                if(mContentView.getVisibility()!=View.VISIBLE){
                    mContentView.setVisibility(View.VISIBLE);
                }
                if(tbResponse!=null&&tbResponse.data!=null){
                    LiveActualInteractiveData dataLiveActualInteractiveData = JSON.parseObject(tbResponse.data.toJSONString(), LiveActualInteractiveData.class);
                    // The head background is loaded asynchronously; the success listener replaces
                    // the view background and sets the flag so later responses skip the fetch.
                    if(!mBGChanged&&!TextUtils.isEmpty(dataLiveActualInteractiveData.headBgUrl)){
                        PhenixCreator creator = Phenix.instance().load(dataLiveActualInteractiveData.headBgUrl);
                        creator.succListener(succPhenixEvent -> {
                            BitmapDrawable bitmapDrawable = succPhenixEvent.getDrawable();
                            if (bitmapDrawable != null) {
                                mContentView.setBackground(bitmapDrawable);
                                mBGChanged = true;
                                return true;
                            }
                            return false;
                        });
                        creator.fetch();
                    }

                    if(dataLiveActualInteractiveData == null ){
                        if (mPollInterval > 0 ) {
                            mHandler.sendEmptyMessageDelayed(1001, mPollInterval);
                        }
                        return;
                    }
                    mEtag = dataLiveActualInteractiveData.etag;
                    // An empty or missing notice list keeps the current notices and position, so
                    // the board keeps rotating through the last good list.
                    if (dataLiveActualInteractiveData.notices != null && dataLiveActualInteractiveData.notices.size() > 0) {
                        mNotices = dataLiveActualInteractiveData.notices;
                        mCount = 0;
                    }
                    // For example, a pollInterval of 5000 queues message 1001 five seconds from
                    // now, giving one request and one rotation every five seconds.
                    mPollInterval = dataLiveActualInteractiveData.pollInterval;
                    if (mPollInterval > 0 ) {
                        mHandler.sendEmptyMessageDelayed(1001, mPollInterval);
                    }

                }
            }

            @Override
            public void onError(TBResponse tbResponse) {
                if(mStop)
                    return;
                // A failed request retries at the last known interval. Before any success the
                // interval is 0, so an early failure ends polling until onResume.
                if (mPollInterval > 0 ) {
                    mHandler.sendEmptyMessageDelayed(1001, mPollInterval);
                }
            }
        }, request);
    }

    /**
     * Holds the three views of one switcher child, so updateView can fill them without searching
     * the view tree.
     */
    public class NoticeHolder {
        private TUrlImageView mNoticeGoodsImg;
        private TextView mNoticeTxt;
        private TextView mNoticeAction;
    }
    private void updateView(){
        if(mNotices == null || mNotices.size() == 0 ){
            return;
        }
        // Wraps the rotation. For example, with three notices, mCount reaches 3 after the third is
        // shown and is reset here so the first one comes next.
        if(mCount >= mNotices.size()){
            mCount = 0;
        }
        // Empty fields are skipped rather than cleared, so the reused child keeps the image or
        // text it last showed.
        if(!TextUtils.isEmpty(mNotices.get(mCount).image)){
            mNoticeHolder[mSwitcherNoticeView.getDisplayedChild()].mNoticeGoodsImg.asyncSetImageUrl(mNotices.get(mCount).image);
        }
        if(!TextUtils.isEmpty(mNotices.get(mCount).text)){
            String time = "";
            if(!TextUtils.isEmpty(mNotices.get(mCount).time)){
                // The time is prefixed in grey and joined with a separator. The notice text itself
                // is also parsed by Html.fromHtml, so markup in it is rendered.
                time = "<font color=#C1C1C1>"+mNotices.get(mCount).time+" | </font>";
            }
            String txt = time+mNotices.get(mCount).text;
            mNoticeHolder[mSwitcherNoticeView.getDisplayedChild()].mNoticeTxt.setText(Html.fromHtml(txt));
        }
        if(mNotices.get(mCount).action!=null&&!TextUtils.isEmpty(mNotices.get(mCount).action.url)&&!TextUtils.isEmpty(mNotices.get(mCount).action.text)){
            if( mNoticeHolder[mSwitcherNoticeView.getDisplayedChild()].mNoticeAction.getVisibility()!=View.VISIBLE){
                mNoticeHolder[mSwitcherNoticeView.getDisplayedChild()].mNoticeAction.setVisibility(View.VISIBLE);
            }
            // The disabled background is shown only when the server marks the action both disabled
            // and disabledAfterSuccess; a notice that is merely disabled keeps the normal
            // background but ignores clicks.
            if(mNotices.get(mCount).action.disabled&&mNotices.get(mCount).action.disabledAfterSuccess){
                mNoticeHolder[mSwitcherNoticeView.getDisplayedChild()].mNoticeAction.setBackground(mContext.getDrawable(R.drawable.kb_online_assistant_share_disable_bg));
            }else{
                mNoticeHolder[mSwitcherNoticeView.getDisplayedChild()].mNoticeAction.setBackground(mContext.getDrawable(R.drawable.kb_online_assistant_share_bg));
            }
            // The tag carries the notice object itself, so the click handler and onEvent both read
            // and change that same object.
            mNoticeHolder[mSwitcherNoticeView.getDisplayedChild()].mNoticeAction.setTag(mNotices.get(mCount));
            mNoticeHolder[mSwitcherNoticeView.getDisplayedChild()].mNoticeAction.setText(mNotices.get(mCount).action.text);

            Map<String, String> args = new HashMap<>();
            args.put("account_id", Login.getUserId());
            args.put("live_id", mLiveId);
            args.put("code", mNotices.get(mCount).code);
            args.put("item_id", mNotices.get(mCount).itemId);
            args.put("spm-cnt", mSpm);
            args.put("type", mNotices.get(mCount).type);
            // An exposure event is logged each time a notice with a visible action is rotated in,
            // not once per notice.
            UT.utShow2(mPageName, "action_EXP", args);
        }else{
            // Clearing the tag makes both the click handler and onEvent skip this child.
            mNoticeHolder[mSwitcherNoticeView.getDisplayedChild()].mNoticeAction.setVisibility(View.GONE);
            mNoticeHolder[mSwitcherNoticeView.getDisplayedChild()].mNoticeAction.setTag(null);
        }
    }

    @Override
    public void onEvent(String eventName, Object object) {
        // The event name is not checked; the payload must be the action URL as a String.
        if (!(object instanceof String))
            return;
        // The children on screen are updated directly, because their backgrounds were set when
        // they were rendered and are not redrawn until the next rotation.
        for (int i = 0;i<mSwitcherNoticeView.getChildCount();i++){
            View view = mSwitcherNoticeView.getChildAt(i);
            if(view!=null){
                TextView textView = view.findViewById(R.id.kb_notice_ad_txt);
                if(textView!=null&&textView.getTag()!=null&&textView.getTag() instanceof LiveActualInteractiveData.LiveActualInteractiveMessage){
                    LiveActualInteractiveData.LiveActualInteractiveMessage messageMessage = (LiveActualInteractiveData.LiveActualInteractiveMessage) textView.getTag();
                    if(messageMessage.action.disabledAfterSuccess&&messageMessage.action!=null&&!TextUtils.isEmpty(messageMessage.action.url)&&messageMessage.action.url.equals(object)){
                        textView.setBackground(mContext.getDrawable(R.drawable.kb_online_assistant_share_disable_bg));
                        messageMessage.action.disabled = true;
                       
                    }
                }
            }
        }
        // The flag is also set on every stored notice so later rotations render the disabled
        // state; nothing is stored before the first non-empty notice list.
        if(mNotices==null)
            return;
        // This covers notices not currently shown; it matches only URLs with disabledAfterSuccess
        // set, just as the loop over the children does.
        for(LiveActualInteractiveData.LiveActualInteractiveMessage messageMessage : mNotices){
            if(messageMessage!=null&&messageMessage.action!=null&&messageMessage.action.disabledAfterSuccess&&!TextUtils.isEmpty(messageMessage.action.url)&&messageMessage.action.url.equals(object)){
                messageMessage.action.disabled = true;
            }
        }
    }

    @Override
    public String[] observeEvents() {
        // Only this one event is delivered to onEvent.
        return new String[]{
                "gardelix_anchor_notice_actcion_success"
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreateView; the poll handler is not cleared here, only
        // in onPause.
        PelreRixEventCenter.getInstance().unregisterObserver(this);
    }
}
