package com.taobao.share.core.contacts.control;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.taobao.contacts.common.ContactUtils;
import com.taobao.contacts.common.IContactsDataControl;
import com.taobao.contacts.data.member.ContactMember;
import com.taobao.contacts.module.PhoneContactsResultListener;
import com.taobao.contacts.module.TaoFlagGetterListener;
import com.taobao.message.kit.util.PinYinUtil;
import com.taobao.tao.log.TLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * The contacts list of the contacts share screen. It reads the phone's contacts and lays them out
 * as the screen shows them: first the recent block (a letter row, then the contacts last shared
 * to that are still on the phone), then every contact sorted by the first letter of its name's
 * pinyin, each letter opened by a letter row. A contact in both blocks links its two rows
 * (recentId / contactId), and getAlphaIndex maps each letter to its letter row.
 */
public class ContactsShareControl implements IContactsDataControl {
    private static final String TAG = "ContactsShareControl";
    private static final String RECENT_PREFS = "contacts_share_recent";
    private static final String RECENT_KEY = "numbers";
    private static final String RECENT_ALPHA = "最近";
    private static final int MAX_RECENT = 5;

    private final Context mContext;
    private int mOnlyMode;
    private boolean mIsNeedRecentContacts;
    private PhoneContactsResultListener mPhoneContactsListener;
    private TaoFlagGetterListener mTaoFlagListener;
    private final ContactsListController mListController = new ContactsListController();
    private final ArrayList<ContactMember> mContactsList = new ArrayList<>();
    private final HashMap<String, Integer> mAlphaIndex = new HashMap<>();
    private final HashMap<String, String> mUserLogoMap = new HashMap<>();
    private int mRecentCount;

    public ContactsShareControl(Context context) {
        mContext = context.getApplicationContext();
    }

    /** Which contacts the list holds (1: the phone's contacts only); only the phone's are read here. */
    public void setOnlyMode(int onlyMode) {
        mOnlyMode = onlyMode;
    }

    public void setIsNeedRecentContacts(boolean need) {
        mIsNeedRecentContacts = need;
    }

    public void registerPhoneContactsResultListener(PhoneContactsResultListener listener) {
        mPhoneContactsListener = listener;
    }

    public void registerTaoFlagGetterListener(TaoFlagGetterListener listener) {
        mTaoFlagListener = listener;
    }

    /** Reads the contacts if the user agreed to it; else reading is cancelled (the screen asks). */
    @Override
    public void getPhoneContactsWithPermission(String userId, Activity activity) {
        if (ContactUtils.getUserUploadTag(mContext, userId)) {
            getPhoneContacts(activity);
        } else if (mPhoneContactsListener != null) {
            mPhoneContactsListener.onCanceled();
        }
    }

    /**
     * Reads the phone's contacts and builds the list. Without the contacts permission the
     * listener is told onFailed. The lookup of which contacts use the app (the tao flags) has no
     * server API in the tree, so no contact gets a flag and that step ends at once (type 0).
     */
    @Override
    public void getPhoneContacts(Activity activity) {
        PhoneContactsResultListener listener = mPhoneContactsListener;
        if (listener != null) {
            listener.onStarted();
        }
        ArrayList<ContactMember> raw;
        try {
            raw = readPhoneContacts();
        } catch (SecurityException e) {
            TLog.loge(TAG, "no contacts permission");
            if (listener != null) {
                listener.onFailed();
            }
            return;
        }
        mListController.mRawContactsList = raw;
        buildList(raw);
        if (listener != null) {
            listener.onSuccessed(raw);
        }
        if (mTaoFlagListener != null) {
            mTaoFlagListener.onTaoFlagInfoReceived(0);
        }
    }

