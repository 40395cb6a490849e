/*
 * Turns profile-update notifications from the profile service into DataChange records and hands
 * each notification batch to the dispatcher given at init. onInit must run first: it stores the
 * biz type and dispatcher, resolves the account and the profile, conversation and relation
 * services for that biz type, then registers the listener, which onUnit later removes. Each change
 * is keyed by getUniqueDataId and every batch is grouped under getUniqueGroupDataId.
 */
package com.taobao.message.datasdk.openpoint.impl;

import android.text.TextUtils;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.datasdk.calucatorcenter.model.DataChange;
import com.taobao.message.datasdk.calucatorcenter.observer.IDataChangeDispatch;
import com.taobao.message.datasdk.facade.model.Reason;
import com.taobao.message.datasdk.facade.service.IConversationService;
import com.taobao.message.datasdk.facade.service.IProfileService;
import com.taobao.message.datasdk.facade.service.IRelationService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.profile.ProfileService;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.NtfProfileUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractProfileMessageSubDataOpenPoint {
    protected static final String TAG = "ProfileOpenPoint";

    protected String identifier;
    protected IDataChangeDispatch dataChangeDispatch;
    protected IAccount mAccount;
    protected IProfileService mProfileService;
    protected IConversationService mConversationService;
    protected IRelationService mRelationService;

    protected ProfileService.EventListener eventListener = new ProfileService.EventListener() {
        @Override
        public void onProfileUpdate(List<NtfProfileUpdateData> updateDataList) {
            // A null or empty batch returns early, so the dispatcher is never called with an empty
            // change list.
            if (updateDataList == null || updateDataList.size() == 0) {
                return;
            }
            List<DataChange> dataChanges = new ArrayList<>(updateDataList.size());
            DataChange dataChange;
            for (NtfProfileUpdateData updateData : updateDataList) {
                // Each profile becomes one change holding the full profile as data and its delta
                // as diff data; subclasses that override getUniqueDataId change these keys.
                dataChange = new DataChange.Build(1)
                        .id(getUniqueDataId(updateData.profile))
                        .data(updateData.profile)
                        .diffData(updateData.delta).build();
                dataChanges.add(dataChange);
            }
            // One dispatch per notification, with the raw update list kept in the reason;
            // dataChangeDispatch is only set once onInit has run.
            dataChangeDispatch.dispatchDataChange(getUniqueGroupDataId(), new Reason("profileUpdate", updateDataList), dataChanges);
        }
    };

    public void onInit(String bizType, IDataChangeDispatch dataChangeDispatch) {
        this.identifier = bizType;
        this.dataChangeDispatch = dataChangeDispatch;
        // init runs before the service lookups, so subclasses overriding it have the account ready
        // before any event can arrive.
        init(this.identifier);
        mProfileService = GlobalContainer.getInstance().get(IProfileService.class, this.identifier);
        mConversationService = GlobalContainer.getInstance().get(IConversationService.class, this.identifier);
        mRelationService = GlobalContainer.getInstance().get(IRelationService.class, this.identifier);
        // The listener is added only after every service field is set, so events never reach a
        // half-initialised instance.
        mProfileService.addEventListener(eventListener);
    }

    /**
     * Must follow onInit; before that mProfileService is still null and this call throws a
     * NullPointerException.
     */
    public void onUnit() {
        mProfileService.removeEventListener(eventListener);

    }

    /**
     * The parts are joined with no separator: target id "12", target type "3" and biz type "4"
     * give "1234".
     */
    public String getUniqueDataId(Profile profile) {
        return profile.getTarget().getTargetId() + profile.getTarget().getTargetType() + profile.getBizType();
    }

    protected void init(String identifier) {
        mAccount = AccountContainer.getInstance().getAccount(identifier);
    }

    protected boolean isSelfMessage(Target target) {
        // True only when the target id equals the account's numeric user id as text; init must
        // have set mAccount first.
        if (TextUtils.equals(target.getTargetId(), String.valueOf(mAccount.getUserId()))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true unconditionally here; subclasses may override it.
     */
    public boolean isSupportChangeReport() {
        return true;
    }

    /**
     * A fixed group id, so every profile batch from every instance lands in the same "profile"
     * group.
     */
    public String getUniqueGroupDataId() {
        return "profile";
    }


}
