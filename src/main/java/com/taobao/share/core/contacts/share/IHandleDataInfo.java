package com.taobao.share.core.contacts.share;

import com.taobao.contacts.data.member.ContactMember;

import java.util.List;

/**
 * The sender names that the send bar offers: the recommend name, and the name to sign a share to
 * the given contacts with (null when every one of them already knows the user by a remark name).
 */
public interface IHandleDataInfo {
    String getRecommendName();

    String getRemarkNameWithCase(List<ContactMember> contactMember);

    void updateRecommendNameInMemory(String inputContent);
}