    private ArrayList<ContactMember> readPhoneContacts() {
        ArrayList<ContactMember> list = new ArrayList<>();
        Cursor cursor = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                String number = cursor.getString(1);
                if (TextUtils.isEmpty(number)) {
                    continue;
                }
                ContactMember member = new ContactMember();
                member.setName(cursor.getString(0));
                member.setNumber(number.replace(" ", "").replace("-", ""));
                list.add(member);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private void buildList(List<ContactMember> raw) {
        mContactsList.clear();
        mAlphaIndex.clear();
        List<String> recentNumbers = mIsNeedRecentContacts ? loadRecentNumbers() : Collections.<String>emptyList();
        HashMap<String, ContactMember> recentByNumber = new HashMap<>();
        for (String number : recentNumbers) {
            for (ContactMember contact : raw) {
                if (number.equals(contact.getNumber()) && !recentByNumber.containsKey(number)) {
                    recentByNumber.put(number, copyOf(contact));
                }
            }
        }
        if (!recentByNumber.isEmpty()) {
            addAlphaRow(RECENT_ALPHA);
            for (String number : recentNumbers) {
                ContactMember recent = recentByNumber.get(number);
                if (recent != null) {
                    add(recent);
                }
            }
        }
        mRecentCount = mContactsList.size();

        ArrayList<ContactMember> sorted = new ArrayList<>(raw);
        Collections.sort(sorted, (a, b) -> {
            char ca = PinYinUtil.getFirstChar(a.getName());
            char cb = PinYinUtil.getFirstChar(b.getName());
            if (ca != cb) {
                return ca == '#' ? 1 : cb == '#' ? -1 : ca - cb;
            }
            return PinYinUtil.getFullPinyin(a.getName()).compareTo(PinYinUtil.getFullPinyin(b.getName()));
        });
        String alpha = null;
        for (ContactMember contact : sorted) {
            ContactMember row = copyOf(contact);
            String letter = String.valueOf(PinYinUtil.getFirstChar(row.getName()));
            boolean first = !letter.equals(alpha);
            if (first) {
                alpha = letter;
                mAlphaIndex.put(letter, mContactsList.size());
                addAlphaRow(letter);
            }
            row.setIsUnderAlpha(first);
            ContactMember recent = recentByNumber.remove(row.getNumber());
            add(row);
            if (recent != null) {
                recent.setContactId(row.getId());
                row.setRecentId(recent.getId());
            }
        }
    }

    private void addAlphaRow(String letter) {
        ContactMember alphaRow = new ContactMember();
        alphaRow.setIsAlpha(true);
        alphaRow.setSeperateAlpha(letter);
        add(alphaRow);
    }

    private void add(ContactMember member) {
        member.setId(mContactsList.size());
        mContactsList.add(member);
    }

    private static ContactMember copyOf(ContactMember contact) {
        ContactMember copy = new ContactMember();
        copy.setName(contact.getName());
        copy.setNumber(contact.getNumber());
        return copy;
    }

    private List<String> loadRecentNumbers() {
        String saved = mContext.getSharedPreferences(RECENT_PREFS, Context.MODE_PRIVATE).getString(RECENT_KEY, "");
        ArrayList<String> numbers = new ArrayList<>();
        for (String number : saved.split(",")) {
            if (!number.isEmpty()) {
                numbers.add(number);
            }
        }
        return numbers;
    }

    /** Puts the contacts just shared to first in the recent block (at most five are kept). */
    public void saveRecentContacts(List<ContactMember> contacts) {
        LinkedHashSet<String> numbers = new LinkedHashSet<>();
        for (ContactMember contact : contacts) {
            if (!TextUtils.isEmpty(contact.getNumber())) {
                numbers.add(contact.getNumber());
            }
        }
        numbers.addAll(loadRecentNumbers());
        ArrayList<String> kept = new ArrayList<>(numbers);
        SharedPreferences.Editor editor = mContext.getSharedPreferences(RECENT_PREFS, Context.MODE_PRIVATE).edit();
        editor.putString(RECENT_KEY, TextUtils.join(",", kept.subList(0, Math.min(MAX_RECENT, kept.size())))).apply();
    }

    /** The list as shown: the recent block, then the letter sections. */
    public ArrayList<ContactMember> getContactsList() {
        return mContactsList;
    }

    /** A copy of the list, safe to keep while the list is rebuilt. */
    public ArrayList<ContactMember> getContactsListSafe() {
        return new ArrayList<>(mContactsList);
    }

    /** How many rows the recent block takes (its letter row included); 0 when there is none. */
    public int getRecentCount() {
        return mRecentCount;
    }

    /** Each letter's row in the list. */
    public Map<String, Integer> getAlphaIndex() {
        return mAlphaIndex;
    }

    /** Avatars of the contacts that use the app, by phone number: empty, as no tao-flag lookup runs. */
    public Map<String, String> getUserLogoMap() {
        return mUserLogoMap;
    }

    public ContactsListController getContactsListController() {
        return mListController;
    }

    public void onDestroy() {
        mPhoneContactsListener = null;
        mTaoFlagListener = null;
    }

    /** The contacts as read from the phone, before the list is laid out. */
    public static class ContactsListController {
        private ArrayList<ContactMember> mRawContactsList;

        public ArrayList<ContactMember> getRawContactsList() {
            return mRawContactsList;
        }
    }
}
