/*
 * Inflates the half-screen layout into a given ViewStub and serves as the INoticeView for
 * HalfScreenFrame. It hands out the layout's inner stubs for child components and updates the top
 * bar with the viewer count. It lazily builds an end screen sized to the video height. Share
 * clicks are forwarded back to the presenter. If the stub passed in is null, mRootGroup stays
 * null, the stub getters return null and most callbacks do nothing.
 */
package com.taobao.taolive.room.ui.halfscreenframe.halfscreenlive;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.gardelix.component.ViewComponent;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.utils.KeyboardUtils;
import com.taobao.taolive.room.utils.NumberUtils;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;

public class HalfScreenLiveView implements HalfScreenLiveContact.INoticeView {

    private HalfScreenLiveContact.INoticePresent mPresent;
    private Context mContext;
    /**
     * Used only as the end view's height so it matches the video area.
     */
    private int mVideoHeigh;
    /**
     * Root of the inflated layout, or null when no stub was given.
     */
    protected ViewGroup mRootGroup;
    public HalfScreenLiveView(HalfScreenLiveContact.INoticePresent present,Context context, ViewStub viewStub,int videoHeigh){
        mPresent = present;
        mContext = context;
        mVideoHeigh = videoHeigh;
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.taolive_half_screen);
            // Inflating replaces the stub in its parent, so a stub can only be inflated once.
            mRootGroup = (ViewGroup) viewStub.inflate();
            if (mRootGroup != null) {
                View share = mRootGroup.findViewById(R.id.taolive_share_btn);
                share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Calls back into the presenter, which builds the share text and posts the
                        // tracking event.
                        mPresent.showShareFrame();
                    }
                });
            }
        }
    }

    @Override
    public void onShowLive(long liveCnt) {
        if (mRootGroup == null) {
            return;
        }
        // Each call resets the top bar's background and live tag before writing the formatted
        // count into the online-number string.
        mRootGroup.findViewById(R.id.taolive_video_item_top).setBackgroundResource(R.drawable.taolive_homepg_video_top_bg);
        onShowTag();
        ((TextView) mRootGroup.findViewById(R.id.taolive_video_item_watch_num)).setText(mContext.getString(R.string.taolive_online_number, NumberUtils.formatOnLineNumber(liveCnt)));
    }

    /**
     * Reads mRootGroup without a check; onShowLive calls it only after its own null check.
     */
    @Override
    public void onShowTag() {
        ((ImageView) mRootGroup.findViewById(R.id.taolive_video_item_type)).setImageResource(R.drawable.taolive_status_live_dynamic);
    }

    @Override
    public void onShowEnd() {
        // Runs before the root check, so the keyboard is hidden even without a layout.
        hideKeyboard();
        if (mRootGroup == null) {
            return;
        }
        // The top bar with the count is hidden but keeps its space, while the end view is shown
        // instead.
        mRootGroup.findViewById(R.id.taolive_video_item_top).setVisibility(View.INVISIBLE);

        // The end view is inflated on the first call only; later calls just make it visible again.
        if (mEndView == null) {
            ViewStub endStub = ((ViewStub) mRootGroup.findViewById(R.id.taolive_end_stub));
            mEndView = endStub.inflate();
            ViewGroup.LayoutParams endLayoutParams = mEndView.getLayoutParams();
            // Sets the end view's height to the video height passed in by the presenter.
            endLayoutParams.height = mVideoHeigh;
            mEndView.setLayoutParams(endLayoutParams);
            mHomeBtn = mEndView.findViewById(R.id.taolive_btn_home);
            mHomeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the adapter supports finishing, the activity is closed; otherwise a
                    // go-home event is sent on the bus.
                    if (TLiveAdapter.getInstance().isSupportFunction("finishActivity")) {
                        if (mContext instanceof Activity) {
                            ((Activity) mContext).finish();
                        }
                    } else {
                        EventBus2.getInstance().sendEvent("com.taobao.taolive.room.goto.home");
                    }
                }
            });
        }
        mEndView.setVisibility(View.VISIBLE);
    }

    @Override
    public ViewStub getNoticeWeexStub() {
        if(mRootGroup != null){
            return (ViewStub) mRootGroup.findViewById(R.id.taolive_half_screen_weex_viewstub);
        }
        return null;
    }

    @Override
    public ViewStub getInputStub() {
        if(mRootGroup != null){
            return (ViewStub) mRootGroup.findViewById(R.id.taolive_input_stub);
        }
        return null;
    }

    @Override
    public boolean onAddFrameView(ViewComponent frame, int stubId) {
        if(mRootGroup != null){
            // The frame receives whatever the lookup gives, null included, and true is returned
            // whenever a root exists.
            ViewStub viewStub = (ViewStub) mRootGroup.findViewById(stubId);
            frame.onCreateView(viewStub);
            return true;
        }
        return false;
    }

    @Override
    public ViewStub getChatBarStub() {
        if(mRootGroup != null){
            return (ViewStub) mRootGroup.findViewById(R.id.taolive_half_screen_chat_bottom_bar);
        }
        return null;
    }

    @Override
    public ViewStub getFavorAnimStub() {
        if(mRootGroup != null){
            return (ViewStub) mRootGroup.findViewById(R.id.taolive_favor_stub);
        }
        return null;
    }

    @Override
    public ViewStub getShowcaseStub() {
        if(mRootGroup != null){
            return (ViewStub) mRootGroup.findViewById(R.id.taolive_showcase_stub);
        }
        return null;
    }

    @Override
    public ViewStub getLogoStub() {
        if(mRootGroup != null){
            return (ViewStub) mRootGroup.findViewById(R.id.taolive_logo_stub);
        }
        return null;
    }

    @Override
    public View findViewById(int id) {
        if(mRootGroup != null){
           return mRootGroup.findViewById(id);
        }
        return null;
    }

    /**
     * Only hides the root; it stays attached and the lookups above keep working.
     */
    @Override
    public void onDestory() {
        if(mRootGroup != null){
            mRootGroup.setVisibility(View.GONE);
        }
    }

    private void hideKeyboard() {
        // Casts mContext to Activity.
        KeyboardUtils.hideKeyboard((Activity) mContext, null);
    }

    /**
     * Null until the first onShowEnd inflates it.
     */
    private View mEndView;
    private View mHomeBtn;

}
