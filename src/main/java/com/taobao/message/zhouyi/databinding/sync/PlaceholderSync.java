/*
 * Loads a layout chosen at runtime into a placeholder container and binds it to its own child view
 * model. onCreateView stores the creation event and bind context as a lifecycle model on the
 * concrete ViewModel, keyed by the container's view id. The "viewData" sync later looks that model
 * up by the same id and resolves a layout id through getViewType. It then replaces the container's
 * children with the inflated layout and pushes the bound POJO into the new child ViewModel. The
 * sync does nothing until onCreateView has stored a model for that id.
 */
package com.taobao.message.zhouyi.databinding.sync;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.zhouyi.databinding.IObserableField;
import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.binding.ISyncToView;
import com.taobao.message.zhouyi.databinding.event.AttributeEvent;
import com.taobao.message.zhouyi.databinding.support.BindContext;
import com.taobao.message.zhouyi.databinding.support.BindSupport;
import com.taobao.message.zhouyi.databinding.support.ViewModel;
import com.taobao.message.zhouyi.databinding.support.ViewModelPOJO;
import com.taobao.message.zhouyi.databinding.util.POJOBuilder;
import com.taobao.message.zhouyi.databinding.view.layout.PlaceholderModel;

public class PlaceholderSync extends ViewSync{

    private static final String TAG = PlaceholderSync.class.getSimpleName();


    @Override
    public void onCreateView(final AttributeEvent event, BindContext bindContext){

        // The view id is the key under which the model is stored and found again, so an id of 0
        // gets no placeholder.
        int viewID = event.getView().getId();
        if(viewID == 0){
            return;
        }

        // Only the concrete ViewModel offers lifecycle-model storage, so other IViewModel
        // implementations are skipped.
        if(bindContext.iViewModel == null || !(bindContext.iViewModel instanceof ViewModel)){
            return;
        }

        // The event is kept so the "viewLayout" and "viewData" attributes can be read again at
        // sync time, and the bind context is kept for inflation.
        PlaceholderModel model = new PlaceholderModel();

        model.attributeEvent = event;
        model.bindContext = bindContext;

        ((ViewModel)bindContext.iViewModel).setLifecycleModel(viewID, model);
    }

    @Override
    public void buildSyncs() {
        super.buildSyncs();

        bind("viewData", new ISyncToView() {
            @Override
            public void syncToView(View view, String prop, IViewModel viewModel, Object data) {

                // The bound value must be a ViewModelPOJO, because its getPojo() result is what
                // feeds the child view model.
                Object attrValue = AttributeUtil.getAttrValue(prop, viewModel);

                if (attrValue == null) {
                    return;
                }

                int viewID = view.getId();
                if(viewID == 0){
                    return;
                }

                if(!(attrValue instanceof ViewModelPOJO)){
                    return;
                }

                if(!(viewModel instanceof ViewModel)){
                    return;
                }

                // This is the model stored by onCreateView under the same id; a null result means
                // that step never ran for this view.
                PlaceholderModel placeholderModel = (PlaceholderModel) ((ViewModel)viewModel).getLifecycleModel(viewID);

                if(placeholderModel == null){
                    return;
                }

                // The layout expression comes as raw attribute text from the stored creation
                // event, not from the prop being synced.
                Object placeholderLayout = placeholderModel.attributeEvent.getValueXPath("viewLayout");
                Object placeholderData = AttributeUtil.getAttrValue("viewData", placeholderModel.attributeEvent, viewModel);

                if(TextUtils.isEmpty((String)placeholderLayout) || placeholderData == null){
                    return;
                }

                // getViewType returns 0 when no layout can be resolved, and that value is passed
                // on to bind unchanged.
                int type = getViewType(placeholderLayout, placeholderData,
                        placeholderModel.bindContext);

                // A fresh ViewModel is made on every sync, so the bindings of the previous child
                // are not reused.
                ViewModel itemViewModel = new ViewModel();

                ViewGroup placeholderView = (ViewGroup) view;

                // Old children are removed so the container holds only the layout inflated by this
                // sync.
                if(placeholderView.getChildCount()>0){
                    placeholderView.removeAllViews();
                }

                View inflate = BindSupport.instance().bind(type, placeholderView, false,
                        placeholderModel.bindContext, itemViewModel);

                // The inflated view is attached here, after bind has returned it.
                placeholderView.addView(inflate);

                // Data is pushed after the view is attached, so the child's bindings receive the
                // POJO's current values.
                itemViewModel.updateData(((ViewModelPOJO)attrValue).getPojo());

            }
        });

    }

    /**
     * Resolves a layout id. Text without "$" is treated as a layout name, e.g. "item_card" goes to
     * getLayoutId. Text containing "$" is used whole as a key into the data's observable fields,
     * e.g. "$layout". Returns 0 for non-String input, a missing field, a null value or an empty
     * name.
     */
    public int getViewType(Object viewType, Object data, BindContext bindContext) {
        if(!(viewType instanceof String)) return 0;
        String itemLayoutPress = (String) viewType;

        if(itemLayoutPress.indexOf("$") == -1){
            return AttributeUtil.getLayoutId(itemLayoutPress,bindContext.context);
        }

        IObserableField fieldObserable;

        // Plain data objects are wrapped by POJOBuilder so their fields can be looked up the same
        // way as a ViewModelPOJO's.
        if(!(data instanceof ViewModelPOJO)){
            fieldObserable = POJOBuilder.build(data).getObFields().get(itemLayoutPress);
        }else{
            fieldObserable = ((ViewModelPOJO)data).getObFields().get(itemLayoutPress);
        }

        if(fieldObserable == null || fieldObserable.get() == null){
            return 0;
        }

        // An Integer field value is taken to be a layout id already and is returned as is.
        if(fieldObserable.get() instanceof Integer){
            return (int)fieldObserable.get();
        }

        // Any non-Integer field value is cast to String and resolved as a layout name.
        String layoutStr = (String) fieldObserable.get();

        if(TextUtils.isEmpty(layoutStr)){
            return 0;
        }

        return AttributeUtil.getLayoutId(layoutStr,bindContext.context);
    }

}
