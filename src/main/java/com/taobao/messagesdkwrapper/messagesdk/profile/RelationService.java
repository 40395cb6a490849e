/*
 * Wraps a native relation service held as a raw pointer. Each public query or mutation passes the
 * pointer, its arguments and a DataCallback straight to the matching native method, converting
 * FetchStrategy to an int through FetchStrategyConvert where one is taken, and the callback
 * receives the outcome. In the other direction, the private onRelationUpdate, onRelationAdd and
 * onRelationDel methods fan change notifications out to every registered EventListener. The
 * pointer is set through setNativeObject and destroyed on replacement or finalization, while
 * identifier and type are fixed at construction and exposed through IdentifierSupport.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.internal.tool.support.IdentifierSupport;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategyConvert;
import com.taobao.messagesdkwrapper.messagesdk.model.SearchResultItem;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.NtfRelationUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.message.datasdk.ext.relation.RelationCursor;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationResult;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.SearchRelation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.SearchRelationRule;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@Keep
public class RelationService implements IdentifierSupport {
    /**
     * Zero means no native object; the public methods pass this value on without checking it, so a
     * call made before setNativeObject hands 0 to native code.
     */
    private long mNativeObject = 0l;
    private String identifier;
    private String type;
    /**
     * A copy-on-write list lets listeners be added or removed while a dispatch is running: each
     * loop iterates the snapshot taken when it started, and no ConcurrentModificationException is
     * thrown.
     */
    private List<EventListener> eventListeners = new CopyOnWriteArrayList<>();

    public RelationService(String identifier,String type) {
        this.identifier = identifier;
        this.type = type;
    }

    /**
     * The old native object is destroyed before its pointer is overwritten.
     */
    private void setNativeObject(long nativeObject) {
        if (0l != mNativeObject) {
            destroy(mNativeObject);
        }
        this.mNativeObject = nativeObject;
    }

    /**
     * Nothing is returned; the relations for the given business types are delivered to the
     * callback.
     */
    public void listAllRelations(List<String> bizTypeList, FetchStrategy fetchStrategy, DataCallback<List<Relation>> result) {
        listAllRelations(mNativeObject, bizTypeList, FetchStrategyConvert.convert(fetchStrategy), result);
    }

    public void listRelationsByCursor(RelationCursor cursor, FetchStrategy fetchStrategy, DataCallback<RelationResult> result) {
        listRelationsByCursor(mNativeObject, cursor, FetchStrategyConvert.convert(fetchStrategy), result);
    }

    /**
     * Looks up relations matching each RelationParam; both the lookup and the delivery of results
     * happen on the native side.
     */
    public void listRelationsByRelationParams(List<RelationParam> relationList, FetchStrategy fetchStrategy, DataCallback<List<Relation>> result) {
        listRelationsByRelationParams(mNativeObject, relationList, FetchStrategyConvert.convert(fetchStrategy), result);
    }

    public void addRelations(List<Relation> relationList, DataCallback<Boolean> result) {
        addRelations(mNativeObject, relationList, result);
    }

    /**
     * Unlike add and delete, which report a Boolean, the update callback receives a list of
     * RelationUpdateData.
     */
    public void updateRelation(List<RelationUpdateData> relationParam, DataCallback<List<RelationUpdateData>> result) {
        updateRelation(mNativeObject, relationParam, result);
    }

    public void deleteRelationsByParams(List<RelationParam> relationParams, DataCallback<Boolean> result) {
        deleteRelationsByParams(mNativeObject, relationParams, result);
    }

    public void deleteRelations(List<Relation> relationList, DataCallback<Boolean> result) {
        deleteRelations(mNativeObject, relationList, result);
    }

    public void searchRelation(SearchRelationRule searchRule, Map<String, Object> extendedProperty, DataCallback<List<SearchResultItem<SearchRelation>>> result) {
        searchRelation(mNativeObject, searchRule, extendedProperty, result);
    }

    /**
     * Listeners are called in registration order, and an exception thrown by one listener stops
     * delivery to the rest and propagates to the caller.
     */
    private void onRelationUpdate(List<NtfRelationUpdateData> result) {
        for (EventListener listener:eventListeners
             ) {
            listener.onRelationUpdate(result);
        }
    }

    private void onRelationAdd(List<Relation> result) {
        for (EventListener listener:eventListeners
                ) {
            listener.onRelationAdd(result);
        }
    }

    /**
     * Deletions hand listeners the RelationParam keys rather than full Relation objects.
     */
    private void onRelationDel(List<RelationParam> result) {
        for (EventListener listener:eventListeners
                ) {
            listener.onRelationDel(result);
        }
    }

    /**
     * Duplicates are kept, so a listener added twice receives each event twice, and
     * removeEventListener drops only the first occurrence.
     */
    public void addEventListener(EventListener listener) {
        eventListeners.add(listener);
    }

    public void removeEventListener(EventListener listener) {
        eventListeners.remove(listener);
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public String getType() {
        return type;
    }

    @Keep
    public interface EventListener {
        void onRelationUpdate(List<NtfRelationUpdateData> result);
        void onRelationAdd(List<Relation> result);
        void onRelationDel(List<RelationParam> result);
    }

    /**
     * Releases the native object if one is still attached, then zeroes the pointer so that it is
     * destroyed once only.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (mNativeObject != 0l) {
            destroy(mNativeObject);
            mNativeObject = 0l;
        }
    }

    private native void listAllRelations(long nativeObject, List<String> bizTypeList, int fetchStrategy, DataCallback<List<Relation>> result);

    private native void listRelationsByCursor(long nativeObject, RelationCursor cursor, int fetchStrategy, DataCallback<RelationResult> result);

    private native void listRelationsByRelationParams(long nativeObject, List<RelationParam> relationList, int fetchStrategy, DataCallback<List<Relation>> result);

    private native void addRelations(long nativeObject, List<Relation> relationList, DataCallback<Boolean> result);

    private native void updateRelation(long nativeObject, List<RelationUpdateData> relationParam, DataCallback<List<RelationUpdateData>> result);

    private native void deleteRelationsByParams(long nativeObject, List<RelationParam> relationParams, DataCallback<Boolean> result);

    private native void deleteRelations(long nativeObject, List<Relation> relationList, DataCallback<Boolean> result);

    private native void searchRelation(long nativeObject, SearchRelationRule searchRule, Map<String, Object> extendedProperty, DataCallback<List<SearchResultItem<SearchRelation>>> result);

    private native void destroy(long nativeObject);
}
