/*
 * Shows a rolling board of live-room notices. Each poll fetches the notice list, and each timer
 * tick flips a two-child ViewSwitcher to the next notice, filling in its image, time-prefixed text
 * and optional action button. bind stores the room, tracking values and background choice and
 * starts the loop on a main-looper handler. fetchNotices sends the last etag, and its callback
 * stores the list, loads a header background once and queues the next tick after the server's
 * interval. Tapping an action opens its link and logs it, an observed success event greys out
 * matching actions, and onPause and onResume stop and restart the loop.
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
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alibaba.fastjson.JSON;
import com.valtebex.framework.event.bus.EventCenter;
import com.valtebex.framework.event.bus.EventObserver;
import com.taobao.gardelix.framework.components.BaseComponent2;
import com.taobao.login4android.Login;
import com.taobao.phenix.g.a.g;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.data.LiveActualInteractiveData;
import com.taobao.tblive_opensdk.util.ActionUtils;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveNoticeView extends BaseComponent2 implements EventObserver {

    private static final int MSG_POLL = 1001;

    private View noticeView;
    /**
     * Next free slot in items; makeView fills slot 0 first and then slot 1.
     */
    private int itemCount = 0;
    private String liveId;
    private ViewSwitcher switcher;
    private Handler handler;
    private int pollInterval;
    /**
     * Token from the last parsed response, sent back with the next request; the first request
     * sends it as null.
     */
    private String etag;
    /**
     * Latest non-empty notice list; a response with an empty or missing list keeps the old one and
     * its position.
     */
    private List<LiveActualInteractiveData.LiveActualInteractiveMessage> notices;
    private String trackPage;
    private String spmCnt;
    boolean paused;
    /**
     * Holders for the switcher's two children, indexed in the same way as getDisplayedChild().
     */
    private NoticeItemHolder[] items;
    /**
     * Becomes true only once a header drawable has actually been set, so every success retries the
     * load until one arrives.
     */
    boolean bgLoaded;
    /**
     * Position of the next notice to show; a new list resets it to 0 and showCurrentNotice wraps
     * it.
     */
    private int currentIndex;
    /**
     * Read only in onCreateView, so the alternate background applies only when bind runs before
     * the view is created.
     */
    private boolean useAltBackground;

    public LiveNoticeView(Context context) {
        super(context);
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.kb_live_actual_notice_layout);
            noticeView = viewStub.inflate();
            noticeView.setVisibility(View.GONE);
            if (useAltBackground) {
                noticeView.setBackground(mContext.getDrawable(R.drawable.kb_assistant_notice_bg2));
                View contianer = noticeView.findViewById(R.id.notice_contianer_bf);
                contianer.setBackground(mContext.getDrawable(R.drawable.kb_assistant_notice_bfg2));
            }

            // ViewSwitcher.setFactory asks the factory for both children at once, so two slots are
            // filled before any notice is shown.
            items = new NoticeItemHolder[2];

            switcher = (ViewSwitcher) noticeView.findViewById(R.id.notice_switcher);
            switcher.setInAnimation(mContext, R.anim.notice_anim_enter_from_bottom);
            switcher.setOutAnimation(mContext, R.anim.notice_anim_out_from_bottom);
            switcher.setFactory(new ViewSwitcher.ViewFactory() {
                @Override
                public View makeView() {
                    View item = LayoutInflater.from(mContext).inflate(R.layout.kb_live_notice_item, null);
                    NoticeItemHolder holder = new NoticeItemHolder();
                    holder.goodsImage = (TUrlImageView)item.findViewById(R.id.tb_live_notice_goods_img);
                    holder.noticeText = (TextView)item.findViewById(R.id.live_notice_txt);
                    holder.adButton = (TextView)item.findViewById(R.id.kb_notice_ad_txt);
                    holder.adButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tag holds the notice this child currently shows;
                            // showCurrentNotice clears it when that notice has no action, which
                            // turns the tap into a no-op.
                            if (holder.adButton.getTag() == null || !(holder.adButton.getTag() instanceof LiveActualInteractiveData.LiveActualInteractiveMessage)) {
                                return;
                            }

                            LiveActualInteractiveData.LiveActualInteractiveMessage notice = (LiveActualInteractiveData.LiveActualInteractiveMessage) holder.adButton.getTag();
                            // Actions that are disabled, whether by the server or by onEvent, and
                            // actions without text neither open nor log.
                            if (notice == null || notice.action == null || notice.action.disabled || TextUtils.isEmpty(notice.action.text)) {
                                return;
                            }

                            // The context is cast to Activity, so this component needs an Activity
                            // context.
                            ActionUtils.actionClick(notice.action.url, (Activity)mContext);
                            Map<String, String> paramMap = new HashMap<>();
                            paramMap.put("account_id", Login.getUserId());
                            paramMap.put("live_id", liveId);
                            paramMap.put("code", notice.code);
                            paramMap.put("item_id", notice.itemId);
                            paramMap.put("spm-cnt", spmCnt);
                            paramMap.put("type", notice.type);
                            UTTracker.sendButtonClickEventWithMap(trackPage, "action_CLK", paramMap);
                        }
                    });
                    items[itemCount++] = holder;
                    return item;
                }
            });

            // The observer is registered only when a stub was given; onDestroy removes it.
            EventCenter.getInstance().registerObserver(this);

        }
    }

    /**
     * Builds the board for a parent that adds getView() itself (a banner page): it is inflated
     * through a stub as in onCreateView, in a frame of its own that lets it go again.
     */
    public void inflateView(ViewGroup parent) {
        FrameLayout frame = new FrameLayout(mContext);
        ViewStub stub = new ViewStub(mContext);
        frame.addView(stub);
        onCreateView(stub);
        // ViewStub.inflate puts noticeView in the stub's place inside frame, so removing it leaves
        // the board without a parent, ready for the caller to attach.
        frame.removeView(noticeView);
    }

    @Override
    public View getView() {
        return noticeView;
    }

    /**
     * The handler is made only once, so a second bind neither starts another loop nor fetches
     * again.
     */
    private void startPolling() {
        if (handler != null) {
            return;
        }
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_POLL) {
                    // Poll again and rotate to the next notice unless a single one is already shown
                    fetchNotices();
                    // With a single notice, the first tick shows it and moves currentIndex to 1,
                    // so later ticks stop here instead of animating the same notice again.
                    if (currentIndex == 1 && notices.size() == 1) {
                        return;
                    }
                    // Trace: the list arrives and currentIndex is 0; showNext flips the displayed
                    // child from 0 to 1, holder 1 is filled with notice 0, and the index becomes
                    // 1. The next tick shows notice 1 in holder 0, unless a fresh non-empty list
                    // has reset the index in the meantime.
                    if (notices != null && notices.size() > 0) {
                        switcher.showNext();
                        showCurrentNotice();
                        currentIndex++;
                    }

                }
            }
        };
        fetchNotices();
    }

    @Override public void onResume() {
        super.onResume();
        paused = false;
        fetchNotices();
    }

    @Override public void onPause() {
        super.onPause();
        paused = true;
        // Dropping every queued message stops both polling and rotation; a response still in
        // flight is ignored through paused.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Must run before onCreateView for useAltBackground to apply, and before onResume or onPause,
     * because it creates the handler they use.
     */
    public void bind(String liveId, String trackPage, String spmCnt, boolean useAltBackground) {
        this.liveId = liveId;
        this.trackPage = trackPage;
        this.spmCnt = spmCnt;
        this.useAltBackground = useAltBackground;
        startPolling();
    }

    private void fetchNotices() {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.iliad.live.user.noticeboard.get";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> map = new HashMap<>();
        map.put("liveId", liveId);
        map.put("etag", etag);
        request.paramMap = map;
        // Clears any queued tick, so a fetch from onResume does not leave two timers running.
        handler.removeCallbacksAndMessages(null);

        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse data) {
                if (paused) {
                    return;
                }

                // The board appears on the first successful callback, even one that carries no
                // data.
                if (noticeView.getVisibility() != View.VISIBLE) {
                    noticeView.setVisibility(View.VISIBLE);
                }

                if (data != null
                    && data.data != null) {

                    LiveActualInteractiveData interactiveData = JSON.parseObject(data.data
                        .toJSONString(), LiveActualInteractiveData.class);

                    // The head background is requested on each success until applyBackground
                    // reports a drawable; once set, it replaces either background chosen in
                    // onCreateView.
                    if (!bgLoaded && !TextUtils.isEmpty(interactiveData.headBgUrl)) {
                        com.taobao.phenix.intf.Phenix.instance()
                            .load(interactiveData.headBgUrl)
                            .b(this::applyBackground)
                            .fetch();
                    }

                    if (interactiveData == null) {
                        if (pollInterval > 0) {
                            handler.sendEmptyMessageDelayed(MSG_POLL, pollInterval);
                        }
                        return;
                    }

                    etag = interactiveData.etag;

                    // Only a non-empty list replaces the notices and restarts rotation at the
                    // first entry.
                    if (interactiveData.notices != null && interactiveData.notices.size() > 0) {
                        notices = interactiveData.notices;
                        currentIndex = 0;
                    }

                    // The interval is in milliseconds and drives both polling and rotation: 4000
                    // flips to the next notice about every four seconds, and 0 or less stops both.
                    pollInterval = interactiveData.pollInterval;
                    if (pollInterval > 0) {
                        handler.sendEmptyMessageDelayed(MSG_POLL, pollInterval);
                    }
                }
            }

            // Returns false without a drawable and leaves bgLoaded false, so the next response
            // tries the load again.
            private boolean applyBackground(g event) {
                BitmapDrawable drawable = event.a();
                if (drawable != null) {
                    noticeView.setBackground(drawable);
                    bgLoaded = true;
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onError(TBResponse tbResponse) {
                if (paused) {
                    return;
                }

                // An error reuses the last interval, so rotation continues through a failed fetch;
                // before any success the interval is 0 and nothing is queued.
                if (pollInterval > 0) {
                    handler.sendEmptyMessageDelayed(MSG_POLL, pollInterval);
                }
            }
        }, request);
    }

    /**
     * Fills the child the switcher is now displaying with the notice at currentIndex.
     */
    private void showCurrentNotice() {

        if (notices == null || notices.size() == 0) {
            return;
        }

        // Wraps around: with two notices an index of 2 returns to 0.
        if (currentIndex >= notices.size()) {
            currentIndex = 0;
        }

        if (!TextUtils.isEmpty(notices.get(currentIndex).image)) {
            items[switcher.getDisplayedChild()].goodsImage.asyncSetImageUrl(notices.get(currentIndex).image);
        }

        if (!TextUtils.isEmpty(notices.get(currentIndex).text)) {
            String time = "";
            if (!TextUtils.isEmpty(notices.get(currentIndex).time)) {
                // With a time T and text X, the line reads "T | " in light grey followed by X, and
                // the result is rendered as HTML.
                time = "<font color=#C1C1C1>" + notices.get(currentIndex).time + " | " + "</font>";
            }
            items[switcher.getDisplayedChild()].noticeText.setText(Html.fromHtml(time + notices.get(currentIndex).text));

        }

        // The button appears only when the action has both a url and a label.
        if (notices.get(currentIndex).action != null && !TextUtils.isEmpty(notices.get(currentIndex).action.url) && !TextUtils
            .isEmpty(notices.get(currentIndex).action.text)) {
            if (items[switcher.getDisplayedChild()].adButton.getVisibility() != View.VISIBLE) {
                items[switcher.getDisplayedChild()].adButton.setVisibility(View.VISIBLE);
            }
            // The greyed background needs both flags; a disabled action without
            // disabledAfterSuccess keeps the normal look but still ignores taps.
            if (notices.get(currentIndex).action.disabled && notices.get(currentIndex).action.disabledAfterSuccess) {
                items[switcher.getDisplayedChild()].adButton.setBackground(mContext.getDrawable(R.drawable.kb_online_assistant_share_disable_bg));
            } else {
                items[switcher.getDisplayedChild()].adButton.setBackground(mContext.getDrawable(R.drawable.kb_online_assistant_share_bg));
            }
            // The tag lets the click listener and onEvent find the notice behind this button.
            items[switcher.getDisplayedChild()].adButton.setTag(notices.get(currentIndex));
            items[switcher.getDisplayedChild()].adButton.setText(notices.get(currentIndex).action.text);
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("account_id", Login.getUserId());
            paramMap.put("live_id", liveId);
            paramMap.put("code", notices.get(currentIndex).code);
            paramMap.put("item_id", notices.get(currentIndex).itemId);
            paramMap.put("spm-cnt", spmCnt);
            paramMap.put("type", notices.get(currentIndex).type);
            // An exposure is logged every time a notice with an action comes into view, so it
            // repeats on each rotation.
            UTTracker.sendShowEvent(trackPage, "action_EXP", paramMap);
        } else {
            // The tag is cleared as well, so a hidden button never acts for the notice it showed
            // before.
            items[switcher.getDisplayedChild()].adButton.setVisibility(View.GONE);
            items[switcher.getDisplayedChild()].adButton.setTag(null);
        }
    }

    /**
     * Data must be the action url as a String. Buttons already on screen are greyed and their
     * notices disabled, and matching entries in the list are disabled too, so later rotations keep
     * them inactive.
     */
    @Override public void onEvent(String event, Object data) {
        if (!(data instanceof String)) {
            return;
        }

        for (int i = 0; i < switcher.getChildCount(); i++) {
            View child = switcher.getChildAt(i);
            if (child == null) {
                continue;
            }
            TextView view = (TextView)child.findViewById(R.id.kb_notice_ad_txt);

            if (view == null || view.getTag() == null
                || !(view.getTag() instanceof LiveActualInteractiveData.LiveActualInteractiveMessage)) {
                continue;
            }
            LiveActualInteractiveData.LiveActualInteractiveMessage notice = (LiveActualInteractiveData.LiveActualInteractiveMessage) view.getTag();

            // Only actions marked disabledAfterSuccess whose url equals the event data are
            // changed.
            if (notice.action.disabledAfterSuccess && notice.action != null && !TextUtils
                .isEmpty(notice.action.url) && notice.action.url.equals(data)) {
                view.setBackground(mContext.getDrawable(R.drawable.kb_online_assistant_share_disable_bg));
                notice.action.disabled = true;
            }

        }

        if (notices == null) {
            return;
        }

        // This covers notices that are not currently shown, so they come up greyed when rotated
        // in.
        for (LiveActualInteractiveData.LiveActualInteractiveMessage i : notices) {
            if (i == null || i.action == null || !i.action.disabledAfterSuccess || TextUtils
                .isEmpty(i.action.url)) {
                continue;
            }

            if (i.action.url.equals(data)) {
                i.action.disabled = true;
            }
        }
    }

    /**
     * Only this one event name reaches onEvent.
     */
    @Override public String[] observeEvents() {
        return new String[] {"gardelix_anchor_notice_actcion_success"};
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // This undoes the registration made in onCreateView.
        EventCenter.getInstance().unregisterObserver(this);
    }

    public class NoticeItemHolder {
        private TUrlImageView goodsImage;
        private TextView noticeText;
        private TextView adButton;
    }
}
