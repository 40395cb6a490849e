/*
 * Hosts the message search page. On creation it sets up the action bar, registers two Weex native
 * modules and a JavaScript service, and only then attaches the search fragment into
 * R.id.container. The script passes through an RxJava chain that emits it on an IO thread and
 * receives it on the main thread. Both the success and error callbacks register the service and
 * then add the fragment. The searchFragment field is set only by attachSearchFragment, so
 * dispatchPageWillAppearEvent depends on that having run first. The back key pops the fragment
 * back stack when it has entries, and otherwise falls back to default handling.
 */
package com.taobao.message.x.search.page;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.taobao.message.message_open_api_adapter.weexcompat.WeexUtilityKitModule;
import com.taobao.message.ui.container.precompile.MessageBaseActivity;
import com.taobao.message.x.search.R;
import com.taobao.message.x.search.component.SearchFragment;
import com.taobao.message.x.search.component.WeexSearchModule;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * search container
 */
public class SearchContainerActivity extends MessageBaseActivity {

    /**
     * Stays null until attachSearchFragment runs on the main thread, after the script has been
     * registered.
     */
    private SearchFragment searchFragment;

    /**
     * The same tag is used to look up a fragment restored by the FragmentManager and to add a new
     * one, so a recreated activity reuses the existing instance rather than adding a second.
     */
    private static final String SEARCH_FRAGMENT_TAG = "SearchFragment";


    /**
     * Weex service script whose instance exposes an MPMCatchSingleton factory over three
     * module-level caches. Character widths are keyed by font size, and text widths by font size
     * then text. Display objects are keyed by font size, max width, keywords, then text. Each
     * getter walks the nested keys and returns null as soon as any level is missing or null. Each
     * setter creates missing levels before storing. The refresh and destroy hooks are empty, so
     * neither clears the caches.
     */
    private static final String sJS =
            "var fixedCharWidthCatch = {};\n" +
            "var fixedTextWidthCatch = {};\n" +
            "var showTextCatch = {};\n" +
            "\n" +
            "service.register('mpm-sJS-service', {\n" +
            "\n" +
            "  create: function(id, env, config) {\n" +
            "    console.log('CalculateShowTextSingleton1111');\n" +
            "    return {\n" +
            "      instance: {\n" +
            "        MPMCatchSingleton: function(weex) {\n" +
            "          var modal = weex.requireModule('modal')\n" +
            "          console.log('CalculateShowTextSingleton2222');\n" +
            "                 \n" +
            "          return {\n" +
            "            setFixedCharWidth: function(fontSize, fixedWidth) {\n" +
            "              if (fixedCharWidthCatch === undefined || fixedCharWidthCatch === null) {\n" +
            "                fixedCharWidthCatch = {};\n" +
            "              }\n" +
            "                 \n" +
            "              fixedCharWidthCatch[fontSize] = fixedWidth;\n" +
            "            },\n" +
            "                 \n" +
            "            getFixedCharWidth: function(fontSize) {\n" +
            "              if (fixedCharWidthCatch === undefined || fixedCharWidthCatch === null) {\n" +
            "                return null;\n" +
            "              }\n" +
            "                 \n" +
            "              if (fixedCharWidthCatch[fontSize] === undefined || fixedCharWidthCatch[fontSize] === null) {\n" +
            "                return null;\n" +
            "              }\n" +
            "                 \n" +
            "              return fixedCharWidthCatch[fontSize];\n" +
            "            },\n" +
            "                 \n" +
            "            setFixedTextWidth: function(fontSize, text, fixedWidth) {\n" +
            "              if (fixedTextWidthCatch === undefined || fixedTextWidthCatch === null) {\n" +
            "                fixedTextWidthCatch = {};\n" +
            "              }\n" +
            "                 \n" +
            "              if (fixedTextWidthCatch[fontSize] === undefined || fixedTextWidthCatch[fontSize] === null) {\n" +
            "                fixedTextWidthCatch[fontSize] = {};\n" +
            "              }\n" +
            "                 \n" +
            "              fixedTextWidthCatch[fontSize][text] = fixedWidth;\n" +
            "            },\n" +
            "             \n" +
            "            getFixedTextWidth: function(fontSize, text) {\n" +
            "              if (fixedTextWidthCatch === undefined || fixedTextWidthCatch === null) {\n" +
            "                return null;\n" +
            "              }\n" +
            "             \n" +
            "              if (fixedTextWidthCatch[fontSize] === undefined || fixedTextWidthCatch[fontSize] === null) {\n" +
            "                return null;\n" +
            "              }\n" +
            "                 \n" +
            "              if (fixedTextWidthCatch[fontSize][text] === undefined || fixedTextWidthCatch[fontSize][text] === null) {\n" +
            "                return null;\n" +
            "              }\n" +
            "             \n" +
            "              return fixedTextWidthCatch[fontSize][text];\n" +
            "            },\n" +
            "                 \n" +
            "            setShowTextObj: function(fontSize, textMaxWidth, keywords, text, showTextObj) {\n" +
            "              if (showTextCatch === undefined || showTextCatch === null) {\n" +
            "                showTextCatch = {};\n" +
            "              }\n" +
            "                 \n" +
            "              if (showTextCatch[fontSize] === undefined || showTextCatch[fontSize] === null) {\n" +
            "                showTextCatch[fontSize] = {};\n" +
            "              }\n" +
            "                 \n" +
            "              if (showTextCatch[fontSize][textMaxWidth] === undefined || showTextCatch[fontSize][textMaxWidth] === null) {\n" +
            "                showTextCatch[fontSize][textMaxWidth] = {};\n" +
            "              }\n" +
            "                 \n" +
            "              if (showTextCatch[fontSize][textMaxWidth][keywords] === undefined || showTextCatch[fontSize][textMaxWidth][keywords] === null) {\n" +
            "                showTextCatch[fontSize][textMaxWidth][keywords] = {};\n" +
            "              }\n" +
            "                \n" +
            "              showTextCatch[fontSize][textMaxWidth][keywords][text] = showTextObj;\n" +
            "            },\n" +
            "                 \n" +
            "            getShowTextObj: function(fontSize, textMaxWidth, keywords, text) {\n" +
            "              if (showTextCatch === undefined || showTextCatch === null) {\n" +
            "                return null;\n" +
            "              }\n" +
            "            \n" +
            "              if (showTextCatch[fontSize] === undefined || showTextCatch[fontSize] === null) {\n" +
            "                return null;\n" +
            "              }\n" +
            "                 \n" +
            "              if (showTextCatch[fontSize][textMaxWidth] === undefined || showTextCatch[fontSize][textMaxWidth] === null) {\n" +
            "                return null;\n" +
            "              }\n" +
            "            \n" +
            "              if (showTextCatch[fontSize][textMaxWidth][keywords] === undefined || showTextCatch[fontSize][textMaxWidth][keywords] === null) {\n" +
            "                return null;\n" +
            "              }\n" +
            "             \n" +
            "              if (showTextCatch[fontSize][textMaxWidth][keywords][text] === undefined || showTextCatch[fontSize][textMaxWidth][keywords][text] === null) {\n" +
            "                 return null;\n" +
            "              }\n" +
            "\n" +
            "              return showTextCatch[fontSize][textMaxWidth][keywords][text];\n" +
            "            }\n" +
            "          }\n" +
            "        }\n" +
            "      }\n" +
            "    }\n" +
            "  },\n" +
            "\n" +
            "  refresh: function(id, env, config){\n" +
            "\n" +
            "  },\n" +
            "\n" +
            "  destroy: function(id, env) {\n" +
            "\n" +
            "  }\n" +
            "})\n" +
            "";

