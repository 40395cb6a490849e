// Stand-in for the IM SDK core (com.alibaba.mobileim.YWIMCore, outside code no file holds): plain; there is no
// IM sign-in here, so it only holds the account it was made for (null: nobody signed in).
package com.alibaba.mobileim;

public class YWIMCore {
    private final YWAccount account;

    public YWIMCore(YWAccount account) {
        this.account = account;
    }

    public YWAccount getWxAccount() {
        return account;
    }
}
