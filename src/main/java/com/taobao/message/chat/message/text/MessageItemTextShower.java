/*
 * Turns phone numbers, web URLs and email addresses in a chat text bubble into clickable spans
 * that report taps, double taps and long presses through the TextShowerCallback. parseSpans scans
 * text of up to 100 characters at once on the calling thread. Longer text goes to an AsyncTask
 * whose onPostExecute applies the spans and sets the text. Texts whose background scan already
 * finished reuse cached span lists. Spans are applied phone first, then URL, then email, and each
 * later kind removes earlier spans that lie inside it; getUrlsInTextContent separately extracts
 * URL strings with its own cache, and unmount cancels pending background scans.
 */
package com.taobao.message.chat.message.text;

import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.PatternsUtil;
import com.taobao.message.uikit.callback.DataCallback;
import com.taobao.message.uikit.text.style.LongClickLinkMovementMethod;
import com.taobao.message.uikit.text.style.LongClickableSpan;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Matcher;

/**
 * Purpose: 处理文本消息, 为电话、链接、邮箱添加可点击的Span
 */
public class MessageItemTextShower {

    /**
     * Phone spans from the most recent disposePhoneNum call, keyed by start offset, so URL and
     * email spans can find and remove phone spans they cover.
     */
    private SparseArray<LongClickableSpan> phoneNumSpans = new SynchronizedSparseArray<>();

    /**
     * URL spans applied so far, keyed by start offset; a later span with the same start replaces
     * the entry. clearUrlSpan reads it so email spans can drop URLs inside them.
     */
    private SparseArray<LongClickableSpan> urlSpans = new SynchronizedSparseArray<>();

    /**
     * Pending background scans keyed by the message's hashCode, removed when a task finishes and
     * cancelled in bulk by unmount.
     */
    private SparseArray<AsyncParseTextTask> parseTextTaskSparseArray = new SynchronizedSparseArray<>();

    /**
     * URL lists found by background runs of getUrlsInTextContent, keyed by the content string's
     * hashCode; only non-empty results are stored.
     */
    private SparseArray<List<String>> textUrlsSparseArray = new SynchronizedSparseArray<>();

    /**
     * Hashes of texts whose background scan finished while the view still showed that message;
     * parseSpans treats these as ready to reapply from the span caches below.
     */
    private Set<Integer> textParseSet = new HashSet<>();

    /**
     * Message last bound to each TextView, so a task only updates a view still showing its message.
     */
    private final Map<TextView, Object> boundMessages = new WeakHashMap<>();

    /**
     * Span caches keyed by text hash that hold only non-empty lists, so a missing entry means no
     * match of that kind was found.
     */
    private SparseArray<List<Span>> phoneSpanSparseArray = new SynchronizedSparseArray<>();
    private SparseArray<List<Span>> urlSpanSparseArray = new SynchronizedSparseArray<>();
    private SparseArray<List<Span>> emailSpanSparseArray = new SynchronizedSparseArray<>();

    /**
     * Hashes of contents whose background URL extraction found nothing, letting
     * getUrlsInTextContent answer empty without scanning again; synchronized because the
     * thread-pool run adds to it.
     */
    private Set<Integer> urlParseSet = Collections.synchronizedSet(new HashSet<Integer>());

    /**
     * Text longer than this many characters is scanned off the main thread; shorter text is
     * scanned inline.
     */
    private static final int ASYNC_PARSE_LENGTH_LIMIT = 100;
    /**
     * Text longer than this many characters is not scanned at all.
     */
    private static final int LENGTH_LIMIT =5000;

    private String TAG = "TextShower";

    private TextShowerCallback mTextShowerCallback;

    /**
     * Scans long text for phones, URLs and emails in the background and applies the results on the
     * main thread, holding the views only through weak references so a destroyed bubble is not
     * kept alive by the task.
     */
    private class AsyncParseTextTask extends AsyncTask<SpannableString, Void, SpannableString> {

        private WeakReference<TextView> textViewWeakRef;
        private final MessageVO<Text> messageVO;
        private List<Span> phoneNumList;
        private List<Span> urlList;
        private List<Span> emailList;

        private final WeakReference<View> itemViewWeakRef;

        AsyncParseTextTask(TextView textView, MessageVO<Text> messageVO, View itemView) {
            textViewWeakRef = new WeakReference<>(textView);
            this.messageVO = messageVO;
            itemViewWeakRef = new WeakReference<>(itemView);
        }

