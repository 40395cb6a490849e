/*
 * Builds the emoticon picker view and fills it with page sets. The constructor adds a default set
 * built from EmoticonUtils.EXPRESSION_VALUES. loadPageSets then adds one set per requested id: it
 * looks the id up in the list from EmoticonConfig and loads the matching url through
 * EmoticonResourceManager. submitRequest sends a request whose success response supplies those ids
 * to loadPageSets. Every set routes its clicks to the single OnEmoticonClickListener, tagged
 * EmoticonType.TAOBAO for the default set and CUSTOM for the loaded ones.
 */
package com.taobao.ugc.mini.emoticon;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.taobao.android.ugc.network.UgcRequestClient;
import com.taobao.android.ugc.network.base.PublishRequest;
import com.taobao.android.ugc.network.base.PublishResponse;
import com.taobao.android.ugc.network.base.RequestListener;
import com.taobao.ugc.mini.domain.EmoticonItem;
import com.taobao.ugc.mini.domain.EmoticonListData;
import com.taobao.ugc.mini.domain.EmoticonListOutDo;
import com.taobao.ugc.mini.emoticon.entity.BottomBarEntity;
import com.taobao.ugc.mini.emoticon.entity.EmoticonEntity;
import com.taobao.ugc.mini.emoticon.entity.EmoticonSection;
import com.taobao.ugc.mini.emoticon.resource.EmoticonResourceManager;
import com.taobao.ugc.mini.emoticon.resource.domain.Emoticon;
import com.taobao.ugc.mini.emoticon.resource.domain.EmoticonSet;
import com.taobao.ugc.mini.emoticon.view.impl.DefaultBottomBarViewFactory;
import com.taobao.ugc.mini.emoticon.view.impl.EmoticonPageViewFactory;
import com.taobao.ugc.mini.emoticon.widgets.EmoticonView;
import com.taobao.ugc.mini.utils.DataUtils;
import com.taobao.ugc.mini.utils.EmoticonUtils;

import java.util.ArrayList;
import java.util.List;

public class EmoticonPanel implements RequestListener {

    private Context context;
    private EmoticonView emoticonView;
    private OnEmoticonClickListener listener;
    /**
     * Shared config singleton; its cache lets repeated loadPageSets calls skip the network once a
     * non-blank list has arrived.
     */
    private EmoticonConfig config = EmoticonConfig.getInstance();

    private EmoticonResourceManager resourceLoader;

    public EmoticonPanel(Context context) {
        this.context = context;
        this.emoticonView = new EmoticonView(context);
        resourceLoader = EmoticonResourceManager.getInstance(context);
        // The default set is added here, before any set that loadPageSets adds later.
        addDefaultPageSet();
    }

    public interface OnEmoticonClickListener {
        void onEmoticonClicked(EmoticonEntity entity, ActionType actionType, EmoticonType emoticonType);
    }

    /**
     * The listener is read when a click happens, not captured when pages are built, so setting or
     * replacing it later still affects every page; while it is null, clicks are dropped.
     */
    public void setOnEmoticonClickListener(OnEmoticonClickListener listener) {
        this.listener = listener;
    }

    /**
     * Responses come back to this panel's onSuccess and onError, so the request's data must parse
     * as EmoticonListOutDo.
     */
    public void submitRequest(PublishRequest request) {
        UgcRequestClient.getInstance().send(request, this);
    }

