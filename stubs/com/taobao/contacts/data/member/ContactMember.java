// Stand-in for the contacts kit's com.taobao.contacts.data.member.ContactMember: one row of the contacts list, either a
// contact (name, phone number, what the share service knows of it) or a letter row opening a section.
package com.taobao.contacts.data.member;

public class ContactMember {
    private int id;
    private String name;
    private String number;
    private String userId;
    private String userLogo;
    private String taoFriendName;
    private String taoFlag;
    private boolean isTaoFriend;
    private int contactType;
    private boolean isAlpha;
    private String seperateAlpha;
    private boolean isUnderAlpha;
    private boolean isSelected;
    private int recentId = -1;
    private int contactId = -1;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public String getTaoFriendName() {
        return taoFriendName;
    }

    /** "true" when the contact can see the share only through the app's messages. */
    public String getTaoFlag() {
        return taoFlag;
    }

    public boolean getIsTaoFriend() {
        return isTaoFriend;
    }

    /** 1 for a single chat, anything else for a group chat. */
    public int getContactType() {
        return contactType;
    }

    public boolean getIsAlpha() {
        return isAlpha;
    }

    public void setIsAlpha(boolean isAlpha) {
        this.isAlpha = isAlpha;
    }

    public String getSeperateAlpha() {
        return seperateAlpha;
    }

    public void setSeperateAlpha(String seperateAlpha) {
        this.seperateAlpha = seperateAlpha;
    }

    public boolean getIsUnderAlpha() {
        return isUnderAlpha;
    }

    public void setIsUnderAlpha(boolean isUnderAlpha) {
        this.isUnderAlpha = isUnderAlpha;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /** The index of this contact's copy in the recent block, -1 when it has none. */
    public int getRecentId() {
        return recentId;
    }

    public void setRecentId(int recentId) {
        this.recentId = recentId;
    }

    /** For a recent row, the index of the same contact in the full list, -1 when it has none. */
    public int getContactId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }
}
