/*
 * Shows one chat message full screen, with a sender title bar, a like and action bar, a goods tab
 * and a text input bar drawn over a content fragment. For message types 111 and 64001 the content
 * is a goods fragment taken from the domain's service; every other type gets an
 * InteractiveDetailFragment. onCreate lays out the views and then builds an
 * InteractiveDetailDomain from the intent extras or the intent URL. The domain reports back
 * through the listener methods, each of which returns early while finishing and runs its view work
 * through runOnUiThread. Fragment events reach handleEvent, which shows or hides the overlays or
 * switches to another message.
 */
package com.taobao.message.chat.interactive;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.chat.api.component.expression.ExpressionContract;
import com.taobao.message.chat.component.chatinput.InputComponent;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.chat.component.chatinput.view.IChatInputView;
import com.taobao.message.chat.component.expression.ExpressionComponent;
import com.taobao.message.chat.component.expression.base.ExpressionVO;
import com.taobao.message.chat.interactive.api.IInteractivGoodsFragment;
import com.taobao.message.chat.interactive.data.InteractiveDetailDomain;
import com.taobao.message.chat.track.UTWrapper;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.Event;
import com.taobao.message.container.common.event.EventProcessor;
import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.message.datasdk.ext.model.Goods;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.uibiz.interactiver.R;
import com.taobao.message.uibiz.mediaviewer.base.IImageDetailControlListener;
import com.taobao.message.uibiz.mediaviewer.base.ImageDetailContract;
import com.taobao.message.uikit.media.expression.ExpressionSpanBuilder;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.phenix.compat.effects.CropCircleBitmapProcessor;
import com.taobao.phenix.request.d;
import com.taobao.statistic.CT;
import com.taobao.uikit.extend.feature.features.PhenixOptions;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;

/**
 * The activity passes itself as the listener to the goods fragment, to the detail fragment and to
 * the domain, so all their callbacks act on this one set of views.
 */
public class InteractiveDetailActivity extends FragmentActivity implements IGoodsControlListener,IInteractiveDetailControlListener,IImageDetailControlListener {

    private static final String TAG = ">>>>>>InteractiveDetailHelper";
    /**
     * Stays null unless the extras hold a "MEDIA_CHOOSE_ORI_MESSAGE" value or the intent URL has a
     * non-empty messageCode. When both are present, the domain built from the URL replaces the one
     * built from the extras, because paramsFromUrl runs second.
     */
    private InteractiveDetailDomain mDomain;
    private FrameLayout mInputContainer;
    private View mTitleView;
    private TUrlImageView mSenderAvatarView;
    private TextView mSenderNickView;
    private TextView mSendTimeView;
    private View mActionView;
    private ImageView mGoodsBtn;
    private TextView mLikeCountView;
    private TUrlImageView mLikeBtn;
    private TUrlImageView mNoLikeBtn;
    private View mGoodsTab;
    private TextView mGoodsHint;
    private View mSingleGoodView;
    private View mMultiGoodView;
    private TUrlImageView mSingleGoodPic;
    private TextView mSingleGoodTitle;
    private TextView mSingleGoodPrice;
    private View mMultiGoodHint1;
    private TUrlImageView mMultiGoodPic1;
    private TextView mMultiGoodPrice1;
    private View mMultiGoodHint2;
    private TUrlImageView mMultiGoodPic2;
    private TextView mMultiGoodPrice2;
    private View mMultiGoodHint3;
    private TUrlImageView mMultiGoodPic3;
    private TextView mMultiGoodPrice3;
    /**
     * Either taken back from the fragment manager after recreation or obtained from the domain's
     * service. Once set it is never replaced, which keeps a second goods fragment out of the
     * container.
     */
    private Fragment mGoodsFragment;
    private View moreMedia;

    /**
     * Same reuse rule as mGoodsFragment, for every message type other than 111 and 64001.
     */
    private InteractiveDetailFragment mImageDetailFragment;
    /**
     * Scale animation played on the not-liked button. onDestroy sets it to null.
     */
    private ScaleAnimation mNoLikedAnimation;
    /**
     * One-shot frame animation shown by the like button and started from refreshLiked. onDestroy
     * stops it and sets it to null, and the delayed task in refreshLiked checks for that null.
     */
    private AnimationDrawable mLikedAnimation;
    /**
     * Built on the first tap of the already-liked button and reused after that.
     */
    private Animation mRotateAnimation;
    /**
     * Built once, on the first title callback, and attached to the avatar view.
     */
    private PhenixOptions mSenderAvatarPhenixOptions;
    /**
     * Holds the input and expression components, which are assembled into it on demand.
     */
    private DynamicContainer mContainer;
    private ExpressionContract.IExpression expressionComponent;
    private InputContract.IInput chatInputOpenComponent;
    /**
     * One dispatcher shared by the input component and the expression component, so events from
     * both go through the same name checks.
     */
    private EventProcessor eventProcessor;