        /**
         * Runs on the main thread after the scan. The task is dropped from the pending map first;
         * spans, caching and setText happen only when the TextView is still bound to this same
         * message object, so a view reused for another message keeps its new content. Caching is
         * skipped in that case too, so a later parseSpans of the same text scans again.
         */
        @Override
        protected void onPostExecute(SpannableString sText) {
            parseTextTaskSparseArray.remove(messageVO.hashCode());
            TextView textView = textViewWeakRef.get();
            if (textView != null && boundMessages.get(textView) == messageVO) {
                View item = itemViewWeakRef.get();
                if (item != null) {
                    disposePhoneNum(phoneNumList, sText, messageVO, item);
                    disposeUrl(urlList, sText, messageVO, item);
                    disposeEmail(emailList, sText, messageVO, item);
                }

                // Cache key is the string hash, the same key parseSpans computes, so the next bind
                // of identical text takes the fast path.
                final int key = sText.toString().hashCode();
                textParseSet.add(key);
                if (phoneNumList != null && phoneNumList.size() > 0) {
                    phoneSpanSparseArray.put(key, phoneNumList);
                }
                if (emailList != null && emailList.size() > 0) {
                    emailSpanSparseArray.put(key, emailList);
                }
                if (urlList != null && urlList.size() > 0) {
                    urlSpanSparseArray.put(key, urlList);
                }
                textView.setText(sText);
                if (!(textView.getMovementMethod() instanceof LongClickLinkMovementMethod)) {
                    textView.setMovementMethod(LongClickLinkMovementMethod.getInstance());
                }
                // Must follow setMovementMethod, since TextView turns focusable and clickable back
                // on when a movement method is set.
                enableParentReceiveTouchEvent(textView);
                if (mTextShowerCallback != null) {
                    mTextShowerCallback.afterAsyncParseText(messageVO);
                }
            }
        }

        /**
         * Only finds the match offsets here; the lists go into the task's fields and the
         * SpannableString is not touched until onPostExecute runs on the main thread.
         */
        @Override
        protected SpannableString doInBackground(SpannableString... text) {
            SpannableString sText = text[0];
            phoneNumList = getPhoneSpanList(sText.toString());
            urlList = getUrlSpanList(sText.toString());
            emailList = getEmailSpanList(sText.toString());
            return sText;
        }
    }

    public MessageItemTextShower(TextShowerCallback textShowerCallback) {
        mTextShowerCallback = textShowerCallback;
    }

