/*
 * Finds chat components inside an OpenContext's layers and resolves an OpenContext from an Android
 * Context or a parameter map. getAllLayers wraps each layer from the layer manager in a one-item
 * Observable and merges them. The four component getters keep only the AbsComponentGroup layers
 * and ask each one for a component, by id or, when the id is empty, by contract type. Each getter
 * keeps just the first emission. getOpenContextFromContext(Context) checks the context itself,
 * then the fragments of a FragmentActivity. It prefers the main activity's controller-owned
 * fragment manager when those classes can be loaded.
 */
package com.taobao.message.message_open_api.util;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.taobao.message.chat.api.component.chat.ChatContract;
import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.legacy.category.ComponentCategoryList;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.custom.protocol.INeedDynamicContainer;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.tao.TBMainActivity;
import com.taobao.tao.tbmaincontroller.TBMainController;
import com.taobao.tao.tbmainfragment.FragmentController;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CUtil {

    /**
     * Parameter keys; the map readers below use the literal "openContext", which matches
     * PARAM_OPEN_CONTEXT.
     */
    public static final String PARAM_CONTEXT = "context";
    public static final String PARAM_IDENTITY = "identity";
    public static final String PARAM_OPEN_CONTEXT = "openContext";
    public static FragmentManager sCompatFrgMgr;

    /**
     * Every AbsComponentGroup layer is asked for the chat component, and take(1) ends the stream
     * at the first match from any layer, disposing the other lookups; non-group layers are dropped
     * by ofType.
     */
    public static Observable<ChatContract.IChat> getChatComponent(OpenContext openContext,
                                                                  final String id){
        return getAllLayers(openContext).ofType(AbsComponentGroup.class).flatMap(new Function<AbsComponentGroup, ObservableSource<ChatContract.IChat>>() {
            @Override
            public ObservableSource<ChatContract.IChat> apply(AbsComponentGroup absComponentGroup) throws Exception {
                // A null or empty id falls back to lookup by the IChat contract class, so the
                // first layer holding any IChat wins.
                if(!TextUtils.isEmpty(id)){
                    return absComponentGroup.observeComponentById(id);
                }else{
                    return absComponentGroup.observeComponentByClass(ChatContract.IChat.class);
                }

            }
        }).take(1);
    }

    /**
     * Same layer scan as getChatComponent, resolving the message flow by id or by the IMessageFlow
     * type.
     */
    public static Observable<MessageFlowContract.IMessageFlow> getMessageFlow(OpenContext openContext,
                                                                  final String id){
        return getAllLayers(openContext).ofType(AbsComponentGroup.class).flatMap(new Function<AbsComponentGroup, ObservableSource<MessageFlowContract.IMessageFlow>>() {
            @Override
            public ObservableSource<MessageFlowContract.IMessageFlow> apply(AbsComponentGroup absComponentGroup) throws Exception {
                if(!TextUtils.isEmpty(id)){
                    return absComponentGroup.observeComponentById(id);
                }else{
                    return absComponentGroup.observeComponentByClass(MessageFlowContract.IMessageFlow.class);
                }
            }
        }).take(1);
    }

    /**
     * Same layer scan, resolving the input component by id or by the IInput type.
     */
    public static Observable<InputContract.IInput> getChatInput(OpenContext openContext,
                                                                  final String id){
        return getAllLayers(openContext).ofType(AbsComponentGroup.class).flatMap(new Function<AbsComponentGroup, ObservableSource<InputContract.IInput>>() {
            @Override
            public ObservableSource<InputContract.IInput> apply(AbsComponentGroup absComponentGroup) throws Exception {
                if(!TextUtils.isEmpty(id)){
                    return absComponentGroup.observeComponentById(id);
                }else{
                    return absComponentGroup.observeComponentByClass(InputContract.IInput.class);
                }
            }
        }).take(1);
    }

    /**
     * Same layer scan, resolving a ComponentCategoryList by id or by class.
     */
    public static Observable<ComponentCategoryList> getCategoryList(OpenContext openContext,
                                                              final String id){
        return getAllLayers(openContext).ofType(AbsComponentGroup.class).flatMap(new Function<AbsComponentGroup, ObservableSource<ComponentCategoryList>>() {
            @Override
            public ObservableSource<ComponentCategoryList> apply(AbsComponentGroup absComponentGroup) throws Exception {
                if(!TextUtils.isEmpty(id)){
                    return absComponentGroup.observeComponentById(id);
                }else{
                    return absComponentGroup.observeComponentByClass(ComponentCategoryList.class);
                }
            }
        }).take(1);
    }

    /**
     * Returns null when the key is absent; a value of another type throws ClassCastException at
     * the cast.
     */
    public static OpenContext getOpenContextFromContext(Map<String, Object> context) {
        return (OpenContext) context.get("openContext");
    }

    /**
     * Reads the same "openContext" entry but casts it to DynamicContainer, so it only works when
     * the stored object is one.
     */
    public static DynamicContainer getContainerFromContext(Map<String, Object> context) {
        return (DynamicContainer) context.get("openContext");
    }

    @Nullable
    public static OpenContext getOpenContextFromContext(Context context) {
        if (context instanceof INeedDynamicContainer) {
            return ((INeedDynamicContainer)context).getDynamicContainer();
        } else if (context instanceof FragmentActivity) {
            FragmentManager frgMgr = null;
            frgMgr = getFragmentManager(context);
            // Falls back to the activity's own support manager when the main-activity path gives
            // nothing.
            if(frgMgr == null){
                frgMgr = ((FragmentActivity)context).getSupportFragmentManager();
            }
            List<Fragment> fragments = frgMgr.getFragments();
            OpenContext oc;
            // Fragments are checked in the manager's list order, and the first non-null container
            // is returned.
            for (Fragment fragment : fragments) {
                if (fragment instanceof INeedDynamicContainer) {
                    oc = ((INeedDynamicContainer)fragment).getDynamicContainer();
                    if (oc != null) {
                        return oc;
                    }
                }
            }
        }
        return null;
    }

    /**
     * A null context produces an error stream carrying ERR_CODE_OPENCONTEXT_NULL instead of
     * throwing. Otherwise the layers are read now, at call time. For example, 3 layers give an
     * Observable that emits layers 0, 1 and 2 and then completes; 0 layers give an empty stream.
     */
    public static Observable<IComponentized> getAllLayers(OpenContext openContext) {
        if (openContext == null ) {
            return Observable.error(new CallException(ErrorCodes.ERR_CODE_OPENCONTEXT_NULL, "opencontext is null!!!"));
        } else {
            ArrayList<Observable<IComponentized>> list = new ArrayList();

            for(int i = 0; i < openContext.getLayerManager().getLayerCount(); ++i) {
                list.add(Observable.just(openContext.getLayerManager().getLayerAt(i)));
            }

            return Observable.merge(list);
        }
    }
    /**
     * Returns null unless all three main-activity classes load and the context is a TBMainActivity
     * whose controller and fragment controller are both non-null.
     */
    @Nullable
    private static FragmentManager getFragmentManager(Context context) {
        // When a class is missing, ClassNotFoundException is caught and the method returns null
        // before any of those types is touched.
        try {
            Class.forName("com.taobao.tao.TBMainActivity");
            Class.forName("com.taobao.tao.tbmaincontroller.TBMainController");
            Class.forName("com.taobao.tao.tbmainfragment.FragmentController");
        } catch (ClassNotFoundException e) {
            return null;
        }

        if ((Object) context instanceof TBMainActivity) {
            TBMainActivity activity = (TBMainActivity) (Object) context;
            TBMainController tbMainController = activity.getTBMainController();
            if (tbMainController != null) {
                FragmentController fragmentController = tbMainController.getFragmentController();
                if (fragmentController != null) {
                    return fragmentController.getFragmentManager();
                }
            }
        }

        return null;
    }
}
