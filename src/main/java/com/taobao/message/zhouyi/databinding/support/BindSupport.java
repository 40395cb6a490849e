/*
 * Inflates a layout through a listener-wrapped LayoutInflater, so that each created view and its
 * XML attributes pass to an XmlAttributeParser, then runs the registered hooks on the result. Both
 * full bind methods follow the same steps: put the view model and a new SyncManager into the
 * BindContext, register the view host on the model's event bus, inflate, call the sync manager's
 * onViewCreated, then run the hooks. One shared instance holds the hook list, so a hook registered
 * once applies to every later bind.
 */
package com.taobao.message.zhouyi.databinding.support;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.kit.eventbus.EventBusException;
import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.binding.SyncManager;
import com.taobao.message.zhouyi.databinding.core.ViewCreateListenerInstaller;
import com.taobao.message.zhouyi.databinding.core.ViewCreationListener;
import com.taobao.message.zhouyi.parser.XmlAttributeParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定支持类
 *
 */
public class BindSupport {
    
    /**
     * Built eagerly, and the private constructor keeps it the only instance.
     */
    private static BindSupport instance = new BindSupport();

    public static BindSupport instance() {
        return instance;
    }

    public View bind(Activity activity, int layoutId, final IViewModel iViewModel) {
        return bind(new BindContext(activity), layoutId, iViewModel);
    }

    public View bind(final Fragment fragment, int layoutId, final IViewModel iViewModel) {
        return bind(new BindContext(fragment, fragment.getActivity()), layoutId, iViewModel);
    }

    public View bind(final BindContext bindContext, int layoutId, final IViewModel iViewModel) {
        // attachToRoot is true here, but when the context has no parentView, LayoutInflater
        // ignores the flag and returns the view unattached.
        return bind(bindContext, layoutId, iViewModel, true);
    }

    public View bind(final BindContext bindContext, int layoutId, final IViewModel iViewModel, boolean attachToRoot) {

        bindContext.iViewModel = iViewModel;
        bindContext.syncManager = new SyncManager(iViewModel);

        // An EventBusException from registration is swallowed, so inflation still goes ahead.
        try {
            iViewModel.getEventBus().register(bindContext.viewHost);
        } catch (EventBusException ebe) {
        }

        // The parser is tied to this bind's context, and each onViewCreated callback hands it the
        // new view and its attributes, so bindings are set up during inflation.
        final XmlAttributeParser parser = new XmlAttributeParser(bindContext);
        LayoutInflater layoutInflater = LayoutInflater.from(bindContext.context);
        ViewCreateListenerInstaller viewCreateListenerInstaller = new ViewCreateListenerInstaller(new ViewCreationListener() {
            @Override
            public void onViewCreated(View ov, AttributeSet attributeSet) {
                parser.performBinding(ov, attributeSet);
            }
        });

        layoutInflater = viewCreateListenerInstaller.installWith(layoutInflater);

        View view = layoutInflater.inflate(layoutId, bindContext.parentView,attachToRoot);
        // Runs only after the whole tree has been inflated, so every parser callback for this
        // layout has already happened.
        bindContext.syncManager.onViewCreated();
        // A hook that throws is logged under the tag "mvvm" and the view is still returned; any
        // hooks after it in the list are skipped, because a single catch wraps the whole loop.
        try {
            bindHook(bindContext, view);
        } catch (Exception ebe) {
            Log.e("mvvm", ebe.toString());
        }

        return view;
    }


    /**
     * Same steps as the four-argument bind, but the parent comes from viewGroup, and
     * bindContext.parentView is neither read nor changed.
     */
    public View bind(int layoutId, ViewGroup viewGroup, boolean attachToRoot, final BindContext bindContext, final IViewModel iViewModel) {
        bindContext.iViewModel = iViewModel;
        bindContext.syncManager = new SyncManager(iViewModel);

        try {
            iViewModel.getEventBus().register(bindContext.viewHost);
        } catch (EventBusException ebe) {
        }

        final XmlAttributeParser parser = new XmlAttributeParser(bindContext);
        LayoutInflater layoutInflater = LayoutInflater.from(bindContext.context);
        ViewCreateListenerInstaller viewCreateListenerInstaller = new ViewCreateListenerInstaller(new ViewCreationListener() {
            @Override
            public void onViewCreated(View ov, AttributeSet attributeSet) {
                parser.performBinding(ov, attributeSet);
            }
        });

        layoutInflater = viewCreateListenerInstaller.installWith(layoutInflater);
        View view = layoutInflater.inflate(layoutId, viewGroup, attachToRoot);
        bindContext.syncManager.onViewCreated();
        try {
            bindHook(bindContext, view);
        } catch (Exception ebe) {
            Log.e("mvvm", ebe.toString());
        }

        return view;
    }

    public interface BindHooker {
        void hook(BindContext bindContext, View view);
    }

    /**
     * Created on the first registration; while it is null there are no hooks and bindHook does
     * nothing.
     */
    private List<BindHooker> bindHookers;

    /**
     * This class offers no way to remove a hook, so each one added runs on every later bind, in
     * the order it was registered.
     */
    public void registerHooker(BindHooker bindHooker) {
        if (bindHookers == null) {
            bindHookers = new ArrayList<>();
        }
        this.bindHookers.add(bindHooker);
    }

    private void bindHook(BindContext bindContext, View view) {
        if (bindHookers != null) {
            for (BindHooker bindHooker : bindHookers) {
                bindHooker.hook(bindContext, view);
            }
        }
    }

    private BindSupport() {
    }
}
