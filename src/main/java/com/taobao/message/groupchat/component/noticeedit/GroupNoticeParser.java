/*
 * Turns plain group-notice text into tappable phone, URL and email spans and shows the result in
 * an EditText. A notice longer than 100 characters is matched on an AsyncTask worker, and its
 * spans are applied on the main thread in onPostExecute; a shorter notice is handled inline. Spans
 * are applied in the order phone, URL, email, and each later kind removes earlier spans that lie
 * wholly inside its range. This uses the static phoneNumSpans and urlSpans maps, which are shared
 * by every instance, as is the context reference.
 */
package com.taobao.message.groupchat.component.noticeedit;

import android.content.Context;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.message.text.SynchronizedSparseArray;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.PatternsUtil;
import com.taobao.message.uikit.linkify.MessageSpanClickHandler;
import com.taobao.message.uikit.text.style.LongClickLinkMovementMethod;
import com.taobao.message.uikit.text.style.LongClickableSpan;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class GroupNoticeParser {
    private static final String TAG = "GroupNoticeParser";

    /**
     * Static URL spans keyed by their start offset; clearUrlSpan reads this map so an email can
     * drop URL spans inside it.
     */
    private static SparseArray<LongClickableSpan> urlSpans = new SynchronizedSparseArray<>();
    /**
     * Static phone spans keyed by start offset; each phone pass clears this map, and the URL and
     * email passes read it.
     */
    private static SparseArray<LongClickableSpan> phoneNumSpans =  new SynchronizedSparseArray<>();
    private WeakReference<EditText> editTextWeakReference;
    /**
     * Static, so each constructor call replaces it, and the phone and email context menus use the
     * context of the most recently built parser.
     */
    private static WeakReference<Context> contextWeakReference;
    /**
     * Notices longer than this are matched off the main thread: a 100-character notice is parsed
     * inline, a 101-character one asynchronously.
     */
    private static final int ASYNC_PARSE_LENGTH_LIMIT = 100;
    /**
     * Type codes passed to handleSpanClick; only SPAN_TEXT_URL navigates, and the other two open
     * the context menu.
     */
    private static final int SPAN_TEXT_PHONE = 0;
    private static final int SPAN_TEXT_URL = 1;
    private static final int SPAN_TEXT_EMAIL = 2;

    public GroupNoticeParser(Context context, EditText textView) {
        contextWeakReference = new WeakReference<>(context);
        editTextWeakReference = new WeakReference<>(textView);
    }


    /**
     * Returns without doing anything once the EditText has been garbage-collected; otherwise it
     * sets the spanned text either now or when the background task finishes.
     */
    public void parseGroupNotice(String groupNotice) {
        final EditText textView = editTextWeakReference.get();
        if (textView == null) {
            return;
        }

        SpannableString ss = new SpannableString(groupNotice);

        if (groupNotice.length() > ASYNC_PARSE_LENGTH_LIMIT) {
            AsyncParseTextTask task = new AsyncParseTextTask(textView);
            task.execute(ss);
        } else {
            // Phones must go first because the URL and email passes remove phone spans they
            // contain, which only works once those spans are in phoneNumSpans.
            List<Span> phoneList = getPhoneSpanList(groupNotice);
            disposePhoneNum(phoneList, ss);

            List<Span> urlList = getUrlSpanList(groupNotice);
            disposeUrl(urlList, ss);

            List<Span> emailList = getEmailSpanList(groupNotice);
            disposeEmail(emailList, ss);

            textView.setText(ss);
            // The movement method makes the spans react to taps; it is set only when a
            // LongClickLinkMovementMethod is not already installed.
            if (!(textView.getMovementMethod() instanceof LongClickLinkMovementMethod)) {
                textView.setMovementMethod(LongClickLinkMovementMethod.getInstance());
            }
        }

    }


    private static void handleSpanClick(String clickContent, int type) {
        if (type == SPAN_TEXT_URL) {
            if (!clickContent.startsWith("http://") && !clickContent.startsWith("https://")) {
                clickContent = "http://" + clickContent;
            }

            Nav instance = Nav.a(Env.getApplication());
            instance.b(clickContent);
        } else {
            MessageSpanClickHandler.showMessageContextMenu(contextWeakReference.get(), clickContent, type);
        }

    }

    /**
     * Collects each non-empty match of the web URL pattern, with its start offset (inclusive) and
     * end offset (exclusive) from the Matcher.
     */
    private static List<Span> getUrlSpanList(String groupNotice){
        Matcher matcher = PatternsUtil.getWebUrlPattern().matcher(groupNotice);
        List<Span> list = new ArrayList<>();
        while (matcher.find()) {
            String linkStr = matcher.group();
            if (TextUtils.isEmpty(linkStr)) {
                continue;
            } else {
                list.add(new Span(linkStr, matcher.start(), matcher.end()));
            }
        }
        return list;
    }

    private static void disposeUrl(List<Span> urlList, SpannableString ss) {
        if (urlList == null) {
            return;
        }
        for (Span span : urlList) {
            final String url = span.str;
            if (!TextUtils.isEmpty(url)) {
                // The message says onClick, but it is logged when the span is built, not when it
                // is tapped.
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, "Url: onClick [" + url + "]");
                }
                LongClickableSpan clickableSpan = new LongClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        handleSpanClick(url, SPAN_TEXT_URL);
                        // Redraws the widget after the click so its appearance is refreshed.
                        widget.invalidate();
                    }

                    @Override
                    public void onLongClick(View w) {

                    }

                    @Override
                    public void onDoubleClick(View w) {

                    }
                };
                //clear phone spans inside this url
                clearPhoneNumSpan(ss, span.start, span.end);

                // Storing the range on the span lets clearUrlSpan compare ranges later without
                // asking the SpannableString.
                clickableSpan.setStart(span.start);
                clickableSpan.setEnd(span.end);
                // Keyed by start offset, so a later URL that starts at the same offset replaces
                // the earlier entry.
                urlSpans.put(span.start, clickableSpan);
                // INCLUSIVE_EXCLUSIVE means text inserted at the span's start widens it, while
                // text inserted at its end does not.
                ss.setSpan(clickableSpan, span.start, span.end, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
    }


    private static List<Span> getEmailSpanList(String groupNotice){
        Matcher matcher = PatternsUtil.getEmailPattern().matcher(groupNotice);
        List<Span> list = new ArrayList<>();
        while (matcher.find()) {
            String linkStr = matcher.group();
            if (TextUtils.isEmpty(linkStr)) {
                continue;
            } else {
                list.add(new Span(linkStr, matcher.start(), matcher.end()));
            }
        }
        return list;
    }

    /**
     * Email spans get no stored range and are kept in no map, because no later pass removes them.
     */
    private static void disposeEmail(List<Span> emailList, SpannableString ss) {
        if (emailList == null) {
            return;
        }
        for (Span span : emailList) {
            final String email = span.str;
            if (!TextUtils.isEmpty(email)) {
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, "Email: onClick [" + email + "]");
                }
                LongClickableSpan clickableSpan = new LongClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        handleSpanClick(email, SPAN_TEXT_EMAIL);
                        widget.invalidate();
                    }

                    @Override
                    public void onLongClick(View w) {

                    }

                    @Override
                    public void onDoubleClick(View w) {

                    }
                };
                //clear phone and url spans inside this email
                clearPhoneNumSpan(ss, span.start, span.end);
                // A URL span lying wholly inside an email, for example 5–12 inside an email
                // spanning 0–12, is removed so that only the email span answers the tap.
                clearUrlSpan(ss, span.start, span.end);
                ss.setSpan(clickableSpan, span.start, span.end, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Drops matches shorter than 7 characters: "12345" is ignored and "1234567" is kept. In the
     * async path this runs on the worker thread, and the map it clears is the synchronized
     * sparse-array variant.
     */
    private static List<Span> getPhoneSpanList(String groupNotice){
        Matcher matcher = PatternsUtil.getPhonePattern().matcher(groupNotice);
        phoneNumSpans.clear();
        List<Span> list = new ArrayList<>();
        while (matcher.find()) {
            String linkStr = matcher.group();
            if (TextUtils.isEmpty(linkStr)) {
                continue;
            } else if (linkStr.length() >= 7) { //only matches of at least 7 characters
                list.add(new Span(linkStr, matcher.start(), matcher.end()));
            }
        }
        return list;
    }


    private static void disposePhoneNum(List<Span> phoneList, SpannableString ss) {
        if (phoneList == null) {
            return;
        }
        // Reset again so that the URL and email passes see only this notice's phone spans.
        phoneNumSpans.clear();
        for (Span span : phoneList) {
            final String phoneNum = span.str;
            if (MessageLog.isDebug()) {
                MessageLog.d(TAG, "Phone: onClick [" + phoneNum + "]");
            }
            LongClickableSpan clickableSpan = new LongClickableSpan() {
                @Override
                public void onClick(View widget) {
                    handleSpanClick(phoneNum, SPAN_TEXT_PHONE);
                    widget.invalidate();
                }

                @Override
                public void onLongClick(View w) {

                }

                @Override
                public void onDoubleClick(View w) {

                }
            };
            clickableSpan.setStart(span.start);
            clickableSpan.setEnd(span.end);
            phoneNumSpans.put(clickableSpan.getStart(), clickableSpan);
            ss.setSpan(clickableSpan, span.start, span.end, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Removes each stored phone span that lies wholly within [start, end]. With a URL at 10–30, a
     * phone span at 12–20 is removed and one at 25–35 stays.
     */
    private static void clearPhoneNumSpan(SpannableString ss, int start, int end) {
        for (int i = 0; i < phoneNumSpans.size(); i++) {
            int key = phoneNumSpans.keyAt(i);
            LongClickableSpan span = phoneNumSpans.get(key);
            if (span != null) {
                if (span.getStart() >= start && span.getEnd() <= end) {
                    ss.removeSpan(span);
                }
            }
        }
    }

    /**
     * Same containment rule as clearPhoneNumSpan, applied to the stored URL spans.
     */
    private static void clearUrlSpan(SpannableString ss, int start, int end) {
        for (int i = 0; i < urlSpans.size(); i++) {
            int key = urlSpans.keyAt(i);
            LongClickableSpan span = urlSpans.get(key);
            if (span != null) {
                if (span.getStart() >= start && span.getEnd() <= end) {
                    ss.removeSpan(span);
                }
            }
        }
    }



    /**
     * One regex match: the matched text, its start offset (inclusive) and its end offset
     * (exclusive).
     */
    private static class Span {
        int start;
        int end;
        String str;

        Span(String str, int start, int end){
            this.start = start;
            this.end = end;
            this.str = str;
        }
    }

    /**
     * doInBackground only builds the three match lists and stores them in fields. onPostExecute
     * then reads those fields on the main thread, attaches the spans and sets the text, so the
     * fields carry the results from one step to the next.
     */
    private static class AsyncParseTextTask extends AsyncTask<SpannableString, Void, SpannableString> {
        private WeakReference<EditText> editTextWeakReference;
        private List<Span> phoneNumList;
        private List<Span> emailList;
        private List<Span> urlList;

        AsyncParseTextTask(EditText text) {
            editTextWeakReference = new WeakReference<>(text);
        }

        @Override
        protected void onPostExecute(SpannableString spannableString) {
            TextView editText = editTextWeakReference.get();
            // If the EditText has been collected in the meantime, the parsed result is dropped.
            if (editText != null) {
                disposePhoneNum(phoneNumList, spannableString);
                disposeUrl(urlList, spannableString);
                disposeEmail(emailList, spannableString);
                editText.setText(spannableString);
                if (!(editText.getMovementMethod() instanceof LongClickLinkMovementMethod)) {
                    editText.setMovementMethod(LongClickLinkMovementMethod.getInstance());
                }
            }
        }

        @Override
        protected SpannableString doInBackground(SpannableString... values) {
            // The same SpannableString built in parseGroupNotice is returned unchanged and gets
            // its spans only in onPostExecute.
            SpannableString ss = values[0];
            phoneNumList = getPhoneSpanList(ss.toString());
            urlList = getUrlSpanList(ss.toString());
            emailList = getEmailSpanList(ss.toString());
            return ss;
        }
    }

}