    /**
     * Uptime in ms of the last like tap that was accepted. It starts at 0, so the first tap passes
     * the 1000 ms gap check whenever uptime is at least 1000.
     */
    private long mClikeLikeTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the window format translucent.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_interactive_detail_layout);
        // Built before initView and initData so that later domain callbacks can assemble
        // components into it.
        mContainer = new DynamicContainer(this, TaoIdentifierProvider.getIdentifier());
        // Any failure in view setup or domain creation is logged and ends the activity. A
        // half-built screen is never shown.
        try {
            initView();
            initData(getIntent());
        } catch (Throwable e) {
            MessageLog.e(TAG, ">>>>InteractiveDetail create error >>>>>> "+e.getMessage());
            finish();
        }
    }

    private void initData(Intent intent){
        if (intent != null) {
            // Order matters: the URL form runs second, so a valid messageCode overrides a domain
            // built from the extras.
            paramsFromIntent(intent);
            paramsFromUrl(intent);
        }
    }

    /**
     * Sizes both containers to the screen height minus the status bar, e.g. 2340 - 80 = 2260 px
     * tall at full screen width. It then binds every overlay view and hides the controls until the
     * domain reports.
     */
    private void initView(){
        int screenHeight = DisplayUtil.getScreenHeight() - DisplayUtil.getStatusBarHeight(Env.getApplication());
        int screenWidth = DisplayUtil.getScreenWidth();
        View parentView = findViewById(R.id.content_container);
        if (parentView != null) {
            // The casts expect a FrameLayout parent here and a RelativeLayout parent below. A
            // different layout throws, and onCreate catches that and finishes.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) parentView.getLayoutParams();
            layoutParams.height = screenHeight;
            layoutParams.width = screenWidth;
            parentView.setLayoutParams(layoutParams);
        }

        View parentView2 = findViewById(R.id.fragment_container);
        if (parentView2 != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) parentView2.getLayoutParams();
            layoutParams.height = screenHeight;
            layoutParams.width = screenWidth;
            parentView2.setLayoutParams(layoutParams);
        }

        mInputContainer = (FrameLayout) findViewById(R.id.input_container);
        mTitleView = findViewById(R.id.rl_interactive_title);
        mSenderAvatarView = findViewById(R.id.iv_sender_avatar);
        mSenderNickView = findViewById(R.id.tv_sender_nick);
        mSendTimeView = findViewById(R.id.tv_send_time);
        mActionView = findViewById(R.id.rl_interactive_action);
        mGoodsBtn = findViewById(R.id.iv_goods_btn);
        mLikeCountView = findViewById(R.id.tv_like_count);
        mLikeBtn = findViewById(R.id.iv_like_btn);
        mNoLikeBtn = findViewById(R.id.iv_no_like_btn);
        mGoodsTab = findViewById(R.id.goods_tab);
        mGoodsHint = findViewById(R.id.goods_hint);
        mSingleGoodView = findViewById(R.id.single_good);
        mMultiGoodView = findViewById(R.id.multi_goods);
        mSingleGoodPic = findViewById(R.id.single_good_pic);
        mSingleGoodTitle = findViewById(R.id.single_good_title);
        mSingleGoodPrice = findViewById(R.id.single_good_price);
        mMultiGoodHint1 = findViewById(R.id.good_hint_1);
        mMultiGoodPic1 = findViewById(R.id.good_pic_1);
        mMultiGoodPrice1 = findViewById(R.id.good_price_1);
        mMultiGoodHint2 = findViewById(R.id.good_hint_2);
        mMultiGoodPic2 = findViewById(R.id.good_pic_2);
        mMultiGoodPrice2 = findViewById(R.id.good_price_2);
        mMultiGoodHint3 = findViewById(R.id.good_hint_3);
        mMultiGoodPic3 = findViewById(R.id.good_pic_3);
        mMultiGoodPrice3 = findViewById(R.id.good_price_3);
        moreMedia = findViewById(R.id.more_media_history);
        // Stays hidden until assembleFragment finds that the domain has a target.
        moreMedia.setVisibility(View.GONE);
        if (mNoLikedAnimation==null){
            mNoLikedAnimation = (ScaleAnimation) AnimationUtils.loadAnimation(this, R.anim.interactivite_no_like_anim);
        }
        if (mLikedAnimation==null){
            mLikedAnimation = new AnimationDrawable();
            mLikedAnimation.setOneShot(true);
            Resources resources = getResources();
            // Frames 1 to 9 are looked up by resource name, 80 ms each, which makes 720 ms for one
            // one-shot pass. A missing name gives id 0, getDrawable then throws, and onCreate
            // finishes the activity.
            for (int i=1;i<10;i++){
                int resourceId = resources.getIdentifier("interactivite_like_anim_"+i,"drawable",getPackageName());
                Drawable drawable = resources.getDrawable(resourceId);
                mLikedAnimation.addFrame(drawable,80);
            }
        }
        // The like button starts out holding the frame animation, so refreshLiked only has to
        // start it.
        mLikeBtn.setImageDrawable(mLikedAnimation);
        // The goods button, like count and both like buttons stay hidden until
        // handleInteractiveDetailAction decides which of them to show.
        mGoodsBtn.setVisibility(View.INVISIBLE);
        mLikeCountView.setVisibility(View.INVISIBLE);
        mLikeBtn.setVisibility(View.INVISIBLE);
        mNoLikeBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * Runs on the UI thread from handleInitInteractiveDetail. It picks the content fragment by
     * message type and sets the "more media" entry from the domain's target.
     */
    private void assembleFragment(){
        if (mDomain!=null){
            // The entry is shown only when a target exists, because the history link is built from
            // the target's type and id. Goods types hide it again further down.
            if (mDomain.getTarget()==null){
                moreMedia.setVisibility(View.GONE);
            } else {
                moreMedia.setVisibility(View.VISIBLE);
            }
            // Types 111 and 64001 get the goods fragment. Every other type gets the image detail
            // fragment.
            if (111 == mDomain.getMsgType()||64001== mDomain.getMsgType()){
                // Each fragment is created at most once, so repeated init callbacks do not add a
                // second fragment to the container. If the service is null, no goods fragment is
                // added at all. A fragment restored after recreation is reused and given the
                // listener again.
                if (mGoodsFragment==null&&getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof IInteractivGoodsFragment){
                    mGoodsFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                    ((IInteractivGoodsFragment)mGoodsFragment).setGoodsControlListener(this);
                }
                if (mGoodsFragment==null&&mDomain.getLikeCommentDanmakuService()!=null){
                    mGoodsFragment = mDomain.getLikeCommentDanmakuService().getInteractivGoodsFragment();
                    // The fragment gets the domain's bundle as its arguments before it is added.
                    mGoodsFragment.setArguments(mDomain.getBundle());
                    ((IInteractivGoodsFragment)mGoodsFragment).setGoodsControlListener(this);
                    // commitAllowingStateLoss does not throw when the domain's callback arrives
                    // after the state has been saved, where a plain commit would throw
                    // IllegalStateException.
                    getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,mGoodsFragment).commitAllowingStateLoss();
                }
                // Goods types never show the history entry, even when a target exists.
                moreMedia.setVisibility(View.GONE);
            } else {
                // A detail fragment restored after recreation is reused and gets this activity as
                // its listener again.
                if (mImageDetailFragment==null&&getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof InteractiveDetailFragment){
                    mImageDetailFragment = (InteractiveDetailFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                    mImageDetailFragment.setImageDetailChangeListener(this);
                }
                // The first time through, a new detail fragment is built with the domain's bundle
                // and added to the container.
                if (mImageDetailFragment==null){
                    mImageDetailFragment = new InteractiveDetailFragment();
                    mImageDetailFragment.setImageDetailChangeListener(this);
                    mImageDetailFragment.setArguments(mDomain.getBundle());
                    getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,mImageDetailFragment).commitAllowingStateLoss();
                }
            }
        } else if (moreMedia!=null){
            moreMedia.setVisibility(View.GONE);
        }
    }

    /**
     * Routes taps by view id: closing the input, back, media history, goods link, like and the
     * liked shake.
     */
    public void click(View v) {
        int i = v.getId();
        if (i == R.id.input_container) {
            // A tap on the input container while it is open hides it, clears the typed text and
            // then hides the panel and the keyboard.
            if (mInputContainer.getVisibility() == View.VISIBLE) {
                mInputContainer.setVisibility(View.GONE);
                chatInputOpenComponent.cleanInputText();
                chatInputOpenComponent.hideContentAndSoftInput();
            }
        } else if (i == R.id.rl_back_btn) {
            finish();
        } else if (i == R.id.more_media_history) {
            try {
                // The history link carries the target type, target id, biz type and conversation
                // code as query parameters. A null domain or target throws inside the try, and the
                // entry is then hidden.
                Uri.Builder builder = Uri.parse("https://shop.example/n/im/dynamic/pictureHistory.html").buildUpon()
                        .appendQueryParameter("targetType", mDomain.getTarget().getTargetType())
                        .appendQueryParameter("targetId", mDomain.getTarget().getTargetId())
                        .appendQueryParameter("bizType", String.valueOf(mDomain.getBizType()))
                        .appendQueryParameter("conversationId", mDomain.getCcode());
                Nav.a(this).a(builder.build());
                // The click is recorded only after the navigation call has returned without
                // throwing.
                recordClickHistory();
            } catch (Throwable e) {
                if (moreMedia!=null){
                    moreMedia.setVisibility(View.GONE);
                }
            }
        } else if (i == R.id.iv_goods_btn) {
            // A null or empty goods URL is ignored.
            if (mDomain != null) {
                String url = mDomain.getGoodsUrl();
                if (!TextUtils.isEmpty(url)) {
                    Nav.a(Env.getApplication()).b(url);
                }
            }
        } else if (i == R.id.iv_no_like_btn) {
            // Acts only while the not-liked button is visible and the message is not yet liked.
            if (v.getVisibility() == View.VISIBLE && mDomain != null && !mDomain.isLiked()) {
                UTWrapper.recordClick("Page_ChatInteract_Detail", CT.Button, "ChatInteractDetail_Like", null, null);
                // Taps are accepted at most once per 1000 ms and never while the like animation
                // runs. E.g. a tap at 5000 ms is accepted, one at 5600 ms is dropped (600 < 1000),
                // and one at 6100 ms is accepted. The click is recorded before this check, so
                // dropped taps are recorded too.
                if (SystemClock.uptimeMillis() - mClikeLikeTime >= 1000 && !mLikedAnimation.isRunning()) {
                    mClikeLikeTime = SystemClock.uptimeMillis();
                    // The view changes only later, when the domain calls refreshLiked.
                    mDomain.onLiked();
                }
            }
        } else if (i == R.id.iv_like_btn) {
            // Tapping an already-liked button sends nothing to the domain. It only plays a shake.
            if (v.getVisibility() == View.VISIBLE && mDomain != null && mDomain.isLiked()) {
                if (mRotateAnimation == null) {
                    // Turns from 0 to 10 degrees about the button's center.
                    mRotateAnimation = new RotateAnimation(0, 10, Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    // shake the already-liked button back and forth
                    mRotateAnimation.setInterpolator(new CycleInterpolator(4));
                    // One repeat of a 300 ms run makes 600 ms of shaking per tap.
                    mRotateAnimation.setRepeatCount(1);
                    mRotateAnimation.setDuration(300);
                }
                mLikeBtn.startAnimation(mRotateAnimation);
            }
        }
    }

    /**
     * Builds the expression panel on the first "emotion" event, with its bar turned off. It shares
     * the input's dispatcher, so its "click_expression" events come back to handleExpressionClick.
     * chatInputOpenComponent is already set here, because the dispatcher exists only after
     * initInputContainer.
     */
    private void handleExpressionButton(Event<?> event) {
        if (expressionComponent == null) {
            expressionComponent = new ExpressionComponent(
                    TaoIdentifierProvider.getIdentifier(), "im_cc", this, null);
            mContainer.assembleComponent(expressionComponent);
            expressionComponent.enableBar(false);
            expressionComponent.setDispatchParent(eventProcessor);
        }

        // When boolArg0 is true the panel replaces the input content. Its view is first detached
        // from any earlier parent, since Android will not add a view that already has a parent.
        // Otherwise the keyboard is shown.
        if (event.boolArg0) {
            chatInputOpenComponent.replaceEditInput(null);
            View expressionView = expressionComponent.getUIView();
            if (expressionView != null && expressionView.getParent() instanceof ViewGroup) {
                ((ViewGroup)expressionView.getParent()).removeView(expressionView);
            }
            chatInputOpenComponent.replaceContent(expressionComponent.getUIView());
            chatInputOpenComponent.showContent();
        } else {
            chatInputOpenComponent.showSoftInput();
        }
    }

    /**
     * Type 2 deletes one character and type 1 inserts an expression span. Any other type, or a
     * null object, does nothing.
     */
    private void handleExpressionClick(BubbleEvent<?> event) {
        ExpressionVO vo = (ExpressionVO) event.object;
        if (vo == null) {
            return;
        }
        if (vo.type == 2) {
            chatInputOpenComponent.deleteInputChar();
        } else if (vo.type == 1) {
            int index = chatInputOpenComponent.getInputSelectionStart();
            // A selection start of -1 means there is no cursor, so nothing is inserted.
            if (index == -1) {
                return;
            }
            // The expression's value is passed twice, in both of the last two positions.
            SpannableString emotionSpan = ExpressionSpanBuilder.getSpanWithCache(Env.getApplication(), vo.pathType,vo.iconRes, vo.iconUrl, vo.value, vo.value);
            if (emotionSpan != null) {
                chatInputOpenComponent.getInputEditableText().insert(index, emotionSpan);
            } else {
                MessageLog.e("emotion", "emotion img not found");
            }
        }
    }

    /**
     * On back ACTION_UP with the input open, closes the input and consumes the event. Every other
     * key event goes to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
       if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            if (event.getAction() == KeyEvent.ACTION_UP) {

                if (mInputContainer!=null&&mInputContainer.getVisibility() == View.VISIBLE) {
                     mInputContainer.setVisibility(View.GONE);
                     chatInputOpenComponent.cleanInputText();
                     chatInputOpenComponent.hideContentAndSoftInput();
                     return true;
                 }
            }
         }
        return super.dispatchKeyEvent(event);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The default handling runs first. Back with the input open then closes the input and
        // returns false in place of the default result.
        boolean handled = super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mInputContainer != null && mInputContainer.getVisibility() == View.VISIBLE) {
                mInputContainer.setVisibility(View.GONE);
                chatInputOpenComponent.cleanInputText();
                chatInputOpenComponent.hideContentAndSoftInput();
                return false;
            }
        }
        return handled;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Records the page view with its page name and id on each resume. onPause closes it with
        // leavePage.
        UTWrapper.record4PageWithSPM(this,"Page_ChatInteract_Detail",null,"12971259",null);
    }
    @Override
    protected void onPause() {
        super.onPause();
        UTWrapper.leavePage(this);
    }
    @Override
    protected void onDestroy() {
        // Clears the like animations and unmounts the input component when it was built. The input
        // component is null when no action callback asked for likes.
        super.onDestroy();
        if (mNoLikedAnimation!=null){
            mNoLikeBtn.clearAnimation();
            mNoLikedAnimation = null;
        }
        if (mLikedAnimation!=null){
            mLikedAnimation.stop();
            mLikedAnimation = null;
        }
        if (chatInputOpenComponent != null) {
            chatInputOpenComponent.componentWillUnmount();
        }
    }

    /**
     * Called when the detail fragment moves to another message. It records the swipe with the biz
     * type, closes the input, stops the like animation, and then has the domain hide the overlays,
     * reload for the new message and hide the goods tab, in that order.
     */
    public void handleMessageChange(Message message) {
        HashMap<String, String> args = new HashMap<>(4);
        args.put("bizType", String.valueOf(mDomain.getBizType()));
        UTWrapper.recordClick(this,CT.Button,"SwiftPic_Click",null,args);
        if (mInputContainer.getVisibility() == View.VISIBLE) {
            mInputContainer.setVisibility(View.GONE);
            chatInputOpenComponent.cleanInputText();
            chatInputOpenComponent.hideContentAndSoftInput();
        }
        if (mLikedAnimation!=null){
            mLikedAnimation.stop();
        }
        if (mDomain!=null){
            mDomain.hidInteractiveDetailView();
            mDomain.refreshInteractiveDetail(message);
            mDomain.hideInteractiveGoodsView();
        }
    }

    /**
     * Turns fragment events into overlay visibility. Dragging, the start of a scale, a video pause
     * and the controller showing all hide the overlays. The controller hiding shows them, a video
     * start does nothing, and single touches toggle them.
     */
    @Override
    public void handleEvent(BubbleEvent<?> event) {
        if (TextUtils.equals(ImageDetailContract.Event.EVENT_CHANGE_MESSAGE,event.name)){
            if (event.object!=null&&event.object instanceof Message){
                handleMessageChange((Message) event.object);
            }
        }else if (TextUtils.equals(GoodsContract.Event.EVENT_GOODS_SINGLE_TOUCH,event.name)){
            // A goods single touch while the input is open only closes the input. Otherwise the
            // title bar's visibility decides whether the overlays are shown or hidden.
            if (mInputContainer.getVisibility() == View.VISIBLE) {
                if (mInputContainer!=null&&mInputContainer.getVisibility() == View.VISIBLE) {
                    mInputContainer.setVisibility(View.GONE);
                    chatInputOpenComponent.cleanInputText();
                    chatInputOpenComponent.hideContentAndSoftInput();
                }
            } else if (mDomain!=null){
                if (mTitleView.getVisibility()!=View.VISIBLE) {
                    mDomain.showInteractiveDetailView();
                } else {
                    mDomain.hidInteractiveDetailView();
                }
            }
        } else if (TextUtils.equals(ImageDetailContract.Event.EVENT_DRAGGING_MESSAGE,event.name)){
            if (mDomain!=null){
                mDomain.hidInteractiveDetailView();
            }
        } else if (TextUtils.equals(ImageDetailContract.Event.EVENT_IMAGE_LAYOUT_SCALE_BEGIN,event.name)){
            if (mDomain!=null){
                // Hides the overlays only if the title bar is currently visible.
                if (mTitleView.getVisibility()==View.VISIBLE) {
                    mDomain.hidInteractiveDetailView();
                }
            }
        } else if (TextUtils.equals(ImageDetailContract.Event.EVENT_VIDEO_START,event.name)){
        } else if (TextUtils.equals(ImageDetailContract.Event.EVENT_VIDEO_PAUSE,event.name)){
            if (mDomain!=null){
                mDomain.hidInteractiveDetailView();
            }
        } else if (TextUtils.equals(ImageDetailContract.Event.EVENT_VIDEO_MEDIA_CONTROLLER_SHOW,event.name)){
            if (mDomain!=null){
                mDomain.hidInteractiveDetailView();
            }
        } else if (TextUtils.equals(ImageDetailContract.Event.EVENT_VIDEO_MEDIA_CONTROLLER_HIDE,event.name)){
            if (mDomain!=null){
                mDomain.showInteractiveDetailView();
            }
        } else if (TextUtils.equals(ImageDetailContract.Event.EVENT_IMAGE_LAYOUT_SINGLE_TOUCH,event.name)){
            if (mDomain!=null){
                if (mTitleView.getVisibility()!=View.VISIBLE) {
                    mDomain.showInteractiveDetailView();
                } else {
                    mDomain.hidInteractiveDetailView();
                }
            }
        }
    }

    /**
     * Needs a serializable "MEDIA_CHOOSE_ORI_MESSAGE" extra. Without it mDomain is left unchanged.
     * The whole bundle goes to the domain.
     */
    private void paramsFromIntent(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            if (bundle.getSerializable("MEDIA_CHOOSE_ORI_MESSAGE") == null) {
                return;
            }
            mDomain = new InteractiveDetailDomain(this,bundle,this);
        }
    }

    /**
     * Needs a non-empty messageCode query parameter in the intent data. The whole parsed URI goes
     * to the domain.
     */
    private void paramsFromUrl(Intent intent) {
        if (intent != null && intent.getData() != null) {
            Uri uri = Uri.parse(intent.getData().toString());
            String messageCode = uri.getQueryParameter("messageCode");
            if (TextUtils.isEmpty(messageCode)) {
                return;
            }
            mDomain = new InteractiveDetailDomain(this,uri,this);
        }
    }

    /**
     * runOnUiThread runs the block at once when already on the UI thread and otherwise posts it.
     * This lets the domain report from any thread.
     */
    @Override
    public void handleInitInteractiveDetail(){
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                assembleFragment();
            }
        });
    }

    @Override
    public void handleInteractiveDetailTitle(final InteractiveDetailDomain interactiveDetailDomain) {
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSenderAvatarPhenixOptions == null) {
                    mSenderAvatarPhenixOptions = new PhenixOptions();
                    // A circle-crop processor is attached to the avatar options.
                    mSenderAvatarPhenixOptions.bitmapProcessors(new CropCircleBitmapProcessor(73.0F, -1));
                    mSenderAvatarView.setPhenixOptions(mSenderAvatarPhenixOptions);
                }
                mSenderAvatarView.setImageUrl(interactiveDetailDomain.getSenderAvatar());
                mSenderNickView.setText(interactiveDetailDomain.getSenderNick());
                mSendTimeView.setText(interactiveDetailDomain.getSendTime());
                mTitleView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void handleInteractiveDetailAction(final InteractiveDetailDomain interactiveDetailDomain,final boolean needLickCommentDanmaku) {
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mGoodsBtn.setVisibility((111 == interactiveDetailDomain.getMsgType()||64001 == interactiveDetailDomain.getMsgType())?View.VISIBLE:View.GONE);
                if (!MessageVO2StarViewHelper.isStarAndCommViewShow()){
                    mLikeBtn.setVisibility(View.INVISIBLE);
                    mNoLikeBtn.setVisibility(View.GONE);
                    return;
                }
                // With needLickCommentDanmaku false, the like setup is skipped and only the bar is
                // shown.
                if (needLickCommentDanmaku) {
                    if (!MessageVO2StarViewHelper.isStarViewShow()) {
                        mLikeBtn.setVisibility(View.INVISIBLE);
                        mNoLikeBtn.setVisibility(View.GONE);
                        return;
                    }
                    // Liked shows the static last frame (9). Not liked shows the pulsing not-liked
                    // button and resets the like button to the frame animation. The like button is
                    // made INVISIBLE, not GONE, so it keeps its space.
                    if (mDomain.isLiked()){
                        mLikeBtn.setImageDrawable(getResources().getDrawable(R.drawable.interactivite_like_anim_9));
                        mLikeBtn.setVisibility(View.VISIBLE);
                        if (mNoLikedAnimation!=null) {
                            mNoLikeBtn.clearAnimation();
                        }
                        mNoLikeBtn.setVisibility(View.GONE);
                    } else {
                        mNoLikeBtn.setImageUrl(d.a(R.drawable.interactivite_no_like));
                        mNoLikeBtn.setVisibility(View.VISIBLE);
                        mNoLikeBtn.startAnimation(mNoLikedAnimation);
                        mLikeBtn.setImageDrawable(mLikedAnimation);
                        mLikeBtn.setVisibility(View.INVISIBLE);
                    }
                    // The count is shown only when the total is above 0. For example, 0 hides it
                    // and 3 shows "3".
                    mLikeCountView.setVisibility(interactiveDetailDomain.getLikeTotal()>0?View.VISIBLE:View.GONE);
                    mLikeCountView.setText(String.valueOf(interactiveDetailDomain.getLikeTotal()));
                    // The input bar is built once, on the first action callback that reaches this
                    // point.
                    if (chatInputOpenComponent==null){
                        initInputContainer();
                    }
                }
                mActionView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void refreshLiked(final InteractiveDetailDomain interactiveDetailDomain) {
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interactiveDetailDomain.getLikeTotal()>0){
                    if (mLikedAnimation!=null){
                        mNoLikeBtn.setVisibility(View.GONE);
                        mNoLikeBtn.clearAnimation();
                        mLikeBtn.setVisibility(View.VISIBLE);
                        mLikedAnimation.start();
                        // 800 ms is longer than the 9 × 80 = 720 ms animation. The check then runs
                        // after the last frame and either fixes frame 9 for a liked message or
                        // goes back to the not-liked button.
                        UIHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The delayed task can fire after the activity starts finishing,
                                // and after onDestroy has nulled the animation, so both are
                                // checked.
                                if (isFinishing()) {
                                    return;
                                }
                                if (mLikedAnimation!=null){
                                    mLikedAnimation.stop();
                                }
                                if (mDomain.isLiked()){
                                    mLikeBtn.setImageDrawable(getResources().getDrawable(R.drawable.interactivite_like_anim_9));
                                } else {
                                    mLikeBtn.setVisibility(View.INVISIBLE);
                                    mNoLikeBtn.setVisibility(View.VISIBLE);
                                    mNoLikeBtn.startAnimation(mNoLikedAnimation);
                                }
                            }
                        },800);
                    }
                    mLikeCountView.setVisibility(View.VISIBLE);
                    mLikeCountView.setText(String.valueOf(interactiveDetailDomain.getLikeTotal()));
                }
            }
        });
    }

    @Override
    public void hidInteractiveDetailView() {
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTitleView.setVisibility(View.GONE);
                mActionView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showInteractiveDetailView() {
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTitleView.setVisibility(View.VISIBLE);
                mActionView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void showInteractiveGoodsView(final InteractiveDetailDomain interactiveDetailDomain) {
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interactiveDetailDomain.getGoods()!=null&&interactiveDetailDomain.getGoods().size()>0){
                    mGoodsTab.setVisibility(View.VISIBLE);
                    // Types 102 and 105 each get their own hint text. Any other type leaves the
                    // hint text unchanged.
                    if (interactiveDetailDomain.getMsgType()==102){
                        mGoodsHint.setText("图片中的宝贝");
                    } else if (interactiveDetailDomain.getMsgType()==105){
                        mGoodsHint.setText("视频中的宝贝");
                    }
                    // An exposure is recorded every time the tab is shown with goods.
                    recordExposeGoods();
                    // One item uses the single view with picture, title and price, and the multi
                    // view is hidden.
                    if (interactiveDetailDomain.getGoods().size()==1){
                        final Goods goods = interactiveDetailDomain.getGoods().get(0);
                        mSingleGoodView.setVisibility(View.VISIBLE);
                        mSingleGoodView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each item link is built from the item's itemId. The recorded
                                // click number is the item's 1-based position.
                                String url = "http://item.shop.example/item.htm?id="+goods.itemId;
                                Nav.a(InteractiveDetailActivity.this).a(Uri.parse(url));
                                recordClickGood("1");
                            }
                        });
                        mMultiGoodView.setVisibility(View.GONE);
                        mSingleGoodPic.setImageUrl(goods.imageUrl);
                        mSingleGoodTitle.setText(goods.title);
                        mSingleGoodPrice.setText(goods.price);
                    } else if (interactiveDetailDomain.getGoods().size()==2){
                        final Goods goods1 = interactiveDetailDomain.getGoods().get(0);
                        final Goods goods2 = interactiveDetailDomain.getGoods().get(1);
                        mSingleGoodView.setVisibility(View.GONE);
                        mMultiGoodView.setVisibility(View.VISIBLE);
                        mMultiGoodHint1.setVisibility(View.VISIBLE);
                        mMultiGoodPic1.setVisibility(View.VISIBLE);
                        mMultiGoodPic1.setImageUrl(goods1.imageUrl);
                        mMultiGoodPrice1.setText(goods1.price);
                        mMultiGoodHint2.setVisibility(View.VISIBLE);
                        mMultiGoodPic2.setVisibility(View.VISIBLE);
                        mMultiGoodPic2.setImageUrl(goods2.imageUrl);
                        mMultiGoodPic1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String url = "http://item.shop.example/item.htm?id="+goods1.itemId;
                                Nav.a(InteractiveDetailActivity.this).a(Uri.parse(url));
                                recordClickGood("1");
                            }
                        });
                        mMultiGoodPic2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String url = "http://item.shop.example/item.htm?id="+goods2.itemId;
                                Nav.a(InteractiveDetailActivity.this).a(Uri.parse(url));
                                recordClickGood("2");
                            }
                        });
                        mMultiGoodPrice2.setText(goods2.price);
                        mMultiGoodHint3.setVisibility(View.GONE);
                        mMultiGoodPic3.setVisibility(View.GONE);
                    } else if (interactiveDetailDomain.getGoods().size()==3){
                        final Goods goods1 = interactiveDetailDomain.getGoods().get(0);
                        final Goods goods2 = interactiveDetailDomain.getGoods().get(1);
                        final Goods goods3 = interactiveDetailDomain.getGoods().get(2);
                        mSingleGoodView.setVisibility(View.GONE);
                        mMultiGoodView.setVisibility(View.VISIBLE);
                        mMultiGoodHint1.setVisibility(View.VISIBLE);
                        mMultiGoodPic1.setVisibility(View.VISIBLE);
                        mMultiGoodPic1.setImageUrl(goods1.imageUrl);
                        mMultiGoodPrice1.setText(goods1.price);
                        mMultiGoodHint2.setVisibility(View.VISIBLE);
                        mMultiGoodPic2.setVisibility(View.VISIBLE);
                        mMultiGoodPic2.setImageUrl(goods2.imageUrl);
                        mMultiGoodPrice2.setText(goods2.price);
                        mMultiGoodHint3.setVisibility(View.VISIBLE);
                        mMultiGoodPic3.setVisibility(View.VISIBLE);
                        mMultiGoodPic3.setImageUrl(goods3.imageUrl);
                        mMultiGoodPrice3.setText(goods3.price);
                        mMultiGoodPic1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String url = "http://item.shop.example/item.htm?id="+goods1.itemId;
                                Nav.a(InteractiveDetailActivity.this).a(Uri.parse(url));
                                recordClickGood("1");
                            }
                        });
                        mMultiGoodPic2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String url = "http://item.shop.example/item.htm?id="+goods2.itemId;
                                Nav.a(InteractiveDetailActivity.this).a(Uri.parse(url));
                                recordClickGood("2");
                            }
                        });
                        mMultiGoodPic3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String url = "http://item.shop.example/item.htm?id="+goods3.itemId;
                                Nav.a(InteractiveDetailActivity.this).a(Uri.parse(url));
                                recordClickGood("3");
                            }
                        });
                    }
                } else {
                    // A null or empty goods list hides the tab.
                    mGoodsTab.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void hideInteractiveGoodsView(final InteractiveDetailDomain interactiveDetailDomain) {
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mGoodsTab.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Builds the input bar. The component is assembled into the container, its view is detached
     * from any earlier parent and then pinned full width to the bottom of mInputContainer. The
     * emotion and send tools are then added and the shared dispatcher is attached.
     */
    private void initInputContainer(){
        chatInputOpenComponent =  new InputComponent();
        InputContract.Props props = new InputContract.Props();
        mContainer.assembleComponent(chatInputOpenComponent, props);
        View chatInputView = chatInputOpenComponent.getUIView();
        if (chatInputView != null && chatInputView.getParent() instanceof ViewGroup) {
            ((ViewGroup)chatInputView.getParent()).removeView(chatInputView);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        chatInputView.setLayoutParams(params);
        mInputContainer.addView(chatInputView);

        // The emotion tool sits at RIGHTIN. Its title and icon pairs come from the "emoji_light"
        // and "keyboard_light" strings, one value for each of its two states.
        ChatInputItemVO vo0 = new ChatInputItemVO(2,
                "emotion", IChatInputView.ChatInputPosition.RIGHTIN);
        // A name that is not found gives id 0, and getString(0) then throws
        // Resources.NotFoundException.
        int emojiRes = getStringIdByName("emoji_light");
        int keyboardRes = getStringIdByName("keyboard_light");
        vo0.setTitle(Env.getApplication().getString(emojiRes), Env.getApplication().getString(keyboardRes));
        vo0.setIconUrl(Env.getApplication().getString(emojiRes), Env.getApplication().getString(keyboardRes));
        chatInputOpenComponent.addChatInputTool(vo0);
        String sendText = getResources().getString(R.string.alimp_chat_input_item_send);
        // The send tool sits at RIGHT, with a 48 × 30 size and a button background as its icon in
        // both states.
        ChatInputItemVO vo1 = new ChatInputItemVO(1,
                "send", IChatInputView.ChatInputPosition.RIGHT);
        vo1.setTitle(sendText, sendText);
        vo1.setContentDescription(sendText, sendText);
        vo1.setIconUrl(d.a(R.drawable.wx_common_btn_bg),d.a(R.drawable.wx_common_btn_bg));
        vo1.setSize(48, 30);
        chatInputOpenComponent.addChatInputTool(vo1);
        if (eventProcessor == null) {
            // Created once and shared. It handles "emotion" (panel or keyboard),
            // "click_expression" (insert or delete) and "event.message.inputStop" (hide the
            // container). It returns true for these and passes every other event to the default
            // handling.
            eventProcessor = new EventProcessor() {
                @Override
                public boolean handleEvent(BubbleEvent<?> event) {
                    if (TextUtils.equals(event.name, "emotion")) {
                        handleExpressionButton(event);
                        return true;
                    } else if (TextUtils.equals(event.name, "click_expression")) {
                        handleExpressionClick(event);
                        return true;
                    } else if (TextUtils.equals(event.name, "event.message.inputStop")){
                        mInputContainer.setVisibility(View.GONE);
                        return true;
                    }
                    return super.handleEvent(event);
                }
            };
        }
        // The dispatcher is attached after the tools are added, so events from both tools go
        // through it.
        chatInputOpenComponent.setDispatchParent(eventProcessor);
    }

    /**
     * The value returned is a string resource id.
     */
    private int getStringIdByName(String name) {
        // Looks up "uik_icon_" + name in the application's resources and package, e.g.
        // "emoji_light" becomes "uik_icon_emoji_light". It returns 0 when there is no such string.
        Resources resources = Env.getApplication().getResources();
        return resources.getIdentifier("uik_icon_" + name, "string", Env.getApplication().getPackageName());
    }

    /**
     * Records a goods tap with biz type, message id, list size and tap position. For example,
     * tapping the second of three items gives GoodsNum "3" and clickNum "2".
     */
    private void recordClickGood(String num){
        HashMap<String, String> args = new HashMap<>(4);
        args.put("bizType", String.valueOf(mDomain.getBizType()));
        args.put("MessageId", mDomain.getMessageId());
        args.put("GoodsNum",String.valueOf(mDomain.getGoods().size()));
        args.put("clickNum",num);
        UTWrapper.recordClick("Page_ChatInteract_Detail",CT.Button,"WithGoods_Click",null,args);
    }

    /**
     * Records that the goods tab was shown, with biz type, message id and list size.
     */
    private void recordExposeGoods(){
        HashMap<String, String> args = new HashMap<>(4);
        args.put("bizType", String.valueOf(mDomain.getBizType()));
        args.put("MessageId", mDomain.getMessageId());
        args.put("GoodsNum",String.valueOf(mDomain.getGoods().size()));
        UTWrapper.recordExpose("Page_ChatInteract_Detail","WithGoods_Show",null,args);
    }

    /**
     * Records a tap on the history entry with the biz type. It runs only after the navigation call
     * has returned.
     */
    private void recordClickHistory(){
        HashMap<String, String> args = new HashMap<>(4);
        args.put("bizType", String.valueOf(mDomain.getBizType()));
        UTWrapper.recordClick("Page_ChatInteract_Detail",CT.Button,"ViewAll_Click",null,args);
    }

}
