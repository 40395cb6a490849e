/*
 * Builds and rewrites share links for sharing to contacts by SMS. shortURL asks the short-URL
 * service, and asyncAssembleUrl wraps a link in the fixed callback page. getSMSLongUrl adds
 * tracking parameters, while editItemLink and wrapShareLink add a ut_sk parameter carrying the
 * analytics session id, business name and share id. Every method is static and keeps no state.
 */
package com.taobao.share.core.contacts.share;

import android.net.Uri;
import android.text.TextUtils;

import com.taobao.share.shorturl.TBShareShortenURLService;
import com.taobao.tao.log.TLog;
import com.ut.mini.internal.UTTeamWork;

import java.net.URLEncoder;

public class ContactsPublicMethod {
	public static final String SHARE_CALLBAKC_SHAREID_KEY = "shareid";
	public static final String SHARE_CALLBACK_URL_KEY = "url";
	
	/**
	 * Any exception from the service is swallowed and null is returned. ShortUrlAndSendMessage
	 * then falls back to the long URL.
	 */
	public static String shortURL(String longUrl) {
        String shortUrl = null;
        try {
            TBShareShortenURLService service = new TBShareShortenURLService();
            shortUrl = service.shortenURL(longUrl);
        } catch (Exception ex) {
        }
        return shortUrl;
    }
	
	public static String asyncAssembleUrl(String longUrl, String shareId, boolean needTokenAndObjCodeId) {
	    String assembledUrl = null;
	    try {
	        Uri oldUri = Uri.parse(initShareCallbackHost());
	        Uri.Builder newUrlBuilder = oldUri.buildUpon();
	        
	        // Uri.Builder encodes the long URL, so it travels as a single value of the url
	        // parameter. On any exception the method logs and returns null.
	        newUrlBuilder.appendQueryParameter(ContactsPublicMethod.SHARE_CALLBACK_URL_KEY, longUrl);
	        if (needTokenAndObjCodeId && !TextUtils.isEmpty(shareId)) {
	            newUrlBuilder.appendQueryParameter(ContactsPublicMethod.SHARE_CALLBAKC_SHAREID_KEY, shareId);
	        }
	        
	        assembledUrl = newUrlBuilder.toString();
	    } catch (Exception e) {
	        TLog.loge("ContactsPublicMethod", "assemble longUrl shareId error");
	    }
	    return assembledUrl;
	}
	
	//提供给短信短链的official method
	public static String getSMSLongUrl(String longUrl,String shareType) {
		String smsLongUrl = "";

		if (!TextUtils.isEmpty(longUrl)) {
			// Appends with '&' unconditionally, so longUrl is expected to already contain a query.
			// An empty longUrl yields "".
			smsLongUrl = longUrl + "&spm=a2141.7626221.1998314173.d4920064";
			if(!TextUtils.isEmpty(shareType))
			{
			     smsLongUrl = smsLongUrl + "&sourceType="+shareType;
			}
		}
		return smsLongUrl;
	}
	
	//提供给短信短链的official method
	public static String editItemLink(String shareId,String link) {
		if (TextUtils.isEmpty(link)) {
			return "";
		}
		return ContactsPublicMethod.wrapShareLink(shareId, "Contacts" , link);
	}
	
	public static String wrapShareLink(String strShareId,String strBuzzName, String strUrl) {

		try {
			String utsid = UTTeamWork.getInstance().getUtsid();
			StringBuilder sb = new StringBuilder(strUrl);

			int hashIndex = strUrl.indexOf('#');
			int spitIndex = strUrl.indexOf('?');

			// Example: "a?b=1#top" gives hashIndex 5, spitIndex 1 and separator "&", so the
			// parameter lands before '#' as "a?b=1&ut_sk=...#top". "a#top" has no '?', so
			// "?ut_sk=..." goes before '#'. A URL ending in '?' gets no separator.
			String seperator = "";
			// 如果有？且不以？结尾，那么需要添加&
			if (spitIndex >= 0 && !strUrl.endsWith("?")) {
				seperator = "&";
			}
			// 如果没有？，则需要添加问号
			if (spitIndex < 0) {
				seperator = "?";
			}
			String shareString = genShare(seperator, strShareId,strBuzzName, utsid);

			// 只有当找到#号，且?不在#号之后的时候，才插入到#号之前
			if (hashIndex >= 0 && spitIndex < hashIndex) {
				sb.insert(hashIndex, shareString);
			} else {
				// When '?' comes after '#', as in "a#x?y", the parameter is appended at the very
				// end with "&".
				sb.append(shareString);
			}

			strUrl = sb.toString();
		} catch (Throwable e) {
		}
		// Any failure, including a null strUrl, returns strUrl unchanged.
		return strUrl;
	}
	
	private static String genShare(String seperator, String strShareId,String strBuzzName, String strUtsid)
			throws Exception {
		// The whole value is URL-encoded as one unit. A null utsid or share id becomes the text
		// "null" through string concatenation.
		StringBuilder sb = new StringBuilder();// ut_sk=1.utsid.buzzName.shareId
		sb.append(seperator).append("ut_sk").append('=')
				.append(URLEncoder.encode("1." + strUtsid + "."+strBuzzName +"."+ strShareId, "UTF-8"));
		return sb.toString();
	}
	
	public static String initShareCallbackHost() {
	        // Fixed page that asyncAssembleUrl wraps every link in.
	        return "http://h5.m.taobao.com/scan/transit-sms.html";
	}
}
