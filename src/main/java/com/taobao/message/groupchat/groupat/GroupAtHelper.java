/*
 * Tracks the group members mentioned with "@" in a chat input box and keeps the input text and an
 * internal count map in step. Typing a single "@" (handleInputTextChange) opens a member picker.
 * The pick comes back through onAtResultBack, which records the member in atUserMap and swaps the
 * typed "@" for a styled AtSpan followed by a space. onDeleteChar removes a whole span at once and
 * decrements its count. handleActionSend copies the collected targets, or an all-members flag,
 * into the outgoing send event and then empties the map. Every input access goes through the
 * component looked up by name from messageFlowWithInputOpenComponent, so that group must be set
 * first.
 */
package com.taobao.message.groupchat.groupat;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.taobao.android.nav.Nav;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.chat.component.forward.ForwardingData;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.datasdk.facade.model.TargetAndBizType;
import com.taobao.message.groupbiz.MemberMergeImpl;
import com.taobao.message.groupchat.R;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class GroupAtHelper {

    private Context context;
    private String bizType;
    private Target target;
    private String entityType;
    private String identity;
    private String dataSource;
    private AbsComponentGroup messageFlowWithInputOpenComponent;
    /**
     * Mentioned targets mapped to how many times each currently appears in the input; an entry is
     * removed once its count reaches zero.
     */
    private Map<Target, ATModel> atUserMap = new LinkedHashMap<>();
    /**
     * True while a picker launch is in progress, so handleInputTextChange ignores text changes
     * until it is cleared after navigation or by onAtResultBack.
     */
    private AtomicBoolean atFlag = new AtomicBoolean(false);

    private boolean isNewGroupAtPage;

    public GroupAtHelper(Context context, String entityType, String identity, String dataSource,
                         Target target, String bizType, AbsComponentGroup messageFlowWithInputOpenComponent) {
        this.context = context;
        this.entityType = entityType;
        this.identity = identity;
        this.dataSource = dataSource;
        this.target = target;
        this.bizType = bizType;
        this.messageFlowWithInputOpenComponent = messageFlowWithInputOpenComponent;

        // Reads the switch once at construction and defaults to "1", so the newer member list page
        // is used unless the config says otherwise (compared case-insensitively).
        this.isNewGroupAtPage = ConfigCenterManager.getConfig("message_box_switch", "newGroupAtPage", "1").equalsIgnoreCase("1");
    }

    /**
     * Replaces the component group given to the constructor; the input lookups in the methods
     * below read whichever group was set last.
     */
    public void onComponentLoaded(AbsComponentGroup messageFlowWithInputOpenComponent) {
        this.messageFlowWithInputOpenComponent = messageFlowWithInputOpenComponent;
    }

    /**
     * With an empty map the event is left unchanged; otherwise the map is always reset after its
     * contents are copied into the event.
     */
    public void handleActionSend(BubbleEvent<?> event) {
        if (!CollectionUtil.isEmpty(atUserMap)) {
            if (event.data == null) {
                event.data = new HashMap<>();
            }
            Set<Target> targets = atUserMap.keySet();
            for (Target t : targets) {
                // An "#ALL" entry wins over individual members: only "at_all" is written and no
                // "atids" list is sent.
                if ("#ALL".equals(t.getTargetId())) {
                    event.data.put("at_all", true);
                    atUserMap = new HashMap<>();
                    return;
                }
            }
            // A new list is built from the key set because the map is replaced on the next line.
            event.data.put("atids", new ArrayList<>(atUserMap.keySet()));
            atUserMap = new HashMap<>();
        }
    }

    public void renewAtMap() {
        atUserMap = new HashMap<>();
    }

    /**
     * The picker returns a user id and nick; the target is built the same way in both calls below
     * so the recorded key and the span's target are equal.
     */
    public void onAtResultBack(ForwardingData data) {
        atFlag.set(false);
        processAt(Target.obtain("3", data.getUserId()), data.getNickName());
        InputContract.IInput inputComponent = (InputContract.IInput) messageFlowWithInputOpenComponent.getComponentByName("component.message.chat.input");
        SpannableString atCharSequence = getAtCharSequence(
                Target.obtain("3", data.getUserId()), data.getNickName(), null);
        int mSelectionEnd = inputComponent.getInputSelectionStart();
        // The character just before the cursor is taken to be the typed "@". With the cursor at 5
        // and "@Amy" (length 4), positions 4..5 become "@Amy" and the space goes in at 5+4-1 = 8,
        // right after the span. At position 0 nothing is inserted, though the count was already
        // recorded.
        if (mSelectionEnd > 0) {
            inputComponent.getInputEditableText().replace(mSelectionEnd - 1, mSelectionEnd, atCharSequence);
            inputComponent.getInputEditableText().insert(mSelectionEnd + atCharSequence.length() - 1, " ");
        }
    }

    /**
     * Same as the ForwardingData overload, but the caller supplies the target and nick directly.
     */
    public void onAtResultBack(Target target, String nick) {
        atFlag.set(false);
        processAt(target, nick);
        InputContract.IInput inputComponent = (InputContract.IInput) messageFlowWithInputOpenComponent.getComponentByName("component.message.chat.input");
        SpannableString atCharSequence = getAtCharSequence(target, nick, null);
        int mSelectionEnd = inputComponent.getInputSelectionStart();
        if (mSelectionEnd > 0) {
            inputComponent.getInputEditableText().replace(mSelectionEnd - 1, mSelectionEnd, atCharSequence);
            inputComponent.getInputEditableText().insert(mSelectionEnd + atCharSequence.length() - 1, " ");
        }
    }

    /**
     * Repeat mentions of one target only raise its count; the stored name is the one from the
     * first mention.
     */
    public void processAt(Target target, String name) {
        if (atUserMap.containsKey(target)) {
            atUserMap.get(target).atTimes++;
        } else {
            ATModel atModel = new ATModel();
            atModel.atTimes = 1;
            atModel.name = name;
            atUserMap.put(target, atModel);
        }
    }

    /**
     * Returns true when it has deleted a whole mention itself, so the caller should skip the
     * normal one-character delete; false means the default delete goes ahead. Only a collapsed
     * cursor is handled; a selection always returns false.
     */
    public boolean onDeleteChar(Editable editable) {
        if (atUserMap.size() > 0) {
            int selectionStart = Selection.getSelectionStart(editable);
            int selectionEnd = Selection.getSelectionEnd(editable);
            if (selectionStart == selectionEnd) {
                if (selectionStart > 0) {
                    boolean trailingSpace = false;
                    // 处理 @xxx 后跟空格的删除逻辑, 空格也视为 @ 样式span 的一部分
                    if (Character.isWhitespace(editable.charAt(selectionStart - 1))) {
                        trailingSpace = true;
                        --selectionStart;
                    }
                    // 获取光标处的样式span
                    AtSpan[] spans = editable.getSpans(selectionStart, selectionStart, AtSpan.class);
                    if (spans.length > 0) {
                        for (int i = 0; i < spans.length; i++) {
                            // The cursor sits at the start of a span, so the character being
                            // deleted lies before the mention and is left to the default delete.
                            if (selectionStart == editable.getSpanStart(spans[i])) {
                                return false;
                            }
                            // Example: "hi @Bob " with the cursor at 8: the space moves the
                            // position to 7, the span covers 3..7, and 3..8 is cleared, removing
                            // "@Bob ".
                            if (trailingSpace) {
                                // 如果有空格, 则把span以及span后面的空格一并去掉
                                editable.replace(editable.getSpanStart(spans[i]), editable.getSpanEnd(spans[i]) + 1, "");
                            } else {
                                //去掉span
                                editable.replace(editable.getSpanStart(spans[i]), editable.getSpanEnd(spans[i]), "");
                            }
                            editable.removeSpan(spans[i]);
                            // Each removed span lowers its target's count, so a target mentioned
                            // twice stays in the map until both spans are gone.
                            if (atUserMap.containsKey(spans[i].getTarget())) {
                                atUserMap.get(spans[i].getTarget()).atTimes--;
                                if (atUserMap.get(spans[i].getTarget()).atTimes <= 0) {
                                    atUserMap.remove(spans[i].getTarget());
                                }
                            }
                        }
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Returns true only when a picker launch was started. before == 0 means pure insertion, and
     * count == 1 with "@" at start means exactly one "@" was typed.
     */
    public boolean handleInputTextChange(String text, int start, int before, int count) {
        if (atFlag.get()) {
            return false;
        } else {
            if (before == 0) {
                // 输入@触发AT逻辑
                try {
                    // An out-of-range start makes substring throw; the catch below turns any such
                    // failure into false.
                    if (text.substring(start, start + 1).equals("@") && count == 1) {
                        InputContract.IInput inputComponent = (InputContract.IInput) messageFlowWithInputOpenComponent.getComponentByName("component.message.chat.input");
                        // 获取当前光标位置已有的span 如果有且不是从光标处开始则直接return
                        AtSpan[] spans = inputComponent.getInputEditableText().getSpans(start + 1, start + 1, AtSpan.class);
                        if (spans.length > 0 && inputComponent.getInputEditableText().getSpanStart(spans[0]) != start + 1) {
                            return false;
                        }
                        atFlag.set(true);
                        if (isNewGroupAtPage) {
                            Bundle bundle = new Bundle();
                            bundle.putString("targetId", target.getTargetId());
                            bundle.putString("bizType", bizType);
                            bundle.putBoolean("isEditMode", false);
                            bundle.putBoolean("isShowAddButton", false);
                            bundle.putBoolean("isAtMember", true);
                            Nav.a(context).b(bundle).b(2004).b("https://app.example/n/im/group/chat_member_list");
                            // The flag is cleared as soon as navigation is requested; the pick
                            // itself arrives later through onAtResultBack.
                            atFlag.set(false);
                        } else {
                            // Older path: members are fetched first and the older picker opens
                            // only once the fetch finishes.
                            new MemberMergeImpl(identity, dataSource).getGroupAllMembersMergeName(new TargetAndBizType(target, bizType), null, FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<GroupMember>>() {
                                // Chunks from repeated onData calls are collected here until
                                // completion.
                                private List<GroupMember> groupMemberList = new ArrayList<>();

                                @Override
                                public void onData(List<GroupMember> data) {
                                    if (data != null && !CollectionUtil.isEmpty(data)) {
                                        groupMemberList.addAll(data);
                                    }
                                }

                                @Override
                                public void onComplete() {
                                    process();
                                }

                                @Override
                                public void onError(String errorCode, String errorMsg, Object model) {
                                    // A failed fetch still opens the picker, with whatever members
                                    // arrived before the error.
                                    process();
                                }

                                private void process() {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("controllerType", 1);
                                    bundle.putString("bizType", bizType);
                                    // The list is attached only when members were fetched; an
                                    // empty result opens the picker without one.
                                    if (!CollectionUtil.isEmpty(groupMemberList)) {
                                        bundle.putSerializable("groupMemberList", (Serializable) convertGroupMembers(groupMemberList));
                                    }
                                    Nav.a(context).b(bundle).b(2004).b("http://mobile.example/n/im/group/group_at");
                                    atFlag.set(false);
                                }
                            });
                        }
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }
            }
            return false;
        }
    }

    public void processAt(Target target, String name, boolean hideInput) {
        processAt(target, name, hideInput, null);
    }

    /**
     * Unlike onAtResultBack, nothing in the input is replaced: the span and a trailing space are
     * inserted at the cursor, and customText, when not null, is shown instead of "@" + name.
     */
    public void processAt(Target target, String name, boolean hideInput, String customText) {
        processAt(target, name);
        InputContract.IInput inputComponent = (InputContract.IInput) messageFlowWithInputOpenComponent.getComponentByName("component.message.chat.input");
        if (hideInput) {
            inputComponent.hideContentAndSoftInput();
        }
        // 获取光标位置
        int selectionStart = inputComponent.getInputSelectionStart();
        // 插入 @样式的span 并在span后面插入空格
        insertAtSpan(inputComponent.getInputEditableText(), selectionStart, target, name, customText);
    }

    private void insertAtSpan(Editable editable, int position, Target target, String nickName, String text) {
        SpannableString atCharSequence = getAtCharSequence(target, nickName, text);
        editable.insert(position, atCharSequence);
        editable.insert(position + atCharSequence.length(), " ");
    }

    /**
     * The span covers the whole text with exclusive bounds, so characters typed at either edge are
     * not taken into the mention. The span always keeps the nick, even when custom text is shown.
     */
    private SpannableString getAtCharSequence(Target target, String nick, String text) {
        SpannableString sp = new SpannableString("@" + nick);
        if (text != null) {
            sp = new SpannableString(text);
        }
        AtSpan span = new AtSpan(target, nick);
        sp.setSpan(span, 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    /**
     * Per-target mention count plus display name. Equality compares name only; atTimes is ignored.
     */
    private static class ATModel {
        public int atTimes = 0;
        public String name;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null) {
                return false;
            }
            if (getClass() != o.getClass()) {
                return false;
            }
            ATModel atModel = (ATModel) o;
            if (name == null) {
                return atModel.name == null;
            }
            return name.equals(atModel.name);
        }
    }

    /**
     * Marks mention text in the editable text. It carries the target so a deleted span can be
     * matched back to its atUserMap entry. Clicks do nothing; drawing sets a fixed colour and no
     * underline.
     */
    private static class AtSpan extends ClickableSpan {
        private Target target;
        private String nick;

        public AtSpan(Target target, String nick) {
            this.target = target;
            this.nick = nick;
        }

        public Target getTarget() {
            return target;
        }

        public void setTarget(Target target) {
            this.target = target;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        @Override
        public void onClick(View widget) {

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(0xFF3D4245);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Turns fetched members into picker rows. The current account's own entry is never listed as a
     * row. If that account's role is "1", "2" or "4", an "all" row is put at the front instead.
     */
    private List<MessageBoxShareContact> convertGroupMembers(List<GroupMember> members) {
        List<MessageBoxShareContact> data = new ArrayList<>();
        String userId = String.valueOf(AccountContainer.getInstance().getAccount(identity).getUserId());
        String targetType = String.valueOf(AccountContainer.getInstance().getAccount(identity).getTargetType());
        for (GroupMember member : members) {
            if (TextUtils.equals(userId, member.getTargetId()) && TextUtils.equals(targetType, member.getAccountType())) {
                if (TextUtils.equals(member.getGroupRole(), "1")
                        || TextUtils.equals(member.getGroupRole(), "2")
                        || TextUtils.equals(member.getGroupRole(), "4")) {
                    //是管理员的时候需要显示atAll选项
                    MessageBoxShareContact messageBoxShareContact = new MessageBoxShareContact();
                    messageBoxShareContact.setNick("所有人");
                    messageBoxShareContact.setUserId("#ALL");
                    messageBoxShareContact.setHeadIcon(R.drawable.at_all_icon);
                    messageBoxShareContact.setContactType(1);
                    // The count leaves out the current user: 10 fetched members give "所有人(9)".
                    messageBoxShareContact.setDisplayName("所有人(" + (members.size() - 1) + ")");
                    data.add(0, messageBoxShareContact);
                }
            } else {
                MessageBoxShareContact sho = new MessageBoxShareContact();
                sho.setContactType(1);
                sho.setUserId(member.getTargetId());
                sho.setHeadUrl(member.getAvatarURL());
                sho.setNick(member.getNickName());
                // An empty display name falls back to the nick.
                sho.setDisplayName(!TextUtils.isEmpty(member.getDisplayName()) ? member.getDisplayName() : member.getNickName());
                sho.setUpdateTime(member.getModifyTime());
                data.add(sho);
            }
        }
        return data;
    }

    /**
     * Does nothing when the component group or the input component is missing; otherwise it
     * focuses the input and shows the keyboard.
     */
    public void restoreSoftInput() {
        if (messageFlowWithInputOpenComponent != null) {
            InputContract.IInput inputComponent = (InputContract.IInput) messageFlowWithInputOpenComponent.getComponentByName("component.message.chat.input");
            if (inputComponent != null) {
                inputComponent.requestFocus(true);
                inputComponent.showSoftInput();
            }
        }
    }
}
