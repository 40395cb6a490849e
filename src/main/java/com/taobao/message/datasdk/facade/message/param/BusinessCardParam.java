package com.taobao.message.datasdk.facade.message.param;

/**
 * What a business card message is sent with: the user it shows (id, nick, picture) and a
 * subtitle.
 */
public class BusinessCardParam extends AbstractShareParam {
    private String userId;
    private String nick;
    private String subtitle;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