    /**
     * The lint suppression covers ignoring the Disposable returned by subscribe below.
     */
    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain R.id.container, the parent that the search fragment is added
        // into.
        setContentView(R.layout.msgcenter_activity_search);
        // Prefers the support action bar and hides it. Only when none exists does it use the
        // framework action bar, where it enables the up arrow instead of hiding it.
        if (this instanceof AppCompatActivity && null != getSupportActionBar()) {
            //使用supportActionBar
            getSupportActionBar().hide();
        } else {
            if (null != getActionBar()) {
                getActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
        // A WXException from either call is only printed, and creation continues. Both calls share
        // one try block, so if the first throws, the second registration is skipped.
        try {
            WXSDKEngine.registerModule("MPMSearchModule", WeexSearchModule.class);
            WXSDKEngine.registerModule("MPMUtilityKitModule", WeexUtilityKitModule.class);
        } catch (WXException e) {
            e.printStackTrace();
        }

        // defer builds the single-item Observable at subscription time. The constant is emitted on
        // an IO thread and delivered to the main thread, where the registration and the fragment
        // transaction run. The fragment is therefore added after onCreate has returned.
        Observable.defer(new Callable<ObservableSource<String>>() {
            @Override
            public ObservableSource<String> call() throws Exception {
                String js = sJS;
                return Observable.just(js);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String js) throws Exception {
                        // Registers the service under "mpm-js-service" with an empty options map,
                        // before the fragment is added.
                        WXSDKEngine.registerService("mpm-js-service", js, new HashMap<String, String>(0));

                        attachSearchFragment();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The error path repeats the same registration using the constant directly
                        // and still attaches the fragment, so the page appears whether or not the
                        // chain fails.
                        WXSDKEngine.registerService("mpm-js-service", sJS, new HashMap<String, String>(0));

                        attachSearchFragment();
                    }
                });


    }

    /**
     * Reuses the search fragment already added under SEARCH_FRAGMENT_TAG, or adds a new one.
     */
    private void attachSearchFragment() {
        searchFragment = (SearchFragment) getSupportFragmentManager().findFragmentByTag(SEARCH_FRAGMENT_TAG);
        if (searchFragment == null) {
            searchFragment = new SearchFragment();
            // The transaction uses commitAllowingStateLoss because the script callbacks run
            // asynchronously and may arrive after the activity state has been saved, when a
            // plain commit would throw.
            getSupportFragmentManager().beginTransaction().add(R.id.container,
                    searchFragment, SEARCH_FRAGMENT_TAG).commitAllowingStateLoss();
        }
    }

    /**
     * Forwards to the fragment. Calling this before the asynchronous attach has set searchFragment
     * throws a NullPointerException.
     */
    public void dispatchPageWillAppearEvent() {
        searchFragment.dispatchPageWillAppearEvent();
    }

    /**
     * Empty implementation of the base class hook.
     */
    @Override
    protected void onReady() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the topmost back-stack entry and consumes the event. The search fragment
        // itself is added without addToBackStack, so with only it present the count is 0 and back
        // goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && getSupportFragmentManager().getBackStackEntryCount() > 0) {//这里退出时关闭fragment
            getSupportFragmentManager().popBackStack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean isLoginRequired() {
        // Always true, independent of any state of this activity.
        return true;
    }
}
