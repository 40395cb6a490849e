/*
 * Lets the user pick contacts to add to an existing group, then sends the invitation. onCreate
 * reads the group id, an optional list of current member ids and a mode value from the launch URI,
 * then builds the views and starts loading. Loading runs as a chain: contacts are fetched and
 * sorted by first pinyin letter, the group is fetched on the main thread and its members replace
 * the known member ids, and an optional verification call may narrow which contacts are shown.
 * processData turns the contacts that remain into a lettered list and fills mAlphabet, which the
 * side letter bar uses to jump to each section. Tapping rows toggles them into selectList, and the
 * confirm button invites that list and returns the ids that were added.
 */
package com.taobao.live4anchor.push.message.docking;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.taobao.util.SafeHandler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.push.message.MessageBaseActivity;
import com.taobao.message.chat.compat.data.DataCenterManager;
import com.taobao.message.datasdk.facade.inter.IGroupMemberServiceFacade;
import com.taobao.message.datasdk.facade.inter.IGroupServiceFacade;
import com.taobao.message.groupchat.compat.shopgroup.GlobalBuyEnterGroupBusiness;
import com.taobao.message.groupchat.model.GroupVOConvert;
import com.taobao.message.kit.util.AmpUtil;
import com.taobao.message.kit.util.PinYinUtil;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.uikit.widget.AlphaListView;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Result;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.orange.OrangeConfig;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.tao.msgcenter.friend.FriendMember;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;
import com.taobao.uikit.extend.feature.features.SmoothScrollFeature;
import com.taobao.uikit.feature.view.TListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GroupMemberActivity extends MessageBaseActivity
        implements AdapterView.OnItemClickListener, AlphaListView.OnTouchingLetterChangedListener {

    private TListView contactList;

    private GroupChatCreateListAdapter mAdapter;

    private TextView selectTipLabel;
    private TextView selectTipOK;

    private AlphaListView mRightAlphaListView;

    private TextView alphaOverlay;

    private SafeHandler mSafeHandler;

    /**
     * Taken from the "targetId" query parameter and left empty if that is absent; it is both the
     * key for the group lookup and the invite target.
     */
    private String groupId = "";

    private IGroupMemberServiceFacade groupMemberServiceFacade;
    private IGroupServiceFacade groupServiceFacade;
    protected DataCenterManager mBizDataCenter;
    private Group mGroup;

    /**
     * Header and contact rows in sorted order, built from the contacts result; processData also
     * removes from it any contact that fails the verification filter.
     */
    private List<Object> mTaoyouList = new ArrayList<>();

    /**
     * What the adapter shows: a letter header before each run of contacts that share a first
     * letter, followed by those contacts.
     */
    private List<Object> mListData = new ArrayList<>();

    /**
     * Ids of people already in the group. It is first set from the URI, then replaced by the
     * fetched group's members when there are any. Rows whose id is here are marked selected and
     * cannot be tapped, and its size counts toward the member limit.
     */
    private List<String> userIdString = null;
    /**
     * One slot for each letter A to Z plus a last slot for '#', 27 in all. Each slot holds the
     * list position of that letter's header, or -1 when the letter has no section.
     */
    private int[] mAlphabet = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
            -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};

    /**
     * Contacts picked on this screen, not counting existing members; this is the list the confirm
     * button invites.
     */
    private ArrayList<FriendMember> selectList = new ArrayList<>();

    private int navMode = 1;
    /**
     * Set once an invite is sent so that repeated taps on confirm do nothing; it is not cleared
     * afterwards because both invite outcomes finish the activity.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taolive_group_edit_member);
        if (getIntent() != null && getIntent().getData() != null) {
            Uri uri = getIntent().getData();
            if (uri.getQueryParameter("targetId") != null) {
                groupId = uri.getQueryParameter("targetId");
            }
            if (uri.getQueryParameter("groupUserIdList") != null) {
                // The parameter must be a JSON array of strings, such as ["u1","u2"].
                userIdString = JSON.parseObject(uri.getQueryParameter("groupUserIdList"), new TypeReference<List<String>>(){});
            }
            if (uri.getQueryParameter("member_edit_mode") != null) {
                // A value that is not a number makes parseInt throw here.
                navMode = Integer.parseInt(uri.getQueryParameter("member_edit_mode"));
            }
        }

        // Data service callbacks post their view and adapter work through this main-looper
        // handler.
        mSafeHandler = new SafeHandler(Looper.getMainLooper());
        isLoading = false;
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        if (mAdapter != null) {
            mAdapter.setmContext(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onReady() {
        // The group service is used by the lookup that initData posts, and the member service is
        // used by the invite; if either is unavailable the screen closes.
        groupServiceFacade = MsgSdkAPI.getInstance().getDataService(getIdentifier(), "im_cc").getGroupService();
        String localIdentifier = TaoIdentifierProvider.getIdentifier();
        groupMemberServiceFacade = MsgSdkAPI.getInstance().getDataService(localIdentifier, "im_cc").getGroupMemberService();
        if (groupServiceFacade == null || groupMemberServiceFacade == null){
            finish();
        }
    }

    private void initView() {
        if (!TextUtils.isEmpty(groupId)) {
            // The title depends on which marker the group id contains; if it has neither marker,
            // the title is left as it is.
            if (groupId.contains("_V_")) {
                setTitle("添加群组超级管理员");
            } else if (groupId.contains("_G_")) {
                setTitle("添加群成员");
            }
        }

        contactList = findViewById(R.id.contact_list);

        contactList.setOnItemClickListener(this);
        contactList.addFeature(new SmoothScrollFeature());

        mAdapter = new GroupChatCreateListAdapter(getApplicationContext(), 2);
        contactList.setAdapter(mAdapter);

        mRightAlphaListView = findViewById(R.id.rightAlphaList);
        mRightAlphaListView.setContext(this);
        mRightAlphaListView.setOnTouchingLetterChangedListener(this);

        alphaOverlay = findViewById(R.id.alphaOverlay);

        selectTipLabel = findViewById(R.id.select_choose_tip_label);
        selectTipOK = findViewById(R.id.select_choose_ok_btn);
        selectTipOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectOkClick();
            }
        });
    }

    private void initData() {
        mBizDataCenter = new DataCenterManager(TaoIdentifierProvider.getIdentifier(), "im_cc");
        DataCallback callback = new DataCallback() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onData(Object data) {
                Result<List<Profile>> result = (Result<List<Profile>>)data;
                handleContactsResult(result);
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object postData) {
            }

            public void handleContactsResult(Result<List<Profile>> response) {
                if (response != null) {
                    mTaoyouList.clear();
                    List<FriendMember> allFriendMembers = ProfileConverter.toFriendMembers(response.getData());
                    if (allFriendMembers != null) {
                        // Only the first letters from getAlphaChar are compared. Collections.sort
                        // is stable, so contacts with the same letter keep the order they had in
                        // the response. Because '#' (code 35) is below 'A' (65), contacts without
                        // a Latin first letter come first; for example pinyin "li", "an", "9x"
                        // sort as "9x", "an", "li".
                        Collections.sort(allFriendMembers, new Comparator() {
                            @Override
                            public int compare(Object object1, Object object2) {
                                FriendMember member1 = (FriendMember) object1;
                                FriendMember member2 = (FriendMember) object2;
                                return compareByPinyin(member1, member2);
                            }

                            public int compareByPinyin(FriendMember member1, FriendMember member2) {
                                // A null member compares as equal to anything, so it does not move
                                // relative to its neighbours.
                                if (member1 != null && member2 != null) {
                                    return getAlphaChar(PinYinUtil.getSimplePinyin(member1.name)) - getAlphaChar(PinYinUtil.getSimplePinyin(member2.name));
                                } else {
                                    return 0;
                                }
                            }
                        });

                        // processData copies only contact rows, so this title header never reaches
                        // the shown list.
                        if (allFriendMembers.size() > 0) {
                            SearchTitleObject obj = new SearchTitleObject();
                            obj.setTitle("我的淘友");
                            mTaoyouList.add(obj);
                        }
                        for (int i = 0; i < allFriendMembers.size(); i++) {
                            FriendMemberDataObject obj = new FriendMemberDataObject();
                            obj.setMember(allFriendMembers.get(i));
                            obj.setSearchName(allFriendMembers.get(i).getName());
                            obj.setSearchNickName(allFriendMembers.get(i).getNick());
                            mTaoyouList.add(obj);
                        }
                        // If the contacts response or its member list is null, nothing below runs
                        // and the list stays empty.
                        mSafeHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                // Looks up exactly this one group; its member list decides which
                                // contacts count as existing members.
                                groupServiceFacade.listGroupWithGroupIds(Arrays.asList(new Target[]{Target.obtain(groupId)}), FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback() {
                                    @Override
                                    public void onData(Object object) {
                                        handleGroupResult((List<Group>) object);
                                    }

                                    public void handleGroupResult(List<Group> groups) {
                                        // Any result other than exactly one group leaves mGroup
                                        // and userIdString unchanged.
                                        if (groups != null && groups.size() == 1) {
                                            mGroup = groups.get(0);
                                            if (mGroup != null && mGroup.getMembers() != null && mGroup.getMembers().size() > 0) {
                                                // The fetched members replace the ids from the URI
                                                // rather than being merged with them.
                                                userIdString = new ArrayList<>();
                                                for (Target target : mGroup.getMembers()) {
                                                    userIdString.add(target.getTargetId());
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void onComplete() {
                                        mSafeHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The verification call runs only for groups that
                                                // require verification on entry; for all other
                                                // groups every contact is shown.
                                                if (mGroup != null && GlobalBuyEnterGroupBusiness.isVerifyWhenEnterGroup(GroupVOConvert.modelToVO(mGroup))) {
                                                    // Collects the user id of every contact row and
                                                    // skips the header rows.
                                                    List<String> taoyouList = new ArrayList<>();
                                                    for (int i = 0; i < mTaoyouList.size(); i++) {
                                                        if (mTaoyouList.get(i) instanceof FriendMemberDataObject) {
                                                            taoyouList.add(((FriendMemberDataObject) mTaoyouList.get(i)).getMember().getUserId());
                                                        }
                                                    }
                                                    GlobalBuyEnterGroupBusiness.VerifyWhenEnter(AmpUtil.getOldGroupCcodeFromGroupId(groupId), taoyouList, new com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback() {
                                                        @Override
                                                        public void onData(Object data) {
                                                            // Only contacts whose ids are in the returned set
                                                            // are kept.
                                                            handleVerifiedUserIds((Set<String>)data);
                                                        }

                                                        public void handleVerifiedUserIds(Set<String> filterUserIds) {
                                                            processData(filterUserIds);
                                                        }

                                                        @Override
                                                        public void onError(String errorCode, String errorMsg, Object postData) {
                                                            // If verification fails, all contacts are shown
                                                            // unfiltered.
                                                            processData(null);
                                                        }

                                                        @Override
                                                        public void onComplete() {

                                                        }
                                                    });
                                                } else {
                                                    processData(null);
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(String errorCode, String errorMsg, Object postData) {
                                        // If the group lookup fails, the contacts are still shown,
                                        // unfiltered, and the member ids from the URI stay in
                                        // effect.
                                        mSafeHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                processData(null);
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                }
            }
        };
        // Starts the loading chain; everything else in initData runs from this callback.
        mBizDataCenter.getContacts(null, callback);
    }

    /**
     * Rebuilds mListData by walking mTaoyouList in its sorted order. A null filter keeps every
     * contact; otherwise only ids in the set are kept. Existing members are marked selected.
     */
    private void processData(Set<String> filterUserIds) {
        mListData.clear();
        // 'a' is lowercase, which getAlphaChar never returns, so the first kept contact always
        // opens a header. For example, kept contacts with letters #, A, A, C give [#, c1, A, c2,
        // c3, C, c4], with mAlphabet[26]=0, mAlphabet[0]=2 and mAlphabet[2]=5.
        char lastAlpha = 'a';
        for(int i = 0; i < mTaoyouList.size(); i++) {
            if (mTaoyouList.get(i) instanceof FriendMemberDataObject) {
                FriendMemberDataObject object = (FriendMemberDataObject)mTaoyouList.get(i);
                if(filterUserIds == null || filterUserIds.contains(object.getMember().getUserId())) {
                    char alpha = getAlphaChar(PinYinUtil.getSimplePinyin(object.getMember().name));
                    if (lastAlpha != alpha) {
                        SearchTitleObject obj = new SearchTitleObject();
                        obj.setTitle(String.valueOf(alpha));
                        mListData.add(obj);
                        // Records where this letter's header sits, so the letter bar can jump to
                        // it.
                        mAlphabet[getAlphaInAlphabet(alpha)] = mListData.size() - 1;
                        lastAlpha = alpha;
                    }
                    // Marking existing members as selected makes onItemClick ignore them.
                    if (userIdString != null && userIdString.contains(object.getMember().getUserId())) {
                        object.setSelected(true);
                    }
                    mListData.add(object);
                } else {
                    // Stepping back after the removal keeps the element that shifted into position
                    // i from being skipped.
                    mTaoyouList.remove(i);
                    i--;
                }
            }
        }

        if (mListData.size() == 0) {
            TBS.Adv.ctrlClickedOnPage("Page_StartGroupchat", CT.Button, "ShowNoTaoyouTips");
        }
        mAdapter.changeData(mListData);
    }

    private void onSelectOkClick() {
        // Returns when nothing is picked or an invite is already in flight.
        if (selectList.size() <= 0 || isLoading) {
            return;
        }
        isLoading = true;
        List<Target> userList = tranFriend2GroupUser(selectList);
        groupMemberServiceFacade.inviteGroupMembers(userList, Target.obtain(groupId), null, new com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback() {
            @Override
            public void onData(Object data) {
                handleInviteResult((Map<Target, Boolean>)data);
            }
            public void handleInviteResult(Map<Target, Boolean> inviteResult) {
                Intent data = new Intent();
                ArrayList<String> successList = new ArrayList<>();
                if(inviteResult != null) {
                    for(Map.Entry<Target, Boolean> entry : inviteResult.entrySet()) {
                        // Only targets reported true are returned as added.
                        if(entry.getValue()) {
                            successList.add(entry.getKey().getTargetId());
                        }
                    }
                }
                data.putStringArrayListExtra("success_user_lists", successList);
                // The result lists the ids that were invited successfully, and the screen closes
                // even if some invites failed.
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object postData) {
                // On failure, a toast shows the service's message or a fallback text, and the
                // screen closes without setting a result.
                mSafeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String msg = errorMsg;
                        if (TextUtils.isEmpty(msg)) {
                            msg = "群聊成员更新失败,请稍后再试!";
                        }
                        TBToast.makeText(getApplicationContext(), msg).show();
                        finish();
                    }
                });
            }

            @Override
            public void onComplete() {

            }
        });


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = parent.getItemAtPosition(position);
        // Header rows cannot be selected.
        if(!(obj instanceof FriendMemberDataObject)) {
            return;
        }
        FriendMemberDataObject selectItem = (FriendMemberDataObject)parent.getItemAtPosition(position);

        // Rows without a user id, and existing members, cannot be toggled.
        if (selectItem == null || TextUtils.isEmpty(selectItem.getMember().getUserId()) || selectItem.isSelected()) {
            return;
        }
        if (!selectItem.isHighlighted()) {
            TBS.Adv.ctrlClickedOnPage("Page_StartGroupchat", CT.Button, "SelectTaoyou");
            // The limit counts existing members plus new picks against the configured maximum,
            // which defaults to "300". For example, 298 members plus 2 picks gives 300 >= 300, so
            // a third pick is refused. A non-numeric config value makes parseInt throw.
            int selectCount = userIdString == null ? 0 : userIdString.size();
            String maxCount = OrangeConfig.getInstance().getConfig("message_box_switch", "ImMaxGroupMemberCounts", "300");
            Log.e(toString(), "max=" + maxCount);
            if ((selectList.size() + selectCount) >= Integer.parseInt(maxCount)) {
                TBS.Adv.ctrlClickedOnPage("Page_StartGroupchat", CT.Button, "ShowLimitedTips");
                TBToast.makeText(getApplicationContext(), "群聊最多只能容纳" + maxCount + "个成员").show();
                return;
            }
            selectList.add(selectItem.getMember());
        } else {
            TBS.Adv.ctrlClickedOnPage("Page_StartGroupchat", CT.Button, "CancelSelectedTaoyou");
            selectList.remove(selectItem.getMember());
        }

        // The highlight flips only after selectList has changed, so the row state and the list
        // stay in step.
        selectItem.setHighlighted(!selectItem.isHighlighted());
        mAdapter.notifyDataSetChanged();

        updateSelectTipBar();
    }

    private void updateSelectTipBar() {
        // Both labels show the pick count, and confirm stays disabled while the count is zero.
        selectTipLabel.setText(String.format("已选择：%1$s人", selectList.size()));
        selectTipOK.setText(String.format("确定(%1$s)", selectList.size()));
        selectTipOK.setEnabled(selectList.size() > 0);
    }

    /**
     * Expects an uppercase letter or '#': 'A'..'Z' map to 0..25 and '#' maps to 26, the last slot.
     */
    private int getAlphaInAlphabet(char alpha) {
        if(alpha == '#') {
            return mAlphabet.length - 1;
        } else {
            return alpha -'A';
        }
    }

    /**
     * Returns the uppercased first character if it is A to Z, and '#' otherwise. For example,
     * "zhang" gives 'Z', while "" and "1ab" both give '#'.
     */
    public static char getAlphaChar(String pinyin) {
        char alpha;

        if (TextUtils.isEmpty(pinyin)) {
            alpha = '#';
        } else {
            alpha = Character.toUpperCase(pinyin.charAt(0));
            if (alpha < 'A' || alpha > 'Z') {
                alpha = '#';
            }
        }

        return alpha;
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // Jumps only when the letter has a section, and then shows the letter in the overlay at
        // full opacity.
        int selectPosition = mAlphabet[getAlphaInAlphabet(s.charAt(0))];
        if (selectPosition != -1 && selectPosition >= 0 && selectPosition < mListData.size()) {
            String log = toString();
            log += "onTouchingLetterChanged selectPosition=" + selectPosition;
            contactList.setSelection(selectPosition);

            alphaOverlay.setVisibility(View.VISIBLE);
            alphaOverlay.setText(s);
            alphaOverlay.setAlpha(1.0f);
        }
    }

    @Override
    public void onTouchingLetterDown(String s) {
        // Jumps to the letter's section on first touch without showing the overlay.
        int selectPosition = mAlphabet[getAlphaInAlphabet(s.charAt(0))];
        if (selectPosition != -1 && selectPosition >= 0 && selectPosition < mListData.size()) {
            contactList.setSelection(selectPosition);
        }
    }

    @Override
    public void onTouchingLetterUp(String s) {
        // Fades out only when the overlay is not already transparent.
        float alpha = alphaOverlay.getAlpha();
        if(alpha != 0)
        {
            ObjectAnimator alphaAnim = ObjectAnimator
                    .ofFloat(alphaOverlay, "alpha", alpha, 0.0f);
            alphaAnim.setDuration(300);
            alphaAnim.setInterpolator(new AccelerateInterpolator());

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(alphaAnim);
            animatorSet.addListener(new Animator.AnimatorListener()
            {
                @Override
                public void onAnimationStart(final Animator arg0)
                {

                }

                @Override
                public void onAnimationRepeat(final Animator arg0)
                {

                }

                @Override
                public void onAnimationEnd(final Animator arg0)
                {
                    // Full opacity is restored as the overlay is hidden, so it is opaque the next
                    // time it is shown.
                    alphaOverlay.setAlpha(1.0f);
                    alphaOverlay.setVisibility(View.GONE);
                }


                @Override
                public void onAnimationCancel(final Animator arg0)
                {

                }
            });
            animatorSet.start();
        }
    }

    @Override
    public boolean isAlphaIndex(String s) {
        // Every letter on the bar is treated as an index letter.
        return true;
    }

    /**
     * Each picked contact becomes a target of type "3" carrying its user id; a null or empty input
     * gives an empty list.
     */
    private List<Target> tranFriend2GroupUser(List<FriendMember> taouserList) {
        List<Target> groupUserList = new ArrayList<>();
        if (taouserList != null && taouserList.size() > 0) {
            for (FriendMember user : taouserList) {
                groupUserList.add(Target.obtain("3", user.getUserId()));
            }
        }
        return groupUserList;
    }
}
