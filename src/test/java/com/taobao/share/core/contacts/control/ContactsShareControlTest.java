/*
 * Runs ContactsShareControl against a stub provider registered for the contacts authority, with
 * one number saved as recent. It then loads the phone contacts and reads the built list back as
 * bracketed header labels and plain names. The assertions check the row order, the recent count,
 * the letter index and the ids that link rows to each other.
 */
package com.taobao.share.core.contacts.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.taobao.contacts.data.member.ContactMember;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The contacts list: the recent block first, then letter sections by pinyin, twins linked. */
@RunWith(RobolectricTestRunner.class)
public class ContactsShareControlTest {
    /**
     * Stub provider whose query ignores the uri, selection and sort order and returns the same
     * three rows every time. MatrixCursor.addRow requires the row length to match the column
     * count, so the caller's projection must have exactly two columns. The expected results need
     * the name in the first column and the number in the second.
     */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // The numbers come in three shapes: spaced, dashed and plain. The assertion on row 7
            // expects the spaced number back as "13800000001", so the spaces are gone by the time
            // the list is built.
            cursor.addRow(new Object[]{"张三", "138 0000 0001"});
            cursor.addRow(new Object[]{"Alice", "139-0000-0002"});
            cursor.addRow(new Object[]{"李四", "13700000003"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void recentBlockThenLetterSectionsWithTwinsLinked() {
        // The stub is registered under the system contacts authority, so any query the control
        // makes on that authority is answered by this provider.
        Robolectric.setupContentProvider(PhoneContacts.class, "com.android.contacts");
        Activity activity = Robolectric.setupActivity(Activity.class);
        ContactsShareControl control = new ContactsShareControl(activity);
        control.setIsNeedRecentContacts(true);
        ContactMember shared = new ContactMember();
        // This number matches the plain "13700000003" of 李四, which is how the saved recent entry
        // finds its twin among the phone contacts.
        shared.setNumber("13700000003");
        control.saveRecentContacts(Collections.singletonList(shared));

        control.getPhoneContacts(activity);

        List<String> rows = new ArrayList<>();
        for (ContactMember m : control.getContactsList()) {
            // Header rows are written as their letter in brackets and contact rows by name, so a
            // single string shows the whole layout.
            rows.add(m.getIsAlpha() ? "[" + m.getSeperateAlpha() + "]" : m.getName());
        }
        // Trace of the positions: 0 is the recent header, 1 is 李四, 2 is [A], 3 is Alice, 4 is [L],
        // 5 is 李四, 6 is [Z] and 7 is 张三. The Chinese names fall under L and Z, and Alice falls
        // under A.
        assertEquals("[[最近], 李四, [A], Alice, [L], 李四, [Z], 张三]", rows.toString());
        // A count of 2 equals the two rows of the recent block, header included.
        assertEquals(2, control.getRecentCount());
        // "L" maps to 4, the position of the [L] header row.
        assertEquals(4, (int) control.getAlphaIndex().get("L"));
        assertEquals(5, control.getContactsList().get(1).getContactId());
        assertEquals(1, control.getContactsList().get(5).getRecentId());
        assertEquals("13800000001", control.getContactsList().get(7).getNumber());
        // Alice at index 3 is the row directly after the [A] header, and the assertion expects it
        // to be flagged as such.
        assertTrue(control.getContactsList().get(3).getIsUnderAlpha());
    }
}
