/*
 * Holds three relation-verification settings, two ConfigFlag values and one VerifyType. Each is
 * stored as passed and returned unchanged by its getter.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public final class RelationVerifyConfig implements Serializable {

    /**
     * The no-argument constructor leaves both flags at ConfigFlag.NONE and verifyContact at
     * VerifyType.DIRECT, the same default verifyType that RelationVerify uses.
     */
    public ConfigFlag strangerMsg = ConfigFlag.NONE;
    public ConfigFlag subStrangerMsg = ConfigFlag.NONE;
    public VerifyType verifyContact = VerifyType.DIRECT;

    public RelationVerifyConfig() {

    }

    public RelationVerifyConfig(ConfigFlag strangerMsg, ConfigFlag subStrangerMsg, VerifyType verifyContact) {
        this.strangerMsg = strangerMsg;
        this.subStrangerMsg = subStrangerMsg;
        this.verifyContact = verifyContact;
    }

    public ConfigFlag getStrangerMsg() {
        return strangerMsg;
    }

    public ConfigFlag getSubStrangerMsg() {
        return subStrangerMsg;
    }

    public VerifyType getVerifyContact() {
        return verifyContact;
    }

    @Override
    public String toString() {
        return "RelationVerifyConfig{" +
                "strangerMsg=" + strangerMsg + "," +
                "subStrangerMsg=" + subStrangerMsg + "," +
                "verifyContact=" + verifyContact +
                '}';
    }
}
