/*
 * Keeps one process-wide registry of accounts, indexed by several keys per account so a lookup
 * works with whichever id a caller holds. putAccount files an account under the given key plus its
 * user id, long nick and nick, and records it once in a list. removeAccount clears all of those
 * keys for the account found under any of them. The static helpers read through the singleton and
 * turn failures into empty results, and getIdentifier builds the nick-plus-user-id string used as
 * an identity.
 */
package com.taobao.message.account;

import android.text.TextUtils;
import android.util.Log;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountContainer {
    private static String TAG = "AccountContainer";
    private List<IAccount> mIAccountList;
    /**
     * Maps each alias key to its account; one account may sit under up to four keys, so several
     * entries point to the same object.
     */
    private Map<String, IAccount> mAccountMap;
    public static final String NO_LOGIN_DEFAULT_IDENTIFIER = "default_identity_no_login";

    private AccountContainer() {
        // Concurrent collections let threads register, remove and read accounts without external
        // locking.
        mIAccountList = new CopyOnWriteArrayList<>();
        mAccountMap = new ConcurrentHashMap<>();
    }

    /**
     * The holder class defers creating the instance until getInstance is first called, and class
     * initialization makes that creation happen once.
     */
    private static class SingletonHolder{
        private static final AccountContainer INSTANCE = new AccountContainer();
    }

    public static final AccountContainer getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public IAccount getAccount(String key) {
        if (TextUtils.isEmpty(key)) {
            MessageLog.e(TAG, " key is null ");
            return null;
        }
        IAccount account = mAccountMap.get(key);
        // A miss is logged, not thrown, so callers must handle a null result.
        if (account == null) {
            if(Env.isTestVersion()){
                MessageLog.e(TAG , " --error " + Log.getStackTraceString(new RuntimeException(" getAccount error ")));
            }
            MessageLog.e(TAG, " key is  " + key + " account is null ");
        }
        return account;
    }

    public void putAccount(String key, IAccount IAccount) {
        if (TextUtils.isEmpty(key) || IAccount == null) {
            return;
        }
        mAccountMap.put(key, IAccount);

        // Putting the same account again under a new key adds aliases without duplicating it in
        // the list.
        if (!mIAccountList.contains(IAccount)) {
            mIAccountList.add(IAccount);
        }
        // The user id as decimal text is never empty, so this key is always written, e.g. user id
        // 42 is filed under "42".
        if (!TextUtils.isEmpty(IAccount.getUserId() + "")) {
            mAccountMap.put(IAccount.getUserId() + "", IAccount);
        }
        if (!TextUtils.isEmpty(IAccount.getLongNick())) {
            mAccountMap.put(IAccount.getLongNick(), IAccount);
        }
        // Later puts win: if a nick equals another account's key, that map entry now points to
        // this account.
        if (!TextUtils.isEmpty(IAccount.nick())) {
            mAccountMap.put(IAccount.nick(), IAccount);
        }
    }

    /**
     * The long nick key is removed here too, so a lookup by long nick no longer finds the account
     * after removal.
     */
    public void removeAccount(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Any alias works as the key, since the stored account supplies its other keys for
        // removal.
        IAccount IAccount = mAccountMap.get(key);
        if (IAccount != null) {
            mAccountMap.remove(IAccount.nick());
            mAccountMap.remove(IAccount.getUserId() + "");
            if (!TextUtils.isEmpty(IAccount.getLongNick())) {
                mAccountMap.remove(IAccount.getLongNick());
            }
            mAccountMap.remove(key);
            mIAccountList.remove(IAccount);
        }
    }

    /**
     * Returns the live list, not a copy; its iterators work on a snapshot, so iterating while
     * others add or remove never throws.
     */
    public List<IAccount> getAllAccountList() {
        return mIAccountList;
    }


    public static String getUserId(String identifier) {
        try {
            IAccount IAccount = getInstance().getAccount(identifier);
            // A user id of zero or below counts as no user, so the empty result is returned.
            if (IAccount != null && IAccount.getUserId() > 0) {
                return String.valueOf(IAccount.getUserId());
            }
        } catch (Throwable throwable) {
            MessageLog.e(TAG, throwable.toString());
        }
        return "";
    }

    public static String getIdentifier(String targetId) {
        try {
            IAccount mIAccount = getInstance().getAccount(targetId);
            if (mIAccount != null) {
                return getInstance().getIdentifier(mIAccount);
            }
        } catch (Throwable throwable) {
            MessageLog.e(TAG, throwable.toString());
        }
        return "";
    }

    public String getIdentifier(IAccount account) {
        if (account != null) {
            // User id -1 marks the no-login state and maps to the shared default identifier.
            if (TextUtils.equals(account.getUserId() + "", "-1")) {
                return NO_LOGIN_DEFAULT_IDENTIFIER;
            }
            // suppose to user nick+userId to uniquely define
            if (!TextUtils.isEmpty(account.getUserId() + "")) {
                // For example, nick "bob" and user id 42 give "bob42".
                return account.nick() + account.getUserId();
            }
        }
        return "";
    }

    /**
     * Counts keys, not accounts, so one account with distinct user id, long nick, nick and put key
     * contributes up to four.
     */
    public int getSize() {
        return mAccountMap.size();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mIAccountList.size(); i++) {
            IAccount IAccount = mIAccountList.get(i);
            if (IAccount != null) {
                // Entries are joined with no separator, e.g. 42 with "bob" then 7 with "amy" give
                // "42bob7amy".
                sb.append(IAccount.getUserId() + IAccount.nick());
            }
        }
        return sb.toString();
    }
}
