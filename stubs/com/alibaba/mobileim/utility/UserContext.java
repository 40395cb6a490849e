// Stand-in for the IM kit's user context (com.alibaba.mobileim.utility.UserContext, outside code no file holds):
// the IM core of one signed-in user.
package com.alibaba.mobileim.utility;

import com.alibaba.mobileim.YWIMCore;

public class UserContext {
    private final YWIMCore imCore;

    public UserContext(YWIMCore imCore) {
        this.imCore = imCore;
    }

    public YWIMCore getIMCore() {
        return imCore;
    }
}
