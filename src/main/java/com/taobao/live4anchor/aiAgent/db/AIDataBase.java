/*
 * The Room database for the AI chat feature. It holds messages, conversations and users, and it
 * exposes DAOs for them, including joined message-with-user and conversation-with-info access.
 * getInstance keeps one open database at a time and names the file after the logged-in user id.
 */
package com.taobao.live4anchor.aiAgent.db;

import android.app.Application;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.text.TextUtils;

import com.taobao.live4anchor.aiAgent.db.conversation.ConversationDao;
import com.taobao.live4anchor.aiAgent.db.conversationWithInfo.ConversationWithInfoDao;
import com.taobao.live4anchor.aiAgent.db.message.MessageDao;
import com.taobao.live4anchor.aiAgent.db.messageWithUser.MessageWithUserDao;
import com.taobao.live4anchor.aiAgent.db.user.UserDao;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.utils.SystemUtils;

public abstract class AIDataBase extends RoomDatabase {
    /**
     * This field is read and replaced only inside the synchronized getter. instanceAccountId
     * records the account the current instance was built for.
     */
    private static volatile AIDataBase instance;
    private static String instanceAccountId;

    // One database file per logged-in user
    public static synchronized AIDataBase getInstance() {
        String accountId = Login.getUserId();
        // Suppose user A is open and user B logs in: A's database is closed and ai_database-B is
        // built. Callers still holding A's instance then hold a closed database. TextUtils.equals
        // treats two nulls as equal, and with no user id the file name ends in null.
        if (instance == null || !TextUtils.equals(accountId, instanceAccountId)) {
            if (instance != null) {
                instance.close();
            }
            Application application = SystemUtils.sApplication;
            instance = Room.databaseBuilder(application, AIDataBase.class, "ai_database-" + accountId).build();
            instanceAccountId = accountId;
        }
        return instance;
    }

    public abstract MessageDao messageDao();

    public abstract ConversationDao conversationDao();

    public abstract UserDao userDao();

    public abstract ConversationWithInfoDao conversationWithInfoDao();

    public abstract MessageWithUserDao messageWithUserDao();
}
