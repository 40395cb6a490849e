/*
 * Turns a chat screen's launch input into a ParserResult that is delivered on the main thread. The
 * input is intent extras plus URI query parameters for an activity, or only the arguments for a
 * fragment. parse packs the inputs into one Bundle. ParseParamTransformer turns that Bundle into a
 * ChatIntentContext, ExtraTransformer runs it through the static parseNodes list in order, and
 * WriteIntentTransformer produces the result. The parseNodes list is shared by every parser
 * instance, so setParseNodes changes the steps of every parse assembled afterwards.
 */
package com.taobao.message.chat.page.chat.chatparser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.taobao.message.chat.util.UriUtil;
import com.taobao.message.container.common.custom.appfrm.MainThreadScheduler;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * parse intent and bundle
 *
 */

public class ChatIntentParser {

    public static final String TAG = "ChatIntentParser";

    private Activity mActivity;
    private Fragment mFragment;
    private Intent mIntent;
    private String mIdentifier;
    private Map<String, Object> mContextMap;

    /**
     * Order matters here. CreateCCodeTransformer dereferences the conversation, so a node that
     * sets conversation has to run before it. CompatTransformer reads the ccode that
     * CreateCCodeTransformer may fill, so it runs after it.
     */
    private static List<ObservableTransformer<ChatIntentContext, ChatIntentContext>> parseNodes = new ArrayList<>();

    static {
        parseNodes.add(new LoadConversationTransformer());
        parseNodes.add(new CreateCCodeTransformer());
        parseNodes.add(new CompatTransformer());
    }

    public ChatIntentParser(String identifier, Map<String, Object> contextMap) {
        this.mIdentifier = identifier;
        this.mContextMap = contextMap;
    }

    /**
     * Fragment arguments are the only input on this path; URL parameters are an empty Bundle, and
     * "uri" is null unless this parser already read an activity intent.
     */
    public Observable<ParserResult> parse(Fragment fragment) {
        mFragment = fragment;

        return parse(fragment.getArguments(), new Bundle());
    }

    public Observable<ParserResult> parse(Activity activity) {
        mActivity = activity;
        mIntent = activity.getIntent();
        Bundle intentBundle;
        try {
            // These two extras are removed from the activity's own intent before it is read, so
            // they are missing from the parsed bundle and from later reads of that intent. An
            // IllegalArgumentException raised while touching the extras is logged and comes back
            // as an error Observable instead of being thrown.
            mIntent.removeExtra("messageId");
            mIntent.removeExtra("clientId");
            intentBundle = mIntent.getExtras();
        } catch (IllegalArgumentException e) {
            MessageLog.e(TAG, e.toString());
            return Observable.error(e);
        }

        Bundle urlBundle = UriUtil.getQueryParameterFromUri(mIntent.getData());
        return parse(intentBundle, urlBundle);
    }

    public Observable<ParserResult> parse(final Bundle bundle, final Bundle urlBundle) {
        // The start time is taken when the chain is assembled, not when it is subscribed, and is
        // passed on to WriteIntentTransformer.
        long sTime = System.currentTimeMillis();
        // fromCallable delays building the combined Bundle until subscription, so mIntent is read
        // at that moment. first() then takes only one result; if the chain completes empty, a
        // ParserResult with an empty Bundle and an empty map is emitted. observeOn moves delivery
        // to the main thread.
        return Observable.fromCallable(new Callable<Bundle>() {
            @Override
            public Bundle call() throws Exception {
                Bundle parserParamsBundle = new Bundle();
                parserParamsBundle.putBundle("ext", bundle);
                parserParamsBundle.putBundle("url", urlBundle);
                parserParamsBundle.putString("identifier", mIdentifier);
                // no intent when parsing from a fragment
                parserParamsBundle.putParcelable("uri", mIntent != null ? mIntent.getData() : null);
                return parserParamsBundle;
            }
        }).compose(new ParseParamTransformer(mContextMap))
                .compose(new ExtraTransformer())
                .compose(new WriteIntentTransformer(mIntent, mFragment, sTime))
                .first(new ParserResult(new Bundle(), new HashMap(0)))
                .observeOn(MainThreadScheduler.create()).toObservable();
    }

    /**
     * 允许外部修改parse流程的扩展点
     */
    public static void setParseNodes(List<ObservableTransformer<ChatIntentContext, ChatIntentContext>> nodes) {
        // A null list is ignored and the current nodes stay in place. A non-null list is stored by
        // reference, so later edits by the caller change future parses.
        if (nodes != null) {
            parseNodes = nodes;
        }
    }

    public static List<ObservableTransformer<ChatIntentContext, ChatIntentContext>> getParseNodes() {
        // Returns a copy, so changing the returned list does not change the registered nodes.
        return new ArrayList<>(parseNodes);
    }

    private static class ExtraTransformer implements ObservableTransformer<ChatIntentContext, ChatIntentContext> {

        public ExtraTransformer() {
        }

        @Override
        public ObservableSource<ChatIntentContext> apply(Observable<ChatIntentContext> upstream) {
            // parseNodes is read when parse() composes the chain, so a replacement takes effect
            // for chains built afterwards. With an empty list the context passes through
            // unchanged.
            if (!CollectionUtil.isEmpty(parseNodes)) {
                for (ObservableTransformer<ChatIntentContext, ChatIntentContext> node : parseNodes)  {
                    upstream = upstream.compose(node);
                }
            }
            return upstream;
        }
    }

}
