/*
 * Holds the tables that map view classes to attribute and animation handlers and event-type names
 * to event handlers, and fills them with defaults in the constructor. Binding classes query the
 * class tables by walking a view's class chain, and event bindings query by type name. The three
 * click-style types share one helper that chains listeners through a view tag, so a new click
 * listener receives the one bound before it. The touch and editor-action types post their own
 * event objects to the view model's event bus.
 */
package com.taobao.message.zhouyi.databinding.binding;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.taobao.message.zhouyi.R;
import com.taobao.message.zhouyi.databinding.event.EditorActionEvent;
import com.taobao.message.zhouyi.databinding.event.TouchEvent;
import com.taobao.message.zhouyi.databinding.event.listener.MultiOnClickListener;
import com.taobao.message.zhouyi.databinding.support.BindContext;
import com.taobao.message.zhouyi.databinding.support.ViewModel;
import com.taobao.message.zhouyi.databinding.support.ViewModelPOJO;
import com.taobao.message.zhouyi.databinding.sync.AnimateSync;
import com.taobao.message.zhouyi.databinding.sync.CheckBoxSync;
import com.taobao.message.zhouyi.databinding.sync.EditTextSync;
import com.taobao.message.zhouyi.databinding.sync.ImageViewSync;
import com.taobao.message.zhouyi.databinding.sync.PlaceholderSync;
import com.taobao.message.zhouyi.databinding.sync.RatingBarSync;
import com.taobao.message.zhouyi.databinding.sync.RecyclerViewSync;
import com.taobao.message.zhouyi.databinding.sync.TextViewSync;
import com.taobao.message.zhouyi.databinding.sync.ViewSync;
import com.taobao.message.zhouyi.databinding.sync.WeexSync;
import com.taobao.message.zhouyi.databinding.view.layout.PlaceholderLayout;
import com.taobao.message.zhouyi.databinding.view.layout.WeexLayout;

import java.util.HashMap;
import java.util.Map;

public class SyncRegister {

    private Map<Class, IAttributesSync> attributeSyncMap = new HashMap<>();
    private Map<Class, IAnimateSync> animateSyncMap = new HashMap<>();
    private Map<String, IEventSync> eventSyncMap = new HashMap<>();

    public SyncRegister() {
        // The same class key may appear in both the attribute and animation tables, because
        // register places each object by the interface it implements.
        register(View.class, new AnimateSync());

        // Keys are exact classes. A subclass reaches a handler only through the callers'
        // superclass walk, and a more specific entry such as EditText wins because the walk starts
        // at the view's own class.
        register(TextView.class, new TextViewSync());
        register(ImageView.class, new ImageViewSync());
        register(EditText.class, new EditTextSync());
        register(View.class, new ViewSync());
        register(CheckBox.class, new CheckBoxSync());
        register(RatingBar.class, new RatingBarSync());

        register(RecyclerView.class, new RecyclerViewSync());
        register(PlaceholderLayout.class, new PlaceholderSync());
        register(WeexLayout.class, new WeexSync());

        // register stores event type names lower-cased, so this entry's key is onclick.
        register("onClick", new IEventSync(){

            @Override
            public void bindEvent(View view, String event, BindContext bindContext) {
                handleClickEvent(view, "onClick", event, bindContext);
            }
        });

        register("openUrl", new IEventSync(){

            @Override
            public void bindEvent(View view, String event, BindContext bindContext) {
                handleClickEvent(view, "openUrl", event, bindContext);
            }
        });

        register("userTrack", new IEventSync(){

            @Override
            public void bindEvent(View view, String event, BindContext bindContext) {
                handleClickEvent(view, "userTrack", event, bindContext);
            }
        });


        register("onTouch", new IEventSync(){
            @Override
            public void bindEvent(final View view,final String event, final BindContext bindContext) {
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View source, MotionEvent motionEvent) {
                        TouchEvent touchEvent = null;
                        // Without a position, the event carries no row index. Inside a list, the
                        // current position is read at touch time, not at bind time.
                        if (bindContext.position == null) {
                            touchEvent = new TouchEvent(source, event, bindContext.currentXpath, motionEvent);
                        }  else {
                            touchEvent = new TouchEvent(source, event, bindContext.currentXpath, bindContext.position.get(), motionEvent);
                        }
                        bindContext.iViewModel.getEventBus().post(touchEvent);
                        // Returning true consumes every touch, so the view's own touch handling,
                        // including click detection from touches, does not run.
                        return true;
                    }
                });
            }
        });

        register("onEditorAction", new IEventSync(){
            @Override
            public void bindEvent(final View view, final String event, final BindContext bindContext) {
                // Only EditText views get a listener; this type bound to any other view is
                // ignored.
                if(view instanceof EditText) {
                    ((EditText)view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                            EditorActionEvent editorActionEvent;
                            if (bindContext.position == null) {
                                editorActionEvent = new EditorActionEvent(v, event, bindContext.currentXpath, actionId);
                            } else {
                                // In a list, the event also carries the data model. The cast
                                // requires the view model to be a ViewModel, and a ViewModelPOJO
                                // is unwrapped to its inner object.
                                Object dataModel = ((ViewModel)bindContext.iViewModel).getDataModel();
                                if (dataModel instanceof ViewModelPOJO) {
                                    dataModel = ((ViewModelPOJO) dataModel).getPojo();
                                }
                                editorActionEvent = new EditorActionEvent(v, event, bindContext.currentXpath, bindContext.position.get(), actionId, dataModel);
                            }
                            bindContext.iViewModel.getEventBus().post(editorActionEvent);
                            // Returning true marks the action as handled, so the editor's default
                            // behaviour for it is skipped.
                            return true;
                        }
                    });
                }
            }
        });


    }

    public void register(Class key, Object sync) {
        // An object implementing neither interface is dropped without error, and one implementing
        // both lands only in the attribute table.
        if(IAttributesSync.class.isAssignableFrom(sync.getClass())) {
            attributeSyncMap.put(key, (IAttributesSync)sync);
        } else if(IAnimateSync.class.isAssignableFrom(sync.getClass())) {
            animateSyncMap.put(key, (IAnimateSync) sync);
        }
    }

    public void register(String key, IEventSync iEventSync) {
        // Because keys are lower-cased here, lookups must pass lower-case names; containEventType
        // and getEventSync do not convert.
        eventSyncMap.put(key.toLowerCase(), iEventSync);
    }

    public boolean containEventType(String eventType){
        return eventSyncMap.containsKey(eventType);
    }

    public IAttributesSync getAttributeSync(Class cls){
        return attributeSyncMap.get(cls);
    }

    public IAnimateSync getAnimateSync(Class cls){
        return animateSyncMap.get(cls);
    }

    public IEventSync getEventSync(String eventType) {
        return eventSyncMap.get(eventType);
    }

    public  IAttributesSync on(Class cls) {
        return attributeSyncMap.get(cls);
    }

    /**
     * Any listener stored under the click tag by an earlier click binding on this view is handed
     * to the new listener before the new one replaces it. The new listener is then stored in the
     * tag for the next binding. synchronized guards this read-then-replace on the register
     * instance.
     */
    private synchronized void handleClickEvent(final View view, String type, String event, BindContext bindContext){
        MultiOnClickListener listener = new MultiOnClickListener(type, event ,bindContext);
        Object tagObj = view.getTag(R.id.ClickEventTag);
        if(tagObj != null && tagObj instanceof View.OnClickListener) {
            listener.addSourceOnClickListener((View.OnClickListener) tagObj);
        }
        view.setOnClickListener(listener);
        view.setTag(R.id.ClickEventTag, listener);
    }

}
