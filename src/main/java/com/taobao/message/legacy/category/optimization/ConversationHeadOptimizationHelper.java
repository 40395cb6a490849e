/*
 * Preloads and caches conversation avatar images so the conversation list and chat screens can
 * show heads without waiting on the network. initPreLoadHeadImage fetches the account's own avatar
 * through the profile service and the head URLs of up to MAX_HEADURL_COUNT list nodes, and stores
 * each fetched drawable in headCache under the URL it was requested by. The single-image
 * loadConversationHead first tries an unrecycled headCache entry and then falls back to icon-font,
 * resource, network or default sources. The chat overload keeps separate bitmap caches for the
 * head and its decoration and fills them on first fetch. Background fetches go through
 * preFetchHeadImage, and the lazily built drawables, options and strategy config are shared by the
 * one static instance.
 */
package com.taobao.message.legacy.category.optimization;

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
import com.taobao.message.chat.component.category.view.ItemViewObject;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.service.IProfileService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.legacy.R;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.facade.TreeOpFacade;
import com.taobao.message.tree.util.ValueUtil;
import com.taobao.message.uikit.util.UiUtils;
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
import com.taobao.uikit.extend.feature.features.SmoothRecyclerScrollFeature;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.view.TRecyclerView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 首屏性能优化 - 头像预加载
 * 1，会话列表打开时，进行准备阶段加载，在用户浏览会话列表时，后台预加载头像和标识
 * 2，单聊列表打开时，头像标识显示
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class ConversationHeadOptimizationHelper implements b_2<g> {
    /**
     * Log tag used by every MessageLog call in this class.
     */
    private static final String TAG = "ConversationHeadOptimizationHelper";

    public static final String ORANGE_KEY = "headPreLoad";
    public static final String DEFAULT_CONFIG_POLICY = "1";
    /**
     * Passed as the source argument of preFetchHeadImage by the chat overload of
     * loadConversationHead.
     */
    public static final String SOURCE_CHAT = "SOURCE_CHAT";
    /**
     * Passed as the source argument of preFetchHeadImage by both preload paths.
     */
    public static final String SOURCE_CONVERSATION_LIST = "SOURCE_CONVERSATION_LIST";
    /**
     * Candidate widths that getCdnWidth scans from the second entry upward. The scan relies on
     * them staying in ascending order.
     */
    private static final int[] XZCDN = {72, 88, 90, 100, 110, 120, 145, 160, 170, 180, 200, 230, 240, 270, 290, 310, 320, 360, 430, 460, 580, 640};
    /**
     * Caps how many list nodes initPreLoadHeadImage preloads and sets the capacity of the three
     * LruCaches. The caches read it only when this object is built, so a later change affects only
     * the preload cap.
     */
    static int MAX_HEADURL_COUNT = 20;
    /**
     * Marks a resource head value that ItemViewObject.getAssetString resolves before loading.
     */
    public static final String PREFIX_RES = "F#";
    /**
     * Marks an icon-font head value. preFetchHeadImage refuses these, and loadConversationHead
     * draws them with UiUtils.getIconFont.
     */
    private static final String PREFIX_ICONFONT = "I#";

    /**
     * Built eagerly, so every caller of getInstance shares the same caches and lazily created
     * drawables.
     */
    private static ConversationHeadOptimizationHelper instance = new ConversationHeadOptimizationHelper();

    /**
     * Chooses the scroll feature in setupConversationTRecyclerView, so setOpen must run before
     * that call to take effect.
     */
    private boolean open = true;

    /**
     * Zero means the dimension has not been read yet; getHeadImageWidth fills it on first use.
     */
    private int headImageWidth;
    private long delay = 0;

    public static final int DEVICE_LEVEL_0 = 0;
    public static final int DEVICE_LEVEL_1 = 1;
    public static final int DEVICE_LEVEL_2 = 2;
    public static final int DEVICE_LEVEL_3 = 3;
    public static final int DEVICE_LEVEL_4 = 4;
    public static final int DEVICE_LEVEL_5 = 5;

    /**
     * Holds SystemClock.elapsedRealtime of the most recent successful preload, whether the own
     * avatar or a list avatar.
     */
    AtomicLong preLoadSuccessTime = new AtomicLong();
    private PhenixOptions phenixOptions = null;
    /**
     * -2 means the level has not been read yet. isSmooth replaces it with the looked-up value, or
     * with -1 when the lookup throws.
     */
    int deviceLevel = -2;

    /**
     * URLs with this scheme are passed to the image loader unchanged and skip CDN sizing.
     */
    public static final String LOCAL_RES_SCHEME = "res://";
    /**
     * Key in a ContentNode view map that holds the head URL.
     */
    private static final String KEY_HEADURL = "view.headIcon";

    /**
     * 保留最近20条头像的BitmapDrawable，建立内存缓存
     */
    LruCache<String, BitmapDrawable> headCache = new LruCache<>(MAX_HEADURL_COUNT);
    /**
     * Decoration bitmaps for the chat overload, keyed by the decoration URL.
     */
    private LruCache<String, Bitmap> headDecorateBtCache = new LruCache<>(MAX_HEADURL_COUNT);
    /**
     * Head bitmaps for the chat overload, keyed by the head URL after the default-avatar
     * substitution.
     */
    private LruCache<String, Bitmap> headBtCache = new LruCache<>(MAX_HEADURL_COUNT);
    private Drawable loadingForeground = null;
    private Drawable placeHoldForeground = null;
    private ImageStrategyConfig imageStrategyConfig = null;

    /**
     * Zero means not computed yet. It is fixed after the first getCdnWidth call.
     */
    private int cdnWidth = 0;

    public static ConversationHeadOptimizationHelper getInstance() {
        return instance;
    }

    /**
     * 初始化的时候进行预加载，本账号，top20条头像
     */
    @SuppressLint("CheckResult")
    public void initPreLoadHeadImage(String identifier, String type, IAccount account, String accountType) {
        // Warms the two placeholder drawables here so later loadConversationHead calls find them
        // already built.
        getLoadingForeground();
        getPlaceHoldForeground();

        // 预加载自己的头像
        preLoadOwnHeadImage(identifier, type, account, accountType);
        // 预加载前20条
        TreeOpFacade.identifier(identifier).list("1", "list").subscribe(new Consumer<List<ContentNode>>() {
            @Override
            public void accept(List<ContentNode> contentNodes) throws Exception {
                if (contentNodes == null || contentNodes.isEmpty()) {
                    return;
                }

                // Only the first MAX_HEADURL_COUNT nodes are preloaded. With 35 nodes and the cap
                // at 20, indexes 0 to 19 are fetched.
                int realSize = Math.min(contentNodes.size(), MAX_HEADURL_COUNT);
                for (int i = 0; i < realSize; i++) {
                    ContentNode contentNode = contentNodes.get(i);
                    if (contentNode == null) {
                        MessageLog.e(TAG, "initPreLoadHeadImage contentNode==null,i=" + i);
                        continue;
                    }
                    // A node whose view map has no head key yields MessageVO.DEFAULT_AVATAR, so
                    // that avatar is preloaded instead.
                    String url = ValueUtil.getString(contentNode.getViewMap(), KEY_HEADURL, MessageVO.DEFAULT_AVATAR);
                    if (TextUtils.isEmpty(url)) {
                        MessageLog.e(TAG, "initPreLoadHeadImage url is null,i=" + i);
                        continue;
                    }
                    // The second isNetworkUrl check accepts protocol-relative values such as ones
                    // beginning with //. Such values are still fetched as written, and
                    // preFetchHeadImage passes them to ImageStrategyDecider.
                    if (url.startsWith(PREFIX_RES) || URLUtil.isNetworkUrl(url) || URLUtil.isNetworkUrl("https:" + url)) {
                        final String realUrl;
                        // A resource-prefixed value is resolved to its asset string for fetching,
                        // but the cache below still stores it under the raw node value. That is
                        // the same string loadConversationHead will later look up.
                        if (url.startsWith(PREFIX_RES)) {
                            realUrl = ItemViewObject.getAssetString(url, Env.getApplication());
                        } else {
                            realUrl = url;
                        }
                        // 使用会话列表来源
                        preFetchHeadImage(realUrl, new b_2<g>() {
                            // Called once per node whose fetch succeeds. Each call refreshes
                            // preLoadSuccessTime and restarts the preload monitor.
                            @Override
                            public boolean onHappen(g successEvent) {

                                preLoadSuccessTime.set(SystemClock.elapsedRealtime());
                                // 保存内存缓存
                                if (successEvent.a() instanceof f) {
                                    // A result of type f is stored directly in headCache, so it
                                    // must be usable as a BitmapDrawable. Its a() is called before
                                    // it is cached.
                                    final f bitmapDrawable = (f) successEvent.a();
                                    bitmapDrawable.a();
                                    headCache.put(url, bitmapDrawable);
                                } else if (successEvent.a() instanceof e) {
                                    // A result of type e is cached under the same key. Any other
                                    // result type leaves the cache unchanged.
                                    headCache.put(url, successEvent.a());
                                }
                                // Runs after every successful list fetch, not only the first one.
                                com.taobao.message.chat.component.category.optimization.ConversationPreLoadMonitor.getInstance().start();
                                return false;
                            }
                        }, new b_2<a_2>() {
                            @Override
                            public boolean onHappen(a_2 event) {
                                // A failed preload only logs the URL and code. Nothing is cached
                                // for that node, so loadConversationHead loads that URL normally.
                                MessageLog.e(TAG, "预加载恢复失败！url=" + event.e() + ", code=" + event.a());
                                return false;
                            }
                        }, false, false, SOURCE_CONVERSATION_LIST);
                    } else {
                        MessageLog.e(TAG, "initPreLoadHeadImage not network url=" + url + ",i=" + i);
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Errors from the tree list subscription are logged and nothing is preloaded.
                MessageLog.e(TAG, "preload image error. " + throwable.toString());
            }
        });
    }

    /**
     * 自己的头像预加载
     */
    private void preLoadOwnHeadImage(final String identifier, String type, final IAccount account, String accountType) {
        // Any missing piece (no account, no data SDK facade, no profile service) silently skips
        // the own-avatar preload.
        if (account == null) {
            return;
        }

        IDataSDKServiceFacade dataSDKServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, type);
        if (dataSDKServiceFacade == null) {
            return;
        }
        IProfileService profileService = GlobalContainer.getInstance().get(IProfileService.class, identifier, type);
        if (profileService == null) {
            return;
        }

        List<ProfileParam> profileTargets = new ArrayList<>();
        // Requests one profile, built from the account's user id.
        Target target = Target.obtain("3", account.getUserId() + "");
        profileTargets.add(new ProfileParam(target, "-1"));
        profileService.listProfile(profileTargets, FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<Profile>>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onData(List<Profile> data) {
                // Only the first profile in the result is used. Empty or null results end the
                // preload.
                if (data == null || data.isEmpty()) {
                    return;
                }
                final Profile profile = data.get(0);
                if (profile == null) {
                    return;
                }
                // No failure listener is passed here, so a failed fetch of the own avatar produces
                // no log.
                preFetchHeadImage(profile.getAvatarURL(), new b_2<g>() {
                    @Override
                    public boolean onHappen(g successEvent) {

                        preLoadSuccessTime.set(SystemClock.elapsedRealtime());
                        // 保存内存缓存
                        if (successEvent.a() instanceof f) {
                            final f bitmapDrawable = (f) successEvent.a();
                            bitmapDrawable.a();
                            // Cached under the profile's avatar URL. A head view for the own
                            // account only hits this entry when it loads that exact string.
                            headCache.put(profile.getAvatarURL(), bitmapDrawable);
                        } else if (successEvent.a() instanceof e) {
                            headCache.put(profile.getAvatarURL(), successEvent.a());
                        }
                        return false;
                    }
                }, null, false, false, SOURCE_CONVERSATION_LIST);
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {

                // Profile lookup failures are logged. No fetch is attempted afterwards.
                MessageLog.e(TAG, "errorCode=" + errorCode + ",errorMsg=" + errorMsg);
            }
        });
    }

    /**
     * 会话列表 RecyclerView 设置
     */
    public void setupConversationTRecyclerView(TRecyclerView recyclerView) {
        // 会话优化，不需要默认动画
        recyclerView.setItemAnimator(null);

        // 以下是优化recycleview 滑动
        recyclerView.setHasFixedSize(true);
        // A view cache size of zero sends scrolled-off rows straight to the recycled pool, so they
        // are rebound when they come back.
        recyclerView.setItemViewCacheSize(0);

        // The open flag is read only here. Toggling it later does not change a list that is
        // already set up.
        if (open) {
            recyclerView.addFeature(new ConversationSmoothRecyclerScrollFeature());
        } else {
            recyclerView.addFeature(new SmoothRecyclerScrollFeature());
        }
    }

    /**
     * 设置image 跟phenix 相关属性,会话列表使用
     */
    public void setupConversationImageView(TUrlImageView headImageView, ObjectAnimator animator, String source) {
        // The caller's view is configured once. The options and strategy config are the shared
        // lazily built instances, so every head view gets the same ones.
        if (headImageView == null) {
            return;
        }

        headImageView.setStrategyConfig(getImageStrategyConfig());
        headImageView.enableSizeInLayoutParams(true);
        // 启用布局优化
        headImageView.setEnableLayoutOptimize(true);
        headImageView.setPhenixOptions(getPhenixOptions(source));
        // The default avatar is shown when the image loader reports an error.
        headImageView.setErrorImageResId(R.drawable.mp_chat_default_avatar);
        headImageView.setAutoRelease(false);
        // 设置Animator
        headImageView.succListener(new b_2<g>() {

            @Override
            public boolean onHappen(g succEvent) {
                // The animator is started only when both flags on the success event are false and
                // the animator exists and is not already running.
                if (!succEvent.b()) {
                    if (!succEvent.f()) {
                        if (null != animator && !animator.isRunning()) {
                            animator.start();
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * 优先使用预加载内存中的
     */
    public synchronized void loadConversationHead(@NonNull TUrlImageView headImageView, @Nullable final String headPic) {

        // Resolution order: an unrecycled headCache entry, then icon-font, resource and network
        // values, and finally the default placeholder for empty or "null" input.
        if (headImageView == null) {
            return;
        }

        // Sets the loading foreground first, so it shows until one of the branches below replaces
        // it.
        headImageView.setPlaceHoldForeground(getLoadingForeground());
        headImageView.setSkipAutoSize(false);
        // A cached drawable whose bitmap has been recycled is ignored and the URL is loaded again
        // instead.
        if (null != headPic && headCache.get(headPic) != null && !headCache.get(headPic).getBitmap().isRecycled()) {
            headImageView.setPlaceHoldForeground(headCache.get(headPic));
            // Clearing the URL keeps the view from starting its own fetch over the cached
            // placeholder.
            headImageView.setImageUrl(null);
        } else if (!TextUtils.isEmpty(headPic) && !("null".equals(headPic) && 4 == headPic.length())) {
            if (headPic.startsWith(PREFIX_ICONFONT)) {
                String icon = ItemViewObject.getIconString(headPic, headImageView.getContext());
                // If the icon-font value cannot be resolved, the raw value is handed to the view
                // as a URL.
                if (!TextUtils.isEmpty(icon)) {
                    headImageView.setPlaceHoldForeground(UiUtils.getIconFont(headImageView.getContext(), -1, 24, icon));
                    headImageView.setImageUrl(null);
                } else {
                    headImageView.setImageUrl(headPic);
                }

            } else if (headPic.startsWith(PREFIX_RES)) {
                String icon = ItemViewObject.getAssetString(headPic, headImageView.getContext());
                // An unresolved resource value is likewise handed over unchanged as the URL.
                if (!TextUtils.isEmpty(icon)) {
                    headImageView.setImageUrl(icon);
                } else {
                    headImageView.setImageUrl(headPic);
                }
            } else {
                if (headPic.startsWith("//")) {
                    headImageView.setSkipAutoSize(true);
                    headImageView.setImageUrl("https:" + headPic);
                } else {
                    headImageView.setImageUrl(headPic);
                }
            }
        } else {
            headImageView.setPlaceHoldForeground(getPlaceHoldForeground());
            headImageView.setImageUrl(null);
        }
    }

    /**
     * 优先使用预加载内存中的 头像和角标
     * 聊天页面使用，会拿到所有数据在同步
     */

    public synchronized void loadConversationHead(@NonNull final TUrlImageView headImageView, @Nullable final String headPic,
                                                  @NonNull final TUrlImageView decorateImage, @Nullable final String decoratePic,
                                                  @Nullable final MessageVO vo) {
        // The chat variant serves the head and its decoration from their own bitmap caches. Misses
        // are filled through preFetchHeadImage callbacks that also update the views.
        if (headImageView == null) {
            return;
        }
        // An empty head value is replaced by MessageVO.DEFAULT_AVATAR, and that default is used
        // both as the fetch URL and as the cache key.
        final String finalHeadPic = TextUtils.isEmpty(headPic) ? MessageVO.DEFAULT_AVATAR : headPic;

        headImageView.setPlaceHoldForeground(getLoadingForeground());
        headImageView.setSkipAutoSize(false);

        // Both caches are read once, up front. A bitmap cached after this point is not seen by
        // this call.
        final Bitmap decorateHeadBitmap = decoratePic != null ? headDecorateBtCache.get(decoratePic) : null;
        final Bitmap headBitmap = finalHeadPic != null ? headBtCache.get(finalHeadPic) : null;

        // Cached head: the head is shown at once, and only a missing decoration is fetched.
        if (headBitmap != null) {

            headImageView.setImageBitmap(headBitmap);
            if (!com.taobao.message.kit.util.TextUtils.isEmpty(decoratePic) && decorateImage != null) {
                if (decorateHeadBitmap != null) {
                    //检查角标是否加载
                    decorateImage.setImageBitmap(decorateHeadBitmap);
                    headImageView.setImageBitmap(headBitmap);
                } else {
                    //角标未缓存时远程加载
                    preFetchHeadImage(decoratePic, new b_2<g>() {
                        // Starts null and stays null if the result is of neither handled type. In
                        // that case the decoration view is set to null.
                        Bitmap avatarRemoteDecorateBitmap = null;

                        @Override
                        public boolean onHappen(g succEvent) {

                            if (succEvent.a() instanceof f) {
                                final f bitmapDrawable = (f) succEvent.a();
                                bitmapDrawable.a();
                                avatarRemoteDecorateBitmap = bitmapDrawable.getBitmap();
                                // Cached under the decoration URL so later calls for the same URL
                                // skip the fetch.
                                headDecorateBtCache.put(decoratePic, avatarRemoteDecorateBitmap);
                            } else if (succEvent.a() instanceof e) {
                                if (succEvent.a() != null) {
                                    avatarRemoteDecorateBitmap = succEvent.a().getBitmap();
                                    headDecorateBtCache.put(decoratePic, avatarRemoteDecorateBitmap);
                                }
                            }
                            //存入Cache 更新布局
                            MessageLog.d(TAG, "remote all ready just decoratePic not exit...>>>>>");
                            // Updates the decoration view passed into this call, even if that view
                            // has since been rebound to another item.
                            decorateImage.setImageBitmap(avatarRemoteDecorateBitmap);
                            return false;
                        }
                    }, new b_2<a_2>() {
                        @Override
                        public boolean onHappen(a_2 event) {
                            // Fetch failures only log the event; the views keep what they had.
                            MessageLog.e(TAG, "failPhenixEvent url===" + event.e() + event.b() +
                                    event.a() + event.c());

                            return false;
                        }
                    }, false, false, SOURCE_CHAT);
                }
            } else {
                headImageView.setImageBitmap(headBitmap);
            }
        } else {
            // Uncached head: the decoration is handled inside the head's success callback, so it
            // is fetched only after the head arrives.
            preFetchHeadImage(finalHeadPic, new b_2<g>() {
                // Stays null if the head result is of neither handled type.
                Bitmap avatarRemoteBitmap = null;
                //判断内存中装载的Bitmap Map
                Bitmap avatarRemoteDecorateBitmap = !com.taobao.message.kit.util.TextUtils.isEmpty(decoratePic)
                        ? headDecorateBtCache.get(decoratePic) : null;

                @Override
                public boolean onHappen(g succEvent) {
                    if (succEvent.a() instanceof f) {
                        final f bitmapDrawable = (f) succEvent.a();
                        bitmapDrawable.a();
                        avatarRemoteBitmap = bitmapDrawable.getBitmap();
                        // The bitmap is cached under finalHeadPic, so a later call with the same
                        // value takes the cached branch.
                        headBtCache.put(finalHeadPic, avatarRemoteBitmap);
                    } else if (succEvent.a() instanceof e) {
                        headBtCache.put(finalHeadPic, succEvent.a().getBitmap());
                        avatarRemoteBitmap = succEvent.a().getBitmap();
                    }
                    //获取到Bitmap
                    headImageView.setImageBitmap(avatarRemoteBitmap);
                    //判断角标Boolean
                    if (avatarRemoteDecorateBitmap == null) {
                        if (!com.taobao.message.kit.util.TextUtils.isEmpty(decoratePic) && decorateImage != null) {
                            // The nested fetch writes into the outer listener's field, so the
                            // decoration bitmap stays on that listener object.
                            preFetchHeadImage(decoratePic, new b_2<g>() {
                                @Override
                                public boolean onHappen(g succEvent3) {
                                    if (succEvent3.a() instanceof f) {
                                        final f bitmapDrawable = (f) succEvent3.a();
                                        bitmapDrawable.a();
                                        avatarRemoteDecorateBitmap = bitmapDrawable.getBitmap();
                                        headDecorateBtCache.put(decoratePic, avatarRemoteDecorateBitmap);
                                    } else if (succEvent3.a() instanceof e) {
                                        avatarRemoteDecorateBitmap = succEvent3.a().getBitmap();
                                        headDecorateBtCache.put(decoratePic, avatarRemoteDecorateBitmap);
                                    }
                                    MessageLog.d(TAG, ">>>>>remote all ready...>>>>>");
                                    // Shows the decoration only after both fetches have finished.
                                    decorateImage.setImageBitmap(avatarRemoteDecorateBitmap);
                                    return false;
                                }
                            }, new b_2<a_2>() {
                                @Override
                                public boolean onHappen(a_2 event) {
                                    MessageLog.e(TAG, "failPhenixEvent url===" + event.e() + event.b() +
                                            event.a() + event.c());
                                    return false;
                                }
                            }, false, false, SOURCE_CHAT);
                        } else {
                            // No decoration was requested or no decoration view was given, so only
                            // the head is shown.
                            headImageView.setImageBitmap(avatarRemoteBitmap);
                        }
                    } else {
                        // A decoration that was already cached is shown together with the fetched
                        // head.
                        headImageView.setImageBitmap(avatarRemoteBitmap);
                        decorateImage.setImageBitmap(avatarRemoteDecorateBitmap);
                    }

                    return false;
                }
            }, new b_2<a_2>() {
                @Override
                public boolean onHappen(a_2 event) {
                    MessageLog.e(TAG, "failPhenixEvent url===" + event.e() + event.b() +
                            event.a() + event.c());

                    return false;
                }
            }, true, true, SOURCE_CHAT);
        }
    }


    /**
     * Built on the first call and stored; later calls return that same instance. The module name
     * and the numbers 3 and 34 match those used in preFetchHeadImage.
     */
    public PhenixOptions getPhenixOptions(String source) {
        if (null != phenixOptions) {
            return phenixOptions;
        }

        PhenixOptions phenixOptions_temp = new PhenixOptions()
                .priorityModuleName("wangxin-chat")
                .schedulePriority(3)
                .memoryCachePriority(34)
                .diskCachePriority(34);

        if (SOURCE_CONVERSATION_LIST.equalsIgnoreCase(source)) {
        }

        this.phenixOptions = phenixOptions_temp;

        return phenixOptions;
    }

    /**
     * 预加载
     */
    public d preFetchHeadImage(String headPic, b_2<g> succListener, b_2<a_2> failListener, boolean isAsync, boolean useCache, String source) {

        // Empty values and icon-font values produce no request and return null, so callers'
        // listeners are never called for them.
        if (TextUtils.isEmpty(headPic) || headPic.startsWith(PREFIX_ICONFONT)) {
            return null;
        }
        // 网络图片，加CDN
        final String fUrl;
        if (headPic.startsWith(LOCAL_RES_SCHEME)) {
            fUrl = headPic;
        } else {
            // Other URLs are resized to the head width on both sides through the shared strategy
            // config.
            fUrl = ImageStrategyDecider.decideUrl(headPic, getHeadImageWidth(), getHeadImageWidth(), getImageStrategyConfig());
        }

        c_2 sdkLog = com.taobao.phenix.g.b_2.h().a("wangxin-chat", fUrl)
                .b(34)
                .c(34)
                .d(3);

        // Listeners are attached only when given, so a null argument means that outcome is not
        // reported.
        if (null != succListener) {
            sdkLog.b(succListener);
        }
        if (null != failListener) {
            sdkLog.a(failListener);
        }

        return sdkLog.g();
    }

    private int getHeadImageWidth() {
        // The dimension is read once from resources and then reused. A dimension of zero would be
        // re-read on every call.
        if (headImageWidth == 0) {
            headImageWidth = Env.getApplication().getResources().getDimensionPixelSize(R.dimen.alimp_conversation_head_width);
        }
        return headImageWidth;
    }

    /**
     * Picks the largest entry of XZCDN that is not above the head width, except that widths below
     * the second entry give the first. For width 100 the scan stops at 110 and returns 100. Widths
     * of at least the last entry return the last entry.
     */
    private int getCdnWidth() {
        if (cdnWidth == 0) {
            int i = 1;
            while (i < XZCDN.length) {
                if (XZCDN[i] > getHeadImageWidth()) {
                    cdnWidth = XZCDN[i - 1];
                    break;
                }
                i++;
            }
            // Reached only when no entry exceeded the width, because a break leaves i below the
            // length.
            if (i == XZCDN.length) {
                cdnWidth = XZCDN[XZCDN.length - 1];
            }
        }

        return cdnWidth;
    }

    private Drawable getLoadingForeground() {
        // Built once from the application context and shared by every head view.
        if (null != loadingForeground) {
            return loadingForeground;
        }

        loadingForeground = ContextCompat.getDrawable(Env.getApplication(), R.drawable.alimp_default_avatar_loading);
        return loadingForeground;
    }

    private Drawable getPlaceHoldForeground() {
        // Default avatar used for empty input and warmed during preload.
        if (null != placeHoldForeground) {
            return placeHoldForeground;
        }

        placeHoldForeground = ContextCompat.getDrawable(Env.getApplication(), R.drawable.mp_chat_default_avatar);
        return placeHoldForeground;
    }

    /**
     * Built once, with getCdnWidth supplying the builder's width arguments and quality q75. Later
     * calls reuse it.
     */
    private ImageStrategyConfig getImageStrategyConfig() {
        if (null != imageStrategyConfig) {
            return imageStrategyConfig;
        }

        imageStrategyConfig = ImageStrategyConfig.a("default", 72)
                .b(getCdnWidth())
                .a(getCdnWidth())
                .a(TaobaoImageUrlStrategy.ImageQuality.q75)
                .a();

        return imageStrategyConfig;
    }

    public void setOpen(boolean o) {
        // Logged at error level so the switch shows up in logs regardless of debug level.
        MessageLog.e(TAG, "头像优化 open=" + o);
        open = o;
    }

    /**
     * 设备性能等级不低于 DEVICE_LEVEL_2 时认为流畅
     */
    public boolean isSmooth() {
        // The lookup runs while the sentinel -2 is still stored. A throw stores -1, so a failing
        // lookup is not retried.
        if (deviceLevel == -2) {
            try {
                deviceLevel = com.taobao.c.a.d.a().a("deviceLevel", -1);
            } catch (Throwable throwable) {
                deviceLevel = -1;
            }
        }

        // Levels 2 and above count as smooth, and unknown levels (-1) do not.
        return deviceLevel >= DEVICE_LEVEL_2;
    }

    /**
     * Satisfies the b_2<g> interface the class declares; it only returns false.
     */
    @Override
    public boolean onHappen(g event) {
        return false;
    }
}
