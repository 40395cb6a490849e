/*
 * Each send starts with startShare, which copies the chosen contacts, builds the recipient JSON
 * and the send map, and starts an MTOP request with this object as its listener; the answer comes
 * back later through onSuccess or onError. mContacts and mSendMap are set by startShare and read
 * by the callbacks and getSendMap, so startShare has to run first. A second startShare before the
 * first answer arrives replaces both, and the earlier answer then saves the newer contacts.
 */
package com.taobao.share.core.contacts.control;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.contacts.data.member.ContactMember;
import com.taobao.share.core.contacts.mtop.request.ComTaobaoMclContactsSendshareRequest;
import com.taobao.share.core.contacts.mtop.response.ComTaobaoMclContactsSendshareResponse;
import com.taobao.share.core.contacts.mtop.response.ComTaobaoMclContactsSendshareResponseData;
import com.taobao.share.globalmodel.TBShareContent;
import com.taobao.share.globalmodel.TBShareContentContainer;
import com.taobao.share.multiapp.ShareBizAdapter;
import com.taobao.tao.remotebusiness.IRemoteListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Sends the share in progress (TBShareContentContainer's content) to the chosen contacts. The
 * server answers who got it by push and who still needs an SMS; on an answer the contacts go
 * first in the recent block of the list.
 */
public class ContactsSendShareBusiness implements IRemoteListener {

    /**
     * onShareSuccess gets the answer's data, which is null when the out object is not a send-share
     * response or carries no data.
     */
    public interface SendShareListener {
        void onShareSuccess(ComTaobaoMclContactsSendshareResponseData outputObject);

        void onShareError();
    }

    private final Context mContext;
    private final ContactsShareControl mShareControl;
    private final SendShareListener mListener;
    /**
     * Null until the first startShare.
     */
    private HashMap<String, ContactMember> mSendMap;
    private List<ContactMember> mContacts;

    public ContactsSendShareBusiness(Context context, ContactsShareControl shareControl, SendShareListener listener) {
        mContext = context;
        mShareControl = shareControl;
        mListener = listener;
    }

    public void startShare(List<ContactMember> contacts, String userName, String remark, String msgType) {
        // The copy keeps later changes to the caller's list out of what onSuccess saves as recent;
        // a null list sends an empty recipient array.
        mContacts = contacts != null ? new ArrayList<>(contacts) : new ArrayList<ContactMember>();
        mSendMap = new HashMap<>();
        List<Map<String, String>> receivers = new ArrayList<>();
        for (ContactMember contact : mContacts) {
            Map<String, String> receiver = new HashMap<>();
            receiver.put("name", contact.getName());
            receiver.put("phone", contact.getNumber());
            receiver.put("userId", contact.getUserId());
            receivers.add(receiver);
            // A contact with an empty user id is keyed by its number. Two contacts with the same
            // key both go into receivers, but only the later one stays in the map.
            mSendMap.put(TextUtils.isEmpty(contact.getUserId()) ? contact.getNumber() : contact.getUserId(), contact);
        }
        ComTaobaoMclContactsSendshareRequest request = new ComTaobaoMclContactsSendshareRequest();
        request.contacts = JSON.toJSONString(receivers);
        request.userName = userName;
        request.remark = remark;
        request.msgType = msgType;
        // With no share content in the container, businessId and url stay unset in the request.
        TBShareContent content = TBShareContentContainer.getInstance().getContent();
        if (content != null) {
            request.businessId = content.businessId;
            request.url = content.url;
        }
        // The request runs asynchronously, and this object receives both callbacks.
        RemoteBusiness.build(mContext, request, ShareBizAdapter.getInstance().getAppEnv().getTTID())
                .registeListener((IRemoteListener) this)
                .startRequest(ComTaobaoMclContactsSendshareResponse.class);
    }

    /** The contacts sent to, by user id (by phone number for those without one). */
    public HashMap<String, ContactMember> getSendMap() {
        return mSendMap;
    }

    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object requestContext) {
        // Recent contacts are saved only on success, and from the copy taken in startShare.
        if (mShareControl != null) {
            mShareControl.saveRecentContacts(mContacts);
        }
        if (mListener != null) {
            // The data is passed on as given, so listeners must handle null.
            mListener.onShareSuccess(outDo instanceof ComTaobaoMclContactsSendshareResponse
                    ? ((ComTaobaoMclContactsSendshareResponse) outDo).getData() : null);
        }
    }

    @Override
    public void onError(int requestType, MtopResponse response, Object requestContext) {
        // A failed send saves no recent contacts.
        if (mListener != null) {
            mListener.onShareError();
        }
    }
}
