/*
 * Helpers shared by the friend operations: a local broadcast of friend changes, turning a failed
 * response into a display message, recognising block-type broadcasts, an XOR transform of numeric
 * account ids, and string and map persistence through PersistentStore. Strings are stored as UTF-8
 * bytes under the given key. Maps are Java-serialized under the key plus the suffix Map, so a
 * string and a map saved with the same key do not overwrite each other.
 */
package com.taobao.tao.msgcenter.friend;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.persistentstore.PersistentStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.regex.Pattern;

import mtopsdk.mtop.domain.MtopResponse;

public class FriendsUtils {
    private static final String TAG = "FriendsUtils";

    /**
     * Delivered through LocalBroadcastManager, so only receivers registered in this app process
     * for ACTION see it. A null or empty ext adds no EXT extra.
     */
    public static void sendFriendsBroadcast(int type, long id, @Nullable String ext) {
        Intent intent = new Intent();
        intent.setAction(FriendsOperation.ACTION);
        intent.putExtra(FriendsOperation.TYPE, type);

        intent.putExtra(FriendsOperation.USR_ID, id);

        if (!TextUtils.isEmpty(ext)) {
            intent.putExtra(FriendsOperation.EXT, ext);
        }

        LocalBroadcastManager.getInstance(Env.getApplication()).sendBroadcast(intent);
    }

    /**
     * A null response yields the fixed load-failure text. Otherwise the server's ret message is
     * returned, whatever the ret code.
     */
    public static String processErrorInfo(MtopResponse response){
        String errorInfo;
        if(response == null){
            errorInfo = "加载失败";
            return errorInfo;
        }

        if (response.getRetCode().equals("USER_ID_EQUALS_FRIEND_ID")
                || response.getRetCode().equals("BEEN_FRIEND")
                || response.getRetCode().equals("TIREDNESS_CONTROL_OVER")) {
            errorInfo = response.getRetMsg();
        } else {
            errorInfo = response.getRetMsg();
        }

        return errorInfo;
    }

    public static boolean isMajorOperation(@NonNull Intent intent) {
        // An intent without a TYPE extra defaults to -1, so it is not major. BLOCK (110) and
        // UNBLOCK (111) are major; ADD through ACCEPT (100 to 103) are not.
        return FriendsOperation.ACTION.equals(intent.getAction()) && intent.getIntExtra(FriendsOperation.TYPE, -1) >= FriendsOperation.BLOCK;
    }

    /**
     * Null, empty and non-numeric strings come back unchanged. An all-digit string is XORed with a
     * fixed key and returned in decimal, and applying the transform again gives back the original
     * number. Digit strings too long for a long make parseLong throw, and the input is then
     * returned as is.
     */
    public static String encodeNumber(String aString) {
        if (TextUtils.isEmpty(aString)) {
            return aString;
        }

        if (!isNumber(aString)) {
            return aString;
        }

        final long TAG = 0x29DB4E75CL;
        try {
            return String.valueOf(Long.parseLong(aString) ^ TAG);
        } catch (Exception e) {
            e.printStackTrace();
            return aString;
        }
    }

    public static boolean isNumber(String str) {
        // Matches only strings made entirely of the digits 0-9, including the empty string. Signs,
        // spaces and decimal points fail.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }


    /**
     * Returns false for an empty key. Otherwise it saves data's UTF-8 bytes and returns true,
     * without checking what save reports.
     */
    public static boolean persistentStore(Context context, String data, String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        try {
            PersistentStore.getInstance(context).save(key, data.getBytes("utf-8"));
            return true;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns "" when the key is empty or nothing is stored, so a missing value looks the same as
     * a stored empty one.
     */
    public static String persistentLoad(Context context, String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }

        byte[] bytes = PersistentStore.getInstance(context).load(key);
        if (null == bytes) {
            return "";
        }

        String value = "";
        try {
            value = new String(bytes, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return value;
    }

    public static boolean persistentMapStore(Context context, Map<String, String> data, String key) {
        if (null == data || data.isEmpty() || TextUtils.isEmpty(key)) {

            return false;
        }

        // persistentMapLoad appends the same suffix, so the two methods must stay in step.
        final String saveKey = key + "Map";

        ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
        MessageLog.i(TAG, "persistentMapStore 1");
        try {
            ObjectOutputStream out = new ObjectOutputStream(dataStream);
            out.writeObject(data);
            MessageLog.i(TAG, "persistentMapStore 2");
        } catch (Exception e) {
            MessageLog.i(TAG, "persistentMapStore error:" + e.toString());
            e.printStackTrace();
        }

        // The result is the return value of PersistentStore.save.
        return PersistentStore.getInstance(context).save(saveKey, dataStream.toByteArray());
    }

    public static Map<String, String> persistentMapLoad(Context context, String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        final String saveKey = key + "Map";
        final byte[] data = PersistentStore.getInstance(context).load(saveKey);
        if (null == data) {
            return null;
        }

        ByteArrayInputStream dataStream = new ByteArrayInputStream(data);

        Map<String, String> map = null;
        try {
            ObjectInputStream in = new ObjectInputStream(dataStream);
            // Any caught read or deserialization failure leaves map null, so callers see the same
            // result as for a missing key.
            map = (Map<String, String>) in.readObject();

        } catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return map;
    }
}
