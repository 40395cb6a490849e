/*
 * Shortens a share link on a background thread, then opens the system SMS composer. The composer
 * is prefilled with the recipient, a fixed prefix, the description and the link. Call
 * setSMSListener before execute to receive onSMSFinish.
 */
package com.taobao.share.core.contacts.share;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.taobao.share.core.config.ShareGlobals;

public class ShortUrlAndSendMessage extends AsyncTask<Void, Void, String> {

	private String phone;
	private String url;
	private String itemDescription;
	private SMSListener mListener;

	public ShortUrlAndSendMessage(String phoneNumber, String longUrl,
			String description) {
		this.phone = phoneNumber;
		this.url = longUrl;
		this.itemDescription = description;
	}

	@Override
	protected String doInBackground(Void... params) {
		String shortUrl = ContactsPublicMethod.shortURL(url);
		if (TextUtils.isEmpty(shortUrl)) {
			// If shortening fails or returns empty, the original long URL is sent instead.
			shortUrl = url;
		}
		return shortUrl;

	}

	@Override
	protected void onPostExecute(String result) {
		// Runs on the main thread after doInBackground returns.
		launchMessageSender(result, phone, itemDescription);
	}

	private void launchMessageSender(String shortUrl, String phoneNumber,
			String description) {
		Uri smsSendToUri = Uri.parse("smsto:"
				+ (phoneNumber == null ? "" : phoneNumber));
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsSendToUri);
		StringBuilder sb = new StringBuilder();
		sb.append("【我发了一个分享给你】 ");

		if (!TextUtils.isEmpty(description)) {
			sb.append(description);
		}

		if (shortUrl != null && !shortUrl.isEmpty()) {
			sb.append(" ");
			sb.append(shortUrl);
		}

		intent.putExtra("sms_body", sb.toString());
		// Needed because the intent is started from the application context rather than an
		// activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ShareGlobals.getApplication().startActivity(intent);
		if (mListener != null) {
			// Fires once the composer is launched, not when the message is actually sent.
			mListener.onSMSFinish();
		}
	}

	public void setSMSListener(SMSListener listener) {
		this.mListener = listener;
	}

	public interface SMSListener {
		void onSMSFinish();
	}
}
