// Stand-in for the contacts kit's com.taobao.contacts.module.PhoneContactsResultListener: told how reading the phone's
// contacts goes.
package com.taobao.contacts.module;

import com.taobao.contacts.data.member.ContactMember;

import java.util.ArrayList;

public interface PhoneContactsResultListener {
    void onStarted();

    void onFinished(String owner);

    void onFailed();

    void onCanceled();

    void onSuccessed(ArrayList<ContactMember> phoneContactList);

    void onPartialFinished(ArrayList<ContactMember> partialContacts);
}
