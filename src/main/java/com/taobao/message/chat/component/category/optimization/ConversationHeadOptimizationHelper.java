package com.taobao.message.chat.component.category.optimization;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.LruCache;
import android.webkit.URLUtil;

import com.taobao.message.account.IAccount;
import com.taobao.message.chat.R;
import com.taobao.message.chat.component.category.view.ItemViewObject;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.service.IProfileService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.facade.TreeOpFacade;
import com.taobao.message.tree.util.ValueUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;
import com.taobao.phenix.cache.memory.e;
import com.taobao.phenix.cache.memory.f;
import com.taobao.phenix.g.c_2;
import com.taobao.phenix.g.d;
import com.taobao.phenix.g.a.a_2;
import com.taobao.phenix.g.a.b_2;
import com.taobao.phenix.g.a.g;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.tao.util.ImageStrategyDecider;
import com.taobao.tao.util.TaobaoImageUrlStrategy;
import com.taobao.uikit.extend.feature.features.PhenixOptions;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 *
 * 好友头像的下载优化逻辑
 *
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class ConversationHeadOptimizationHelper implements b_2<g> {

    private static final String TAG = "ConversationHeadOptimizationHelper";

    /**
     * preFetchHeadImage refuses avatar strings with this prefix and returns null without starting
     * a request.
     */
    private static final String PREFIX_ICONFONT = "I#";

    /**
     * The list preload resolves values with this prefix through ItemViewObject.getAssetString
     * before fetching them.
     */
    public static final String PREFIX_RES = "F#";

    public static final String LOCAL_RES_SCHEME ="res://";

    /** 默认的配置策略 */
    public static final String DEFAULT_CONFIG_POLICY = "1";

    public static final String ORANGE_KEY = "headPreLoad";

    /**
     * The list preload passes this tag to preFetchHeadImage, while the chat view loads in
     * loadConversationHead pass SOURCE_CHAT.
     */
    public static final String SOURCE_CONVERSATION_LIST = "SOURCE_CONVERSATION_LIST";

    public static final String SOURCE_CHAT = "SOURCE_CHAT";

    /** 这是支持的图片宽度 */
    private static final int[] CDN_WIDTHS =
            new int[]{72, 88, 90, 100, 110, 120, 145, 160, 170, 180, 200, 230, 240, 270, 290, 310, 320, 360, 430, 460, 580,
                    640};

    /**
     * Caps how many list entries are preloaded and sizes all three LRU caches. It is declared
     * before instance, so it already holds 20 when the singleton's caches are built, and assigning
     * it later does not resize those caches.
     */
    static int MAX_HEADURL_COUNT = 20;

    /**
     * Created eagerly during class initialization, so every caller of getInstance shares the
     * caches and lazily built settings below.
     */
    private static ConversationHeadOptimizationHelper instance = new ConversationHeadOptimizationHelper();

    /**
     * Zero means the dimension has not been read yet; see getHeadImageWidth.
     */
    private int headImageWidth;

    /**
     * Holds SystemClock.elapsedRealtime() from the latest successful preload callback; both
     * preload paths write it.
     */
    AtomicLong preLoadSuccessTime = new AtomicLong();

    private static final String KEY_HEADURL = "view.headIcon";

    public static ConversationHeadOptimizationHelper getInstance() {
        return instance;
    }

    /**
     * Warms the avatar caches. Both foreground getters run first so their drawables exist before
     * any view asks for them. The own avatar is requested next, and then the tree listing is
     * subscribed to. The subscription's return value is discarded, hence the CheckResult
     * suppression, and listing errors are only logged.
     */
    @SuppressLint("CheckResult")
    public void initPreLoadHeadImage(String userId,String type,IAccount account,String source){
        getLoadingForeground();
        getPlaceHoldForeground();
        preLoadOwnHeadImage(userId, type, account, source);
        TreeOpFacade.identifier(userId).list("1","list").subscribe(new Consumer<List<ContentNode>>() {
            @Override
            public void accept(List<ContentNode> contentNodeList) throws Exception {
                if(contentNodeList == null || contentNodeList.isEmpty()){
                    return;
                }

                // Preloads at most MAX_HEADURL_COUNT nodes. A list of 35 nodes yields 20 fetches,
                // and a list of 5 yields 5; null nodes and rejected URLs still use up a slot.
                int w = Math.min(contentNodeList.size(), MAX_HEADURL_COUNT);

                for(int i= 0; i< w; i++){
                    ContentNode contentNode = contentNodeList.get(i);
                    if (contentNode == null) {
                        MessageLog.e(TAG, "initPreLoadHeadImage contentNode==null,i=" + i);
                        continue;
                    }
                    String headUrl = ValueUtil.getString(contentNode.getViewMap(), KEY_HEADURL, MessageVO.DEFAULT_AVATAR);
                    if(TextUtils.isEmpty(headUrl)){
                        MessageLog.e(TAG, "initPreLoadHeadImage url is null,i=" + i);
                        continue;
                    }
                    //只预加载本地资源或网络地址
                    if (!headUrl.startsWith(PREFIX_RES) && !URLUtil.isNetworkUrl(headUrl)
                            && !URLUtil.isNetworkUrl("https:" + headUrl)) {
                        // Reached when the value is neither F#-prefixed nor a network URL, even
                        // after "https:" is prepended. A protocol-relative value such as
                        // //host/a.jpg therefore passes, while a bare file path is skipped.
                        MessageLog.e(TAG, "initPreLoadHeadImage not network url=" + headUrl + ",i=" + i);
                        continue;
                    }

                    // Only the request uses the resolved asset string for F# values; the cache key
                    // below stays the original headUrl.
                    String fetchUrl = headUrl;
                    if (headUrl.startsWith(PREFIX_RES)) {
                        fetchUrl = ItemViewObject.getAssetString(headUrl, Env.getApplication());
                    }

                    // Each request starts on its own, and the loop does not wait for it; results
                    // arrive later through the two handlers.
                    preFetchHeadImage(fetchUrl, new b_2<g>() {
                        @Override
                        public boolean onHappen(g phenixSuccessEvent) {
                            // Each success overwrites the timestamp, so it ends up holding the
                            // latest completion of the run.
                            preLoadSuccessTime.set(SystemClock.elapsedRealtime());
                            // Caching depends on the runtime type of the event's a() value. An f
                            // has a() called on it before it is cached, an e is cached directly,
                            // and any other type is not cached, although the monitor is still
                            // started.
                            if(phenixSuccessEvent.a() instanceof f){
                                f keyRecyclable = (f) phenixSuccessEvent.a();
                                keyRecyclable.a();
                                headCache.put(headUrl,keyRecyclable);
                            }else if(phenixSuccessEvent.a() instanceof e){
                                headCache.put(headUrl,phenixSuccessEvent.a());
                            }
                            // Called once per successful item, not once per preload run.
                            ConversationPreLoadMonitor.getInstance().start();
                            return false;
                        }

                    }, new b_2<a_2>() {

                        @Override
                        public boolean onHappen(a_2 event) {
                            MessageLog.e(TAG, "预加载恢复失败！" + "url=" + event.e() + ", code=" + event.a());
                            return false;
                        }
                    }, false, false, SOURCE_CONVERSATION_LIST);
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MessageLog.e(TAG, "preload image error. " + throwable.toString());
            }
        });
    }

    /**
     * Requests the logged-in account's profile and prefetches its avatar. It returns silently when
     * there is no account, when no IDataSDKServiceFacade is registered for userId and type, or
     * when the profile service is missing.
     */
    private void preLoadOwnHeadImage(String userId, String type, IAccount account,String source) {
        if(account == null){
            return;
        }
        if(GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, userId, type) == null){
            return;
        }
        IProfileService profileService = GlobalContainer.getInstance().get(IProfileService.class, userId, type);
        if(profileService == null){
            return;
        }
        List<ProfileParam> profileParams = new ArrayList<>();
        // Only one target is queried, so onData reads only the first profile.
        profileParams.add(new ProfileParam(Target.obtain("3", account.getUserId() + ""), "-1"));
        profileService.listProfile(profileParams, FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<Profile>>() {
            @Override
            public void onData(List<Profile> profiles) {
                if(profiles == null || profiles.isEmpty()) {
                    return;
                }
                Profile profile = profiles.get(0);
                if (profile == null) {
                    return;
                }
                // A null or empty avatar URL makes preFetchHeadImage return null without a
                // request. No fail handler is passed, so failures on this path are not logged.
                preFetchHeadImage(profile.getAvatarURL(), new b_2<g>() {
                    @Override
                    public boolean onHappen(g phenixSuccessEvent) {
                        // Unlike the list path, this success does not start
                        // ConversationPreLoadMonitor; it only stamps the time and caches under the
                        // profile's avatar URL.
                        preLoadSuccessTime.set(SystemClock.elapsedRealtime());
                        if(phenixSuccessEvent.a() instanceof f){
                            f keyRecyclable = (f) phenixSuccessEvent.a();
                            keyRecyclable.a();
                            headCache.put(profile.getAvatarURL(),keyRecyclable);
                        }else if(phenixSuccessEvent.a() instanceof e){
                            headCache.put(profile.getAvatarURL(),phenixSuccessEvent.a());
                        }
                        return false;
                    }

                }, null, false, false, SOURCE_CONVERSATION_LIST);
            }

            @Override
            public void onError(String code, String msg, Object data) {
                MessageLog.e(TAG,"errorCode="+code+",errorMsg="+msg);
            }

            @Override
            public void onComplete() {

            }
        });


    }

    /**
     * Applies the shared loader settings to a reusable avatar view: the cached strategy config and
     * Phenix options, the default avatar on error, and no auto release. The success listener
     * starts alphaAnimator only when both b() and f() on the event are false and the animator is
     * not already running, so a repeated success does not restart a running fade.
     */
    public void setupConversationImageView(final TUrlImageView headImageView,final ObjectAnimator alphaAnimator,String source) {
        if (headImageView == null) {
            return;
        }

        //统一添加策略
        headImageView.setStrategyConfig(getImageStrategyConfig());
        headImageView.enableSizeInLayoutParams(true);
        headImageView.setEnableLayoutOptimize(true);
        headImageView.setPhenixOptions(getPhenixOptions(source));
        headImageView.setErrorImageResId(R.drawable.mp_chat_default_avatar);
        headImageView.setAutoRelease(false);
        headImageView.succListener((b_2<g>) event -> {
            g successEvent = event;
            if(!successEvent.b() && !successEvent.f() && alphaAnimator != null && !alphaAnimator.isRunning()) {
                alphaAnimator.start();
            }
            return false;
        });

    }

    /**
     * The preload paths fill this cache keyed by the original avatar string, while
     * loadConversationHead reads and writes only the two bitmap caches below. With LruCache's
     * default sizing, each cache holds up to MAX_HEADURL_COUNT entries.
     */
    LruCache<String, BitmapDrawable> headCache = new LruCache<>(MAX_HEADURL_COUNT);
    private LruCache<String, Bitmap> headDecorateBtCache = new LruCache<>(MAX_HEADURL_COUNT);
    private LruCache<String, Bitmap> headBtCache = new LruCache<>(MAX_HEADURL_COUNT);

    /**
     * 好友头像加载
     */
    public synchronized void loadConversationHead(@NonNull TUrlImageView headImageView,@Nullable String headView,@NonNull TUrlImageView decoratePicUrlView,@Nullable String decoratePicUrl, @Nullable MessageVO messageVO) {
        // Shows a head avatar and an optional decoration. On a head cache hit the bitmap is set
        // right away; otherwise it is prefetched and set in the callback. The decoration comes
        // from headDecorateBtCache or is fetched, in the miss branch only after the head succeeds.
        if (headImageView == null) {
            return;
        }
        // An empty or null headView is looked up and requested under MessageVO.DEFAULT_AVATAR
        // instead.
        String headPic = TextUtils.isEmpty(headView)? MessageVO.DEFAULT_AVATAR: headView;

        headImageView.setPlaceHoldForeground(getLoadingForeground());
        headImageView.setSkipAutoSize(false);

        // Both cache lookups happen once, up front, so entries that other callbacks add afterwards
        // do not change which branch this call takes.
        Bitmap decoratePic = null;
        if (decoratePicUrl != null) {
            decoratePic = headDecorateBtCache.get(decoratePicUrl);
        }

        Bitmap headViewNetwork = null;
        if(headPic != null){
            headViewNetwork = headBtCache.get(headPic);
        }

        if (headViewNetwork == null) {
            // Head miss. This request passes true for both thumbnail and compress, unlike the
            // decoration fetches, which pass false.
            preFetchHeadImage(headPic, new b_2<g>() {
                private Bitmap avatarRemoteBitmap = null;
                private Bitmap avatarRemoteDecorateBitmap = null;

                {
                    // The instance initializer runs when the handler is created, so the decoration
                    // is read from the cache before the head request starts, not when it finishes.
                    if (!com.taobao.message.kit.util.TextUtils.isEmpty(decoratePicUrl)) {
                        avatarRemoteDecorateBitmap = headDecorateBtCache.get(decoratePicUrl);
                    }
                }

                @Override
                public boolean onHappen(g phenixSuccessEvent) {
                    // Either matching branch puts the head bitmap into headBtCache under headPic,
                    // so the next call for the same avatar takes the cache-hit branch. If neither
                    // type matches, avatarRemoteBitmap keeps its earlier value, which is null on
                    // the first success, and that value is set.
                    if(phenixSuccessEvent.a() instanceof f){
                        f keyRecyclable = (f)phenixSuccessEvent.a();
                        keyRecyclable.a();
                        headBtCache.put(headPic,keyRecyclable.getBitmap());
                        avatarRemoteBitmap = keyRecyclable.getBitmap();
                    }else if(phenixSuccessEvent.a()instanceof e){
                        headBtCache.put(headPic,phenixSuccessEvent.a().getBitmap());
                        avatarRemoteBitmap = phenixSuccessEvent.a().getBitmap();
                    }
                    headImageView.setImageBitmap(avatarRemoteBitmap);
                    // The decoration was not cached when the handler was created. It is fetched
                    // only when a URL and a target view both exist; otherwise the head bitmap is
                    // set again.
                    if(avatarRemoteDecorateBitmap == null) {
                        if (!com.taobao.message.kit.util.TextUtils.isEmpty(decoratePicUrl) && decoratePicUrlView != null) {
                            // This nested fetch starts only after the head succeeds, so a failed
                            // head leaves the decoration unloaded in this branch.
                            preFetchHeadImage(decoratePicUrl, new b_2<g>() {

                                @Override
                                public boolean onHappen(g phenixSuccessEvent) {
                                    if (phenixSuccessEvent.a() instanceof f) {
                                        f keyRecyclable = (f) phenixSuccessEvent.a();
                                        keyRecyclable.a();
                                        avatarRemoteDecorateBitmap = keyRecyclable.getBitmap();
                                        headDecorateBtCache.put(decoratePicUrl, avatarRemoteDecorateBitmap);
                                    } else if (phenixSuccessEvent.a() instanceof e) {
                                        avatarRemoteDecorateBitmap = (phenixSuccessEvent.a().getBitmap());
                                        headDecorateBtCache.put(decoratePicUrl, avatarRemoteDecorateBitmap);
                                    }
                                    MessageLog.d(TAG, ">>>>>remote all ready...>>>>>");
                                    decoratePicUrlView.setImageBitmap(avatarRemoteDecorateBitmap);
                                    return false;
                                }

                            }, new b_2<a_2>() {

                                @Override
                                public boolean onHappen(a_2 event) {
                                    MessageLog.e(TAG, "failPhenixEvent url===" + event.e() + event.b() + event.a() + event.c());
                                    return false;
                                }
                            }, false, false, SOURCE_CHAT);
                        }else{
                            headImageView.setImageBitmap(avatarRemoteBitmap);
                        }
                    }else {
                        // Both bitmaps are already available, so both views are set without
                        // another request.
                        headImageView.setImageBitmap(avatarRemoteBitmap);
                        decoratePicUrlView.setImageBitmap(avatarRemoteDecorateBitmap);
                    }
                    return false;
                }
            }, new b_2<a_2>() {
                @Override
                public boolean onHappen(a_2 event) {
                    MessageLog.e(TAG, "failPhenixEvent url===" + event.e() + event.b() + event.a() + event.c());
                    return false;
                }
            }, true, true, SOURCE_CHAT);
        } else {
            // Head hit: the head is set at once, and the decoration is then taken from the
            // up-front lookup or fetched.
            headImageView.setImageBitmap(headViewNetwork);

            if (!com.taobao.message.kit.util.TextUtils.isEmpty(decoratePicUrl) && decoratePicUrlView != null) {
                if(decoratePic == null) {
                    // The decoration URL is known but was not cached, so only the decoration is
                    // requested; the head is already shown.
                    preFetchHeadImage(decoratePicUrl, new b_2<g>() {
                        private Bitmap avatarRemoteDecorateBitmap = null;

                        @Override
                        public boolean onHappen(g phenixSuccessEvent) {
                            if(phenixSuccessEvent.a() instanceof f){
                                f keyRecyclable = (f)phenixSuccessEvent.a();
                                keyRecyclable.a();
                                avatarRemoteDecorateBitmap = keyRecyclable.getBitmap();
                                headDecorateBtCache.put(decoratePicUrl,avatarRemoteDecorateBitmap);
                            }else if(phenixSuccessEvent.a()instanceof e){
                                if (phenixSuccessEvent.a() != null) {
                                    avatarRemoteDecorateBitmap = phenixSuccessEvent.a().getBitmap();
                                    headDecorateBtCache.put(decoratePicUrl,avatarRemoteDecorateBitmap);
                                }
                            }
                            MessageLog.d(TAG, "remote all ready just decoratePic not exit...>>>>>");
                            decoratePicUrlView.setImageBitmap(avatarRemoteDecorateBitmap);

                            return false;
                        }

                    }, new b_2<a_2>() {
                        @Override
                        public boolean onHappen(a_2 event) {
                            MessageLog.e(TAG, "failPhenixEvent url===" + event.e() + event.b() + event.a() + event.c());
                            return false;
                        }
                    }, false, false, SOURCE_CHAT);
                }else {
                    // Both bitmaps were cached, so no request is made.
                    decoratePicUrlView.setImageBitmap(decoratePic);
                    headImageView.setImageBitmap(headViewNetwork);
                }
            }else{
                headImageView.setImageBitmap(headViewNetwork);
            }
        }
    }

    /**
     * getPhenixOptions builds this once, and every caller then shares it.
     */
    private PhenixOptions phenixOptions = null;

    /**
     * Builds the options on the first call and returns that same object on every later call.
     */
    public PhenixOptions getPhenixOptions(String source){
        if(phenixOptions != null){
            return phenixOptions;
        }
        phenixOptions = new PhenixOptions().priorityModuleName("wangxin-chat").schedulePriority(3).memoryCachePriority(34).diskCachePriority(34);
        if(SOURCE_CONVERSATION_LIST.equalsIgnoreCase(source)){
        }
        return phenixOptions;
    }

    public d preFetchHeadImage(String url, b_2<g> succHandler, b_2<a_2> failHandler, boolean enabledThumbnail, boolean enabledCompress, String source ){
        if(TextUtils.isEmpty(url) || url.startsWith(PREFIX_ICONFONT)){
            return null;
        }
        if(!url.startsWith("res://")){
            url = ImageStrategyDecider.decideUrl(url, getHeadImageWidth(), getHeadImageWidth(), getImageStrategyConfig());
        }
        c_2 loadRequest = com.taobao.phenix.g.b_2.h().a("wangxin-chat",url).b(34).c(34).d(3) ;

        if(succHandler != null){
            loadRequest.b(succHandler);
        }
        if(failHandler != null){
            loadRequest.a(failHandler);
        }
        return loadRequest.g();
    }

    /**
     * Reads the alimp_conversation_head_width dimension once. Zero marks "not yet read", so a
     * resource that resolves to 0 px would be read again on every call.
     */
    private int getHeadImageWidth() {
        if (headImageWidth == 0) {
            headImageWidth =
                    Env.getApplication().getResources().getDimensionPixelSize(R.dimen.alimp_conversation_head_width);
        }
        return headImageWidth;
    }

    /**
     * Zero marks "not yet computed"; getCdnWidth fills it once.
     */
    private int cdnWidth = 0;

    /**
     * Picks the largest CDN width not above the head width, or the smallest entry when the head is
     * narrower than all of them. The loop stops at the first entry larger than the head width and
     * takes the one before it. For a 100 px head, 110 at index 4 is the first larger entry, giving
     * 100; for 50 px, 88 at index 1 gives 72. If no entry is larger, as for 700 px, i reaches the
     * array length and 640 is used.
     */
    private int getCdnWidth() {
        if (cdnWidth == 0) {
            int i;
            for (i = 1; i < CDN_WIDTHS.length; i++) {
                if (CDN_WIDTHS[i] > getHeadImageWidth()) {
                    cdnWidth = CDN_WIDTHS[i - 1];
                    break;
                }
            }
            if (i == CDN_WIDTHS.length) {
                cdnWidth = CDN_WIDTHS[CDN_WIDTHS.length - 1];
            }
        }
        return cdnWidth;
    }

    /**
     * Each drawable is created from the application context on first request and then reused;
     * initPreLoadHeadImage triggers both early.
     */
    private Drawable loadingForeground = null;
    private Drawable placeHoldForeground = null;

    private Drawable getLoadingForeground() {
        if (loadingForeground == null) {
            loadingForeground = ContextCompat.getDrawable(Env.getApplication(), R.drawable.alimp_default_avatar_loading);
        }
        return loadingForeground;
    }

    private Drawable getPlaceHoldForeground() {
        if (placeHoldForeground == null) {
            placeHoldForeground = ContextCompat.getDrawable(Env.getApplication(), R.drawable.mp_chat_default_avatar);
        }
        return placeHoldForeground;
    }

    private ImageStrategyConfig imageStrategyConfig = null;

    /**
     * Built once, passing the CDN width to both of its width setters with q75 quality.
     * setupConversationImageView and the URL rewrite in preFetchHeadImage both use it.
     */
    private ImageStrategyConfig getImageStrategyConfig() {
        if (imageStrategyConfig == null) {
            imageStrategyConfig = ImageStrategyConfig
                    .a("chat",10062)
                    .b(getCdnWidth())
                    .a(getCdnWidth())
                    .a(TaobaoImageUrlStrategy.ImageQuality.q75)
                    .a();
        }
        return imageStrategyConfig;
    }

    /**
     * Handles the class's own b_2<g> interface: it returns false for every event and does nothing
     * else.
     */
    @Override
    public boolean onHappen(g phenixSuccessEvent) {
        return false;
    }
}
