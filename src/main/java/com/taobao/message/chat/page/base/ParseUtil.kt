/*
 * Works out which account identifier, and user id, a page belongs to from its launch Bundle or
 * Uri. When nothing usable is found, it falls back to TaoIdentifierProvider's default identifier.
 * Both methods try keys in a fixed order and log any Throwable instead of throwing it. They log
 * the elapsed time only on the fallback path.
 */
package com.taobao.message.chat.page.base

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils

import com.taobao.message.account.AccountContainer
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.launcher.TaoIdentifierProvider

object ParseUtil {

    /**
     * Bundle keys take priority over Uri keys: "userId", then "currentUserId". The first non-empty
     * value is mapped through TaoIdentifierProvider.getIdentifier(userId).
     */
    @JvmStatic
    fun getIdentifier(bundle: Bundle?, uri: Uri?):String {
        val startTime = System.currentTimeMillis()
        var userId: String?
        try {
            if (bundle != null) {
                userId = bundle.getString("userId")
                if (TextUtils.isEmpty(userId)) {
                    userId = bundle.getString("currentUserId")
                }
                if (!TextUtils.isEmpty(userId)) {
                    return TaoIdentifierProvider.getIdentifier(userId)
                }
            }
            if (uri != null) {
                userId = uri.getQueryParameter("userId")
                if (TextUtils.isEmpty(userId)) {
                    userId = uri.getQueryParameter("currentUserId")
                }
                if (!TextUtils.isEmpty(userId)) {
                    return TaoIdentifierProvider.getIdentifier(userId)
                }
            }
        } catch (e: Throwable) {
            // A throw ends the lookup, so an error in the bundle branch skips the Uri keys and
            // returns the default identifier.
            MessageLog.e("selfUserId", e.toString())
        }
        MessageLog.e("selfUserId", "KEY_SELF_USERID is empty !!!")
        val endTime = System.currentTimeMillis()
        MessageLog.e("selfUserId", " use time is " + (endTime - startTime))
        return TaoIdentifierProvider.getIdentifier()
    }

    /**
     * Lookup order is bundle userId/currentUserId, then bundle identifier, then Uri identifier,
     * Uri userId/currentUserId, and Uri account_id. For a Uri "?identifier=a&userId=b", the result
     * is identifier a with the user id of account a, not b.
     */
    @JvmStatic
    fun getUserInfo(bundle: Bundle?, uri: Uri?):UserInfo{
        val startTime = System.currentTimeMillis()
        var userId: String?
        try {
            if (bundle != null) {
                userId = bundle.getString("userId")
                if (TextUtils.isEmpty(userId)) {
                    userId = bundle.getString("currentUserId")
                }
                if (!TextUtils.isEmpty(userId)) {
                    return UserInfo(TaoIdentifierProvider.getIdentifier(userId),userId!!)
                }
                val identifier = bundle.getString("identifier")
                if(!TextUtils.isEmpty(identifier)){
                    // The user id comes from the stored account; if getAccount returns null, the
                    // resulting exception is caught and the default identifier is returned.
                    return UserInfo(identifier!!,AccountContainer.getInstance().getAccount(identifier).userId.toString())
                }
            }
            if (uri != null) {
                val identifier = uri.getQueryParameter("identifier")
                if(!TextUtils.isEmpty(identifier)){
                    return UserInfo(identifier!!,AccountContainer.getInstance().getAccount(identifier).userId.toString())
                }
                userId = uri.getQueryParameter("userId")
                if (TextUtils.isEmpty(userId)) {
                    userId = uri.getQueryParameter("currentUserId")
                }
                if (!TextUtils.isEmpty(userId)) {
                    return UserInfo(TaoIdentifierProvider.getIdentifier(userId),userId!!)
                }
                val accountId = uri.getQueryParameter("account_id")
                if (!TextUtils.isEmpty(accountId)) {
                    // account_id is mapped to an identifier, and the user id is then read from the
                    // account stored under that identifier.
                    return UserInfo(
                            TaoIdentifierProvider.getIdentifier(accountId),
                            AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier(accountId)).userId.toString())
                }
            }
        } catch (e: Throwable) {
            MessageLog.e("selfUserId", e.toString())
        }
        MessageLog.e("selfUserId", "KEY_SELF_USERID is empty !!!")
        val endTime = System.currentTimeMillis()
        MessageLog.e("selfUserId", " use time is " + (endTime - startTime))
        // Fallback carries an empty user id, so PageProxy's onReInitSucceed uses the default
        // identifier.
        return UserInfo(TaoIdentifierProvider.getIdentifier(),"")
    }
}
