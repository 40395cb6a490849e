/*
 * Feeds a scrolling danmaku overlay for one interactive message from paged comment and like lists.
 * loadDanmaku requests one page of each list. Each page becomes danmakus, gets avatars from a
 * group-member lookup, and is appended to a shared cache with running ids. The first appended
 * batch starts a task that repeats every second: it fills the screen once, then sends one randomly
 * chosen danmaku per tick and asks for the next pages when few unseen entries remain.
 * refreshDanmaku (also used by danmakuPause) resets this state for a fresh load, and
 * danmakuDestroy tears it down.
 */
package com.taobao.message.groupchat.interactive.helper;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.taobao.message.chat.interactive.data.InteractiveDetailDomain;
import com.taobao.message.groupchat.interactive.danmaku.Danmaku;
import com.taobao.message.groupchat.interactive.danmaku.DanmakuManager;
import com.taobao.message.groupchat.interactive.impl.pullcomments.CommentData;
import com.taobao.message.groupchat.interactive.impl.pullcomments.MtopWirelessAmpInteractGetCommentListByMsgIdData;
import com.taobao.message.groupchat.interactive.impl.pulllikes.MtopWirelessAmpInteractGetLikeByMsgIdData;
import com.taobao.message.kit.util.Env;
import com.taobao.message.uikit.util.DensityUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

public class InteractiveDanmakuHelper {
    /**
     * Page size for both requests. A returned page shorter than this ends paging for that list.
     */
    private static final int DANMAKU_REQ_SIZE = 20;
    /**
     * Only danmakuDestroy sets this to true; the repeating task then stops without reposting
     * itself.
     */
    private boolean mDanmakuPause;
    private DanmakuManager mManager;
    /**
     * Counts danmakus sent in the initial fill, which runs until this reaches the cap computed in
     * the timer task.
     */
    private int mInitDanmakuSize;
    /**
     * Guards handleDanmaku so that only the first batch after a reset starts the timer. Later
     * batches just grow the cache.
     */
    private boolean mInitFlag;
    private boolean reqCommentFlag = true;
    private boolean reqLikeFlag = true;
    /**
     * Master list of every fetched or sent danmaku. Vector is used because network callbacks and
     * the timer both touch it.
     */
    private List<Danmaku> mCacheDanmakuList = new Vector<Danmaku>();
    /**
     * Snapshot of the cache that random picks come from. getDanmaku rebuilds it whenever the sizes
     * differ.
     */
    private List<Danmaku> mDanmakuList = new Vector<Danmaku>();
    /**
     * No-arg Handler binds to the looper of the constructing thread, so the timer task runs there.
     */
    private Handler mHandler = new Handler();
    /**
     * Reused request map: it holds pageSize plus the cursor copied from the last response, so each
     * call fetches the next page.
     */
    private Map<String, Object> reqCommentParams;
    private Map<String, Object> reqLikedParams;
    /**
     * Distinct ids sent so far, compared with the snapshot size to decide when to prefetch.
     */
    private Set<Integer> mDanmakuIds = new HashSet<Integer>();
    private InteractiveDetailDomain mDomain;

    public InteractiveDanmakuHelper(Context context, FrameLayout danmakuContainer, InteractiveDetailDomain domain){
        this.mDomain = domain;
        initDanmakuHelper(context, danmakuContainer);
    }