    public void loadPageSets(final List<String> ids) {
        // When DataUtils.isBlank reports the ids as blank, nothing is requested from the config.
        if (DataUtils.isBlank(ids)) {
            return;
        }
        config.getOrCache(new EmoticonConfig.ConfigCallback() {
            @Override
            public void onLoaded(List<EmoticonItem> items) {
                for (String id : ids) {
                    // An id missing from the config list yields a null url and is skipped. Each
                    // match starts its own resource load, so sets are added in the order their
                    // loads finish.
                    final String url = findEmoticonUrl(id, items);
                    if (!TextUtils.isEmpty(url)) {
                        resourceLoader.load(
                                url,
                                new EmoticonResourceManager.EmoticonResourceListener() {
                                    @Override
                                    public void onLoaded(EmoticonSet emoticonSet) {
                                        // The set's icon_bar becomes the bottom bar tab, and each
                                        // Emoticon's name and local path become one entity.
                                        BottomBarEntity bar = new BottomBarEntity(emoticonSet.icon_bar);
                                        List<EmoticonEntity> data = new ArrayList<EmoticonEntity>();
                                        for (Emoticon item : emoticonSet.list) {
                                            data.add(new EmoticonEntity(item.name, item.local));
                                        }
                                        // Loaded sets use 8 emoticons per page, and clicks from
                                        // them are reported as EmoticonType.CUSTOM.
                                        EmoticonSection page = new EmoticonSection.Builder()
                                                .setPageViewFactory(new EmoticonPageViewFactory())
                                                .setBottomBarViewFactory(new DefaultBottomBarViewFactory())
                                                .setBottomBarEntity(bar)
                                                .setEmoticonList(data)
                                                .setPageSize(8)
                                                .setActionListener(new EmoticonActionListener<EmoticonEntity>() {
                                                    @Override
                                                    public void onAction(EmoticonEntity entity, ActionType actionType) {
                                                        if (listener != null) {
                                                            listener.onEmoticonClicked(entity, actionType, EmoticonType.CUSTOM);
                                                        }
                                                    }
                                                })
                                                .build();
                                        emoticonView.addPageSetEmoticon(page);
                                    }

                                    @Override
                                    public void onError() {

                                    }
                                }
                        );
                    }
                }
            }

            @Override
            public void onFailure() {
                //ignore
            }
        });
    }

    /**
     * Returns the url of the first item whose id matches while ignoring case, so "ABC" matches
     * "abc". Returns null when nothing matches; an item with a null id never matches.
     */
    private String findEmoticonUrl(String id, List<EmoticonItem> items) {
        for (EmoticonItem item : items) {
            if (id.equalsIgnoreCase(item.id)) {
                return item.url;
            }
        }
        return null;
    }

    private void addDefaultPageSet() {
        List<EmoticonEntity> data = new ArrayList<EmoticonEntity>();
        // Entity i pairs EXPRESSION_VALUES[i] with the local resource for index i, so both
        // sequences must line up by index.
        for (int i = 0; i < EmoticonUtils.EXPRESSION_VALUES.length; i++) {
            data.add(new EmoticonEntity(EmoticonUtils.EXPRESSION_VALUES[i], EmoticonUtils.getEmoticonLocal(context, i)));
        }

        // The default set's tab icon is the local resource of expression 0, and this set leaves
        // page size to the builder.
        EmoticonSection defPage = new EmoticonSection.Builder()
                .setPageViewFactory(new EmoticonPageViewFactory())
                .setBottomBarViewFactory(new DefaultBottomBarViewFactory())
                .setBottomBarEntity(new BottomBarEntity(EmoticonUtils.getEmoticonLocal(context, 0)))
                .setEmoticonList(data)
                .setActionListener(new EmoticonActionListener<EmoticonEntity>() {
                    @Override
                    public void onAction(EmoticonEntity entity, ActionType actionType) {
                        if (listener != null) {
                            listener.onEmoticonClicked(entity, actionType, EmoticonType.TAOBAO);
                        }
                    }
                })
                .build();

        emoticonView.addPageSetEmoticon(defPage);
    }

    public View getView() {
        return emoticonView;
    }

    @Override
    public void onSuccess(PublishResponse response) {
        // Only the ids of the returned items are used; loadPageSets looks their urls up again
        // through EmoticonConfig.
        EmoticonListData data = JSON.parseObject(response.getData(), EmoticonListOutDo.class).getData();
        List<String> result = new ArrayList<String>();
        // A response without data or without a result adds no sets.
        if (data == null || data.result == null) {
            return;
        }
        for (EmoticonItem item : data.result) {
            result.add(item.id);
        }
        loadPageSets(result);
    }

    @Override
    public void onError(PublishResponse response) {

    }
}
