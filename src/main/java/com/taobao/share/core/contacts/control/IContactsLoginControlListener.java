package com.taobao.share.core.contacts.control;

/**
 * Told by ContactsLoginControl when login allows the contacts to be read (just before it reads them).
 */
public interface IContactsLoginControlListener {
    void onLoginControlSuccessed();
}