    /**
     * Drops pending timer runs, on-screen views and all cached data, and clears the cursors and
     * flags, so the next loadDanmaku starts from the first page and re-runs the initial fill.
     */
    public void refreshDanmaku(InteractiveDetailDomain domain){
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }
        if(mManager.getDanmakuContainer() != null){
            mManager.getDanmakuContainer().removeAllViews();
        }
        if(mManager != null){
            mManager.refreshDanmaku();
        }
        mDomain = domain;
        mDanmakuPause = false;
        reqCommentFlag = true;
        reqLikeFlag = true;
        mCacheDanmakuList.clear();
        mDanmakuList.clear();
        mDanmakuIds.clear();
        reqCommentParams = null;
        reqLikedParams = null;
        mInitDanmakuSize = 0;
        mInitFlag = false;
    }

    /**
     * Timer body shared by handleDanmaku and sendDanmaku. It reposts itself every 1000 ms until
     * paused or the handler is nulled.
     */
    private Runnable mRandomDanmakuTask;
    private void initDanmakuHelper(Context context, FrameLayout danmakuContainer){
        if(mRandomDanmakuTask == null){
            mRandomDanmakuTask = new Runnable() {
                public void run() {
                    if(!mDanmakuPause) {
                        if (mDanmakuList.size() > 0 || mCacheDanmakuList.size() > 0) {
                            // Initial fill cap: the snapshot size, limited to one less than the
                            // manager's max line count. With 12 entries and 8 lines, initMax is 7,
                            // so the first tick sends 7 danmakus marked isFirst and later ticks
                            // send one each.
                            int initMax = mDanmakuList.size();
                            if(initMax > mManager.getConfig().getMaxDanmakuLine()){
                                initMax = mManager.getConfig().getMaxDanmakuLine() - 1;
                            }
                            Danmaku danmaku;
                            if(mInitDanmakuSize < initMax){
                                // A null pick still increments the counter, so the fill never
                                // loops longer than initMax times.
                                while(mInitDanmakuSize < initMax){
                                    mInitDanmakuSize++;
                                    danmaku = getDanmaku();
                                    if(danmaku != null) {
                                        danmaku.isFirst = true;
                                        //uptimeMillis为系统开机以来的毫秒数
                                        danmaku.time = SystemClock.uptimeMillis();
                                        mManager.send(danmaku);
                                        mDanmakuIds.add(danmaku.id);
                                    }
                                }
                            }else {
                                danmaku = getDanmaku();
                                if (danmaku != null) {
                                    danmaku.isFirst = false;
                                    danmaku.time = SystemClock.uptimeMillis();
                                    mManager.send(danmaku);
                                    mDanmakuIds.add(danmaku.id);
                                }
                            }
                            // Prefetch when at most five unseen entries remain. With 20 entries
                            // and 15 ids sent, 15 + 5 >= 20, so the next comment and like pages
                            // are requested while their flags allow it.
                            if(mDanmakuIds.size() + 5 >= mDanmakuList.size()){
                                if(reqCommentFlag){
                                    reqCommentList();
                                }
                                if(reqLikeFlag){
                                    reqLikedList();
                                }
                            }
                        }
                        // Reposts only while not paused; a null handler after danmakuDestroy also
                        // ends the loop.
                        if (mHandler != null) {
                            mHandler.postDelayed(this, 1000);
                        }
                    }
                }
            };
        }
        // The manager is a shared singleton, configured once here: 5 scroll lines, 10,000 ms
        // scroll duration and 30 dp line height.
        if(mManager == null) {
            //初始化获取弹幕管理器
            mManager = DanmakuManager.getInstance();
            mManager.init(Env.getApplication());
            mManager.setDanmakuContainer(danmakuContainer);
            DanmakuManager.Config config = mManager.getConfig();
            config.setMaxScrollLine(5);
            config.setDurationScroll(10*1000);
            config.setLineHeight(DensityUtil.dip2px(context, 30));
        }
    }

    private Danmaku createDanmaku(Danmaku.Type type, Danmaku.Mode mode, SpannableString content, String avatar, String user){
        //创建一条要发送的弹幕
        Danmaku danmaku = new Danmaku();
        danmaku.type = type;
        danmaku.mode = mode;
        danmaku.content = content;
        danmaku.avatar = avatar;
        danmaku.user = user;
        return danmaku;
    }

    /**
     * Gives each new danmaku an id that continues from the cache size, then appends. With 20
     * cached, a batch of 20 gets ids 20 to 39, so mDanmakuIds stays comparable with list sizes.
     */
    private void setDanmakus(List<Danmaku> danmakus){
        if(mCacheDanmakuList != null){
            int initId = mCacheDanmakuList.size();
            for(Danmaku danmaku : danmakus){
                danmaku.id = initId++;
            }
            mCacheDanmakuList.addAll(danmakus);
        }
    }

    /**
     * Picks at random from the snapshot and makes up to three attempts. It returns the first
     * danmaku whose last send is at least one scroll duration old. A danmaku sent 4 s ago under a
     * 10 s duration is skipped, and after three such misses the tick sends nothing.
     */
    private Danmaku getDanmaku(){
        if(mDanmakuList.size() != mCacheDanmakuList.size()){
            mDanmakuList = new Vector<Danmaku>(mCacheDanmakuList);
        }
        if(mDanmakuList != null){
            Random random = new Random();
            for(int i=0; i<3; i++){
                Danmaku danmaku = mDanmakuList.get(random.nextInt(mDanmakuList.size()));
                if(SystemClock.uptimeMillis() - danmaku.time >= mManager.getConfig().getDurationScroll()){
                    return danmaku;
                }
            }
        }
        return null;
    }

    /**
     * Starts or resumes both paged requests. It does nothing after danmakuDestroy has cleared
     * mDomain.
     */
    public void loadDanmaku(){
        if(mDomain == null) return;
        reqCommentList();
        reqLikedList();
    }

    /**
     * Builds the params map lazily, so after a reset the first request has no cursor.
     */
    private void reqCommentList(){
        if(reqCommentParams == null){
            reqCommentParams = new HashMap<String, Object>();
            reqCommentParams.put("pageSize", DANMAKU_REQ_SIZE);
        }
        //拉取评论列表
        if(reqCommentFlag) {
            mDomain.getInteractiveDetailHelper().handleCommentList(reqCommentParams, mDomain.message, new DataCallback(){
                @Override
                public void onData(Object o) {
                    if (o != null && o instanceof MtopWirelessAmpInteractGetCommentListByMsgIdData) {
                        // A reset or destroy while the request was in flight nulls the map, and
                        // the late response is then ignored.
                        if (reqCommentParams == null) return;
                        // Stores the response cursor so the next request continues after this
                        // page.
                        reqCommentParams.put("beginScore", ((MtopWirelessAmpInteractGetCommentListByMsgIdData) o).nextScore);
                        reqCommentParams.put("beginId", ((MtopWirelessAmpInteractGetCommentListByMsgIdData)o).nextId);
                        List<CommentData> commentDataList = ((MtopWirelessAmpInteractGetCommentListByMsgIdData) o).comments;
                        String hasMore = ((MtopWirelessAmpInteractGetCommentListByMsgIdData) o).hasMore;
                        if(!TextUtils.isEmpty(hasMore)){
                            reqCommentFlag = hasMore.equalsIgnoreCase("true");
                        }
                        if (commentDataList == null || commentDataList.isEmpty()) {
                            reqCommentFlag = false;
                            return;
                        }
                        // Overrides the hasMore result: paging continues only if this page was
                        // full. 20 comments keep it going; 19 stop it.
                        reqCommentFlag = commentDataList.size() >= DANMAKU_REQ_SIZE;
                        final List<Danmaku> danmakus = new ArrayList<Danmaku>();
                        List<Target> targets = new ArrayList<Target>();
                        for (CommentData commentData : commentDataList) {
                            SpannableString content = mDomain.getInteractiveDetailHelper().getSpannableString(commentData.content);
                            Danmaku danmaku = createDanmaku(Danmaku.Type.comment, Danmaku.Mode.scroll, content, null, commentData.userId);
                            danmakus.add(danmaku);
                            targets.add(Target.obtain("3", commentData.userId));
                        }
                        // Avatars come from a second async lookup keyed by commenter id. The batch
                        // reaches the cache only when that lookup returns members. A null or empty
                        // member list drops the batch, and danmakus whose user is not found keep a
                        // null avatar.
                        mDomain.getInteractiveDetailHelper().handleGroupMember(targets, new DataCallback<List<GroupMember>>() {
                            @Override
                            public void onData(List<GroupMember> groupMembers) {
                                if (groupMembers == null || groupMembers.isEmpty()) return;
                                Map<String, GroupMember> map = new HashMap<String, GroupMember>();
                                for (GroupMember member : groupMembers) {
                                    map.put(member.getTargetId(), member);
                                }
                                for (Danmaku danmaku : danmakus) {
                                    if (map.containsKey(danmaku.user)) {
                                        GroupMember groupMember = map.get(danmaku.user);
                                        danmaku.avatar = groupMember.getAvatarURL();
                                    }
                                }
                                setDanmakus(danmakus);
                                // Only the first batch after a reset starts the timer; later
                                // batches are picked up through the snapshot rebuild in
                                // getDanmaku.
                                handleDanmaku();
                            }
                            @Override
                            public void onError(String s, String s1, Object o) {

                            }
                            @Override
                            public void onComplete() {
                            }
                        });
                    }
                }
                @Override
                public void onError(String s, String s1, Object o) {

                }
                @Override
                public void onComplete() {
                }
            });
        }
    }

    /**
     * Mirrors reqCommentList for likes. The cursor is id plus timestamp, and every danmaku carries
     * fixed text instead of user content.
     */
    private void reqLikedList(){
        if(reqLikedParams == null){
            reqLikedParams = new HashMap<String, Object>();
            reqLikedParams.put("pageSize", DANMAKU_REQ_SIZE);
        }
        //拉取点赞列表
        if(reqLikeFlag) {
            mDomain.getInteractiveDetailHelper().handleLikedList(reqLikedParams, mDomain.message, new DataCallback(){
                @Override
                public void onData(Object o) {
                    if (o != null && o instanceof MtopWirelessAmpInteractGetLikeByMsgIdData) {
                        if (reqLikedParams == null) return;
                        reqLikedParams.put("beginId", ((MtopWirelessAmpInteractGetLikeByMsgIdData) o).nextId);
                        reqLikedParams.put("beginTimestamp", ((MtopWirelessAmpInteractGetLikeByMsgIdData) o).nextTimestamp);
                        String hasMore = ((MtopWirelessAmpInteractGetLikeByMsgIdData) o).hasMore;
                        if(!TextUtils.isEmpty(hasMore)){
                            reqLikeFlag = hasMore.equalsIgnoreCase("true");
                        }
                        List<String> userIdList = ((MtopWirelessAmpInteractGetLikeByMsgIdData) o).userIdList;
                        if (userIdList == null || userIdList.isEmpty()) {
                            reqLikeFlag = false;
                            return;
                        }
                        // As with comments, the final flag depends only on whether a full page of
                        // 20 came back.
                        reqLikeFlag = userIdList.size() >= DANMAKU_REQ_SIZE;
                        final Map<String, Danmaku> map = new HashMap<String, Danmaku>();
                        final List<Danmaku> danmakus = new ArrayList<Danmaku>();
                        List<Target> targets = new ArrayList<Target>();
                        // Default like text. Message types 105, 102 and 111 each switch to their
                        // own wording; any other type keeps this one.
                        String contentStr = "点了赞";
                        switch (mDomain.getMsgType()){
                            case 105:
                                contentStr = "赞了视频";
                                break;
                            case 102:
                                contentStr = "赞了图片";
                                break;
                            case 111:
                                contentStr = "赞了宝贝";
                                break;
                        }
                        for (String userId : userIdList) {
                            SpannableString content = mDomain.getInteractiveDetailHelper().getSpannableString(contentStr);
                            Danmaku danmaku = createDanmaku(Danmaku.Type.comment, Danmaku.Mode.scroll, content, null, userId);
                            danmakus.add(danmaku);
                            targets.add(Target.obtain("3", userId));
                            map.put(userId, danmaku);
                        }
                        mDomain.getInteractiveDetailHelper().handleGroupMember(targets, new DataCallback<List<GroupMember>>() {
                            @Override
                            public void onData(List<GroupMember> groupMembers) {
                                // Same avatar merge as for comments: members are keyed by target
                                // id and matched against each danmaku's user. An empty result
                                // discards this batch.
                                if (groupMembers == null || groupMembers.isEmpty()) return;
                                Map<String, GroupMember> map = new HashMap<String, GroupMember>();
                                for (GroupMember member : groupMembers) {
                                    map.put(member.getTargetId(), member);
                                }
                                for (Danmaku danmaku : danmakus) {
                                    if (map.containsKey(danmaku.user)) {
                                        GroupMember groupMember = map.get(danmaku.user);
                                        danmaku.avatar = groupMember.getAvatarURL();
                                    }
                                }
                                setDanmakus(danmakus);
                                handleDanmaku();
                            }
                            @Override
                            public void onError(String s, String s1, Object o) {

                            }
                            @Override
                            public void onComplete() {

                            }
                        });
                    }
                }
                @Override
                public void onError(String s, String s1, Object o) {

                }
                @Override
                public void onComplete() {
                }
            });
        }
    }

    /**
     * Posts the task immediately after clearing anything queued, so only one timer chain runs at a
     * time.
     */
    private void handleDanmaku(){
        if(!mInitFlag){
            mInitFlag = true;
            if(mHandler != null){
                mHandler.removeCallbacksAndMessages(null);
                mHandler.post(mRandomDanmakuTask);
            }
        }
    }

    /**
     * Shows the user's own danmaku at once and stamps its send time, so random picks skip it for
     * one scroll duration. It also joins the cache and can replay later. The timer is then
     * restarted from now.
     */
    public void sendDanmaku(Danmaku.Type type, Danmaku.Mode mode, String inputStr, String userAvatarURL){
        SpannableString content = mDomain.getInteractiveDetailHelper().getSpannableString(inputStr);
        // The author is the current user's target id from the domain, so mDomain must still be
        // set.
        Danmaku danmaku = createDanmaku(type, mode, content, userAvatarURL, mDomain.userTarget.getTargetId());
        danmaku.time = SystemClock.uptimeMillis();
        mCacheDanmakuList.add(danmaku);
        if(mManager != null) {
            //发送创建的弹幕
            mManager.send(danmaku);
            if(mHandler != null){
                mHandler.removeCallbacksAndMessages(null);
                mHandler.post(mRandomDanmakuTask);
            }
        }
    }

    /**
     * Pausing resets everything through refreshDanmaku rather than freezing the timer.
     * danmakuResume then reloads from the first page.
     */
    public void danmakuPause(){
        refreshDanmaku(mDomain);
    }

    public void danmakuResume(){
        loadDanmaku();
    }

    /**
     * Setting the pause flag and nulling the handler both stop any already-queued run from
     * reposting itself.
     */
    public void danmakuDestroy(){
        mDanmakuPause = true;
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if(mManager.getDanmakuContainer() != null){
            mManager.getDanmakuContainer().removeAllViews();
        }
        if(mManager != null){
            mManager.destroyDanmaku();
        }
        if(reqCommentParams != null){
            reqCommentParams.clear();
            reqCommentParams = null;
        }
        if(reqLikedParams != null){
            reqLikedParams.clear();
            reqLikedParams = null;
        }
        mCacheDanmakuList.clear();
        mDanmakuList.clear();
        mDanmakuIds.clear();
        // With the domain cleared, a later loadDanmaku returns early.
        mDomain = null;

    }
}