    /**
     * Returns the URL strings in content, or an empty list for text over 5000 characters or
     * content already found to have none; cached results come back directly. Text over 100
     * characters is scanned on the thread pool: the returned list is empty at first and is the
     * same list the background run fills before calling callback and caching. Shorter text is
     * scanned inline and is neither cached nor passed to callback.
     */
    public List<String> getUrlsInTextContent(final String content, final DataCallback<List<String>> callback) {
        if (content.length() > LENGTH_LIMIT) {
            return new ArrayList<>(0);
        }
        if (textUrlsSparseArray.get(content.hashCode()) != null) {
            return textUrlsSparseArray.get(content.hashCode());
        }
        if (urlParseSet.contains(content.hashCode())) {
            //已做过解析且无url
            return new ArrayList<>(0);
        }
        if (content.length() > ASYNC_PARSE_LENGTH_LIMIT) {
            final List<String> result = new ArrayList<>();
            ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
                @Override
                public void execute() {
                    result.addAll(syncGetUrlsInTextContent(content));
                    callback.onData(result);
                    if (result.size() > 0) {
                        textUrlsSparseArray.put(content.hashCode(), result);
                    } else {
                        urlParseSet.add(content.hashCode());
                    }
                }
            });
            return result;
        } else {
            return syncGetUrlsInTextContent(content);
        }
    }

    /**
     * Collects URL matches, then drops those that are really the domain part of an email match.
     */
    private List<String> syncGetUrlsInTextContent(String content) {
        Matcher matcher = PatternsUtil.getWebUrlPattern().matcher(content);
        List<String> urls = new ArrayList<>();
        while (matcher.find()) {
            String url = matcher.group();
            String[] httpUrls = url.split("http");
            if (httpUrls.length > 1) {
                for (String httpUrl : httpUrls) {
                    if (!TextUtils.isEmpty(httpUrl.trim())) {
                        urls.add("http" + httpUrl);
                    }
                }
            } else if (!TextUtils.isEmpty(url)) {
                urls.add(url);
            }
        }

        Matcher emailMatcher = PatternsUtil.getEmailPattern().matcher(content);
        while (emailMatcher.find()) {
            String email = emailMatcher.group();
            int i = 0;
            for (String url : urls) {
                if (email.endsWith(url)) {
                    break;
                }
                i++;
            }
            if (i < urls.size()) {
                urls.remove(i);//url删除邮箱带来的冲突
            }
        }
        return urls;
    }

    /**
     * Binds messageVO to textView, adds spans to text and shows it. The binding is recorded before
     * any early return so a background task started for an earlier message on this view will not
     * overwrite it.
     */
    public void parseSpans(SpannableString text, View itemView, TextView textView, MessageVO messageVO) {
        boundMessages.put(textView, messageVO);
        // Over-long text returns before setText, so this method leaves the view's content
        // unchanged.
        if (text.length() > LENGTH_LIMIT) {
            //超长文本不做解析
            return;
        }
        int hashKey = text.toString().hashCode();
        // Cached lists are null for kinds that had no matches; the dispose methods return on null.
        if (textParseSet.contains(hashKey)) {
            //快速设置所有Span
            disposePhoneNum(phoneSpanSparseArray.get(hashKey), text, messageVO, itemView);
            disposeUrl(urlSpanSparseArray.get(hashKey), text, messageVO, itemView);
            disposeEmail(emailSpanSparseArray.get(hashKey), text, messageVO, itemView);
        } else {
            // The async path returns early; the task's onPostExecute does the setText and
            // movement-method steps below.
            if (text.length() > ASYNC_PARSE_LENGTH_LIMIT) {
                //启动异步任务处理Span
                AsyncParseTextTask asyncParseTextTask = new AsyncParseTextTask(textView, messageVO, itemView);
                parseTextTaskSparseArray.put(messageVO.hashCode(), asyncParseTextTask);
                asyncParseTextTask.execute(text);
                return;
            } else {
                //首次处理
                disposePhoneNum(getPhoneSpanList(text.toString()), text, messageVO, itemView);
                disposeUrl(getUrlSpanList(text.toString()), text, messageVO, itemView);
                disposeEmail(getEmailSpanList(text.toString()), text, messageVO, itemView);
            }
        }
        textView.setText(text);
        if (!(textView.getMovementMethod() instanceof LongClickLinkMovementMethod)) {
            textView.setMovementMethod(LongClickLinkMovementMethod.getInstance());
        }
        enableParentReceiveTouchEvent(textView);
    }

    /**
     * Clears the focusable, clickable and long-clickable flags so the TextView itself does not
     * consume taps as its own clicks.
     */
    private void enableParentReceiveTouchEvent(TextView textView) {
        textView.setFocusable(false);
        textView.setClickable(false);
        textView.setLongClickable(false);
    }

    /**
     * Each Span keeps the match and its offsets in content, which are also valid offsets in the
     * SpannableString built from the same text.
     */
    private List<Span> getUrlSpanList(String content) {
        Matcher matcher = PatternsUtil.getWebUrlPattern().matcher(content);
        List<Span> urlList = new ArrayList<>();
        while (matcher.find()) {
            String url = matcher.group();
            if (!TextUtils.isEmpty(url)) {
                urlList.add(new Span(url, matcher.start(), matcher.end()));
            }
        }
        return urlList;
    }

    /**
     * Attaches one URL span per entry. A tap dispatches a span-clicked event with text type 1 and
     * the URL. A double tap dispatches the bubble double-click event, with the item's position tag
     * when one is set. A long press is forwarded to the item view.
     */
    private void disposeUrl(List<Span> list, SpannableString spannable, final MessageVO<Text> messageVO, final View itemView) {
        if (list == null) {
            return;
        }
        for (Span span : list) {
            final String url = span.str;
            if (!TextUtils.isEmpty(url)) {
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, "Url: onClick [" + url + "]");
                }
                LongClickableSpan e = new LongClickableSpan() {
                    @Override
                    public void onLongClick(View widget) {
                        itemView.performLongClick();
                    }

                    @Override
                    public void onClick(View widget) {
                        BubbleEvent event = new BubbleEvent("MPMMIEventBubbleSpanClicked");
                        event.data = new HashMap<>(4);
                        event.data.put("MPMMLMessageVO", messageVO);
                        event.data.put("MPMMLSourceBubble", itemView);
                        event.data.put("MPMMLTextType", 1);
                        event.data.put("MPMMLText", url);
                        mTextShowerCallback.dispatch(event);
                    }

                    @Override
                    public void onDoubleClick(View widget) {
                        BubbleEvent event = new BubbleEvent("MPMMIEventBubbleDoubleClicked");
                        event.data = new HashMap<>(4);
                        event.data.put("MPMMLMessageVO", messageVO);
                        event.data.put("MPMMLSourceBubble", itemView);
                        Object mindex = itemView.getTag(R.id.message_vo_position_tag);
                        if (mindex != null) {
                            event.data.put("MPMMLMessagePosition", mindex);
                        }
                        event.object = messageVO;
                        mTextShowerCallback.dispatch(event);
                    }
                };
                // Removes phone spans lying wholly inside this URL, e.g. a URL at 0–30 containing
                // digits at 12–23.
                clearPhoneNumSpan(spannable, span.start, span.end);
                e.setStart(span.start);
                e.setEnd(span.end);
                // Recorded so disposeEmail can later remove this span if an email covers it.
                urlSpans.put(span.start, e);
                spannable.setSpan(e, span.start, span.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private List<Span> getEmailSpanList(String content) {
        Matcher matcher = PatternsUtil.getEmailPattern().matcher(content);
        List<Span> emailList = new ArrayList<>();
        while (matcher.find()) {
            String email = matcher.group();
            if (!TextUtils.isEmpty(email)) {
                emailList.add(new Span(email, matcher.start(), matcher.end()));
            }
        }
        return emailList;
    }

    /**
     * Same wiring as disposeUrl with text type 2. Emails are not recorded in any map, since
     * nothing applied after them needs to clear them.
     */
    private void disposeEmail(List<Span> list, SpannableString spannable, final MessageVO<Text> messageVO, final View itemView) {
        if (list == null) {
            return;
        }
        for (Span span : list) {
            final String email = span.str;
            if (!TextUtils.isEmpty(email)) {
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, "Email: onClick [" + email + "]");
                }
                LongClickableSpan e = new LongClickableSpan() {
                    @Override
                    public void onLongClick(View widget) {
                        itemView.performLongClick();
                    }

                    @Override
                    public void onClick(View widget) {
                        BubbleEvent event = new BubbleEvent("MPMMIEventBubbleSpanClicked");
                        event.data = new HashMap<>(4);
                        event.data.put("MPMMLMessageVO", messageVO);
                        event.data.put("MPMMLSourceBubble", itemView);
                        event.data.put("MPMMLTextType", 2);
                        event.data.put("MPMMLText", email);
                        mTextShowerCallback.dispatch(event);
                    }

                    @Override
                    public void onDoubleClick(View widget) {
                        BubbleEvent event = new BubbleEvent("MPMMIEventBubbleDoubleClicked");
                        event.data = new HashMap<>(4);
                        event.data.put("MPMMLMessageVO", messageVO);
                        event.data.put("MPMMLSourceBubble", itemView);
                        Object mindex = itemView.getTag(R.id.message_vo_position_tag);
                        if (mindex != null) {
                            event.data.put("MPMMLMessagePosition", mindex);
                        }
                        event.object = messageVO;
                        mTextShowerCallback.dispatch(event);
                    }
                };
                // Both earlier kinds are cleared, so a phone or URL match inside the address, such
                // as its domain, does not stay clickable.
                clearPhoneNumSpan(spannable, span.start, span.end);
                clearUrlSpan(spannable, span.start, span.end);
                spannable.setSpan(e, span.start, span.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Matches shorter than seven characters are dropped, so a five-digit number such as 12345 is
     * not linked.
     */
    private List<Span> getPhoneSpanList(String content) {
        Matcher matcher = PatternsUtil.getPhonePattern().matcher(content);
        List<Span> phoneNumList = new ArrayList<>();
        while (matcher.find()) {
            String phoneNum = matcher.group();
            if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() >= 7) {
                phoneNumList.add(new Span(phoneNum, matcher.start(), matcher.end()));
            }
        }
        return phoneNumList;
    }

    /**
     * Applies phone spans with text type 0. Must run before disposeUrl and disposeEmail, because
     * they find the phone spans to remove through phoneNumSpans.
     */
    private void disposePhoneNum(List<Span> list, SpannableString spannable, final MessageVO<Text> messageVO, final View itemView) {
        if (list == null) {
            return;
        }
        // Resets the tracked phone spans so later clearing targets only spans added for this text.
        phoneNumSpans.clear();
        for (Span span : list) {
            final String clickContent = span.str;
            if (MessageLog.isDebug()) {
                MessageLog.d(TAG, "Phone: onClick [" + clickContent + "]");
            }
            LongClickableSpan e = new LongClickableSpan() {
                @Override
                public void onLongClick(View widget) {
                    itemView.performLongClick();
                }

                @Override
                public void onClick(View widget) {
                    if (MessageLog.isDebug()) {
                        MessageLog.d(TAG, "phone num clicked");
                    }
                    BubbleEvent event = new BubbleEvent("MPMMIEventBubbleSpanClicked");
                    event.data = new HashMap<>(4);
                    event.data.put("MPMMLMessageVO", messageVO);
                    event.data.put("MPMMLSourceBubble", itemView);
                    event.data.put("MPMMLTextType", 0);
                    event.data.put("MPMMLText", clickContent);
                    mTextShowerCallback.dispatch(event);
                }

                @Override
                public void onDoubleClick(View widget) {
                    BubbleEvent event = new BubbleEvent("MPMMIEventBubbleDoubleClicked");
                    event.data = new HashMap<>(4);
                    event.data.put("MPMMLMessageVO", messageVO);
                    event.data.put("MPMMLSourceBubble", itemView);
                    Object mindex = itemView.getTag(R.id.message_vo_position_tag);
                    if (mindex != null) {
                        event.data.put("MPMMLMessagePosition", mindex);
                    }
                    event.object = messageVO;
                    mTextShowerCallback.dispatch(event);
                }
            };
            e.setStart(span.start);
            e.setEnd(span.end);
            phoneNumSpans.put(e.getStart(), e);
            spannable.setSpan(e, span.start, span.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Cancels each pending scan with interruption; a cancelled AsyncTask does not call
     * onPostExecute, so no span or text update follows.
     */
    public void unmount() {
        for (int i = 0; i < parseTextTaskSparseArray.size(); i++) {
            if (parseTextTaskSparseArray.valueAt(i) != null) {
                parseTextTaskSparseArray.valueAt(i).cancel(true);
            }
        }
        parseTextTaskSparseArray.clear();
    }

    /**
     * Removes tracked phone spans lying wholly within start to end; a span only partly overlapping
     * stays. With start 5 and end 20, a span at 10–18 is removed and one at 15–25 is kept.
     */
    private void clearPhoneNumSpan(SpannableString spannable, int start, int end) {
        for (int i = 0; i < phoneNumSpans.size(); i++) {
            int key = phoneNumSpans.keyAt(i);
            LongClickableSpan o = phoneNumSpans.get(key);
            if (o != null) {
                if (o.getStart() >= start && o.getEnd() <= end) {
                    spannable.removeSpan(o);
                }
            }
        }
    }

    /**
     * Same containment rule as clearPhoneNumSpan, applied to the tracked URL spans.
     */
    private void clearUrlSpan(SpannableString spannable, int start, int end) {
        for (int i = 0; i < urlSpans.size(); i++) {
            int key = urlSpans.keyAt(i);
            LongClickableSpan o = urlSpans.get(key);
            if (o != null) {
                if (o.getStart() >= start && o.getEnd() <= end) {
                    spannable.removeSpan(o);
                }
            }
        }
    }

    /**
     * Host side that receives every span-click and double-click event, and afterAsyncParseText
     * once a background scan has set new text on a still-bound view.
     */
    public interface TextShowerCallback {
        /**
         * dispatch an event
         */
        boolean dispatch(BubbleEvent<?> event);

        void afterAsyncParseText(MessageVO messageVO);
    }

    /**
     * A match's text with its start and end offsets from Matcher, the end being exclusive.
     */
    private static class Span {
        int start;
        int end;
        String str;

        Span(String str, int start, int end) {
            this.start = start;
            this.end = end;
            this.str = str;
        }
    }
}
