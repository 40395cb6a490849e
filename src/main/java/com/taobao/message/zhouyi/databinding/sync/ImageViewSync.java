/*
 * Binds an ImageView's "src" attribute, loading network and "local" resource images through the
 * shared image adapter with optional placeholder, error and effect settings. onCreateView stores
 * an ImageModel holding the attribute event and bind context in the view model under the view id;
 * the "src" syncer fetches it by that id to read the sibling phenix* attributes. A view with a
 * nonzero id in a ViewModel must therefore have gone through onCreateView before its src is
 * synced. Values are classified as network, then local, then an Integer resource id.
 */
package com.taobao.message.zhouyi.databinding.sync;

import android.view.View;
import android.widget.ImageView;

import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.MVVM;
import com.taobao.message.zhouyi.databinding.binding.ISyncToView;
import com.taobao.message.zhouyi.databinding.event.AttributeEvent;
import com.taobao.message.zhouyi.databinding.support.BindContext;
import com.taobao.message.zhouyi.databinding.support.ViewModel;
import com.taobao.message.zhouyi.databinding.util.StringUtil;
import com.taobao.message.zhouyi.databinding.view.ImageModel;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.tao.log.TLog;

import java.util.HashMap;

public class ImageViewSync extends ViewSync {

    private static final String TAG = ImageViewSync.class.getSimpleName();

    /**
     * Network markers are tested first, so a value matching both lists loads as a network image.
     */
    private static String[] IMG_INTERNET_HOST = new String[]{"https", "http", "//", "file"};
    private static String[] IMG_LOCAL_HOST = new String[]{"local"};

    @Override
    public void onCreateView(AttributeEvent attributeEvent, BindContext bindContext){

        int viewID = attributeEvent.getView().getId();

        // A view without an id cannot key the stored model, so nothing is stored and the src
        // syncer also skips all phenix attributes.
        if(viewID == 0){
            return;
        }

        // Only the concrete ViewModel can hold lifecycle models.
        if(bindContext.iViewModel != null  && bindContext.iViewModel instanceof ViewModel){

            ImageModel image = new ImageModel();
            image.attributeEvent = attributeEvent;
            image.bindContext = bindContext;

            ((ViewModel)bindContext.iViewModel).setLifecycleModel(viewID,image);
        }

    }
    @Override
    public void buildSyncs() {
        super.buildSyncs();

        bind("src", new ISyncToView() {
            @Override
            public void syncToView(View view, String xpath, final IViewModel iViewModel, Object changeData) {

                Object attrValue = AttributeUtil.getAttrValue(xpath, iViewModel);

                if (attrValue == null) {
                    return;
                }

                final ImageView imageView = (ImageView) view;

                String uri = attrValue.toString();
                // Defaults when no attribute supplies a value: effect type 0 means no effect, and
                // -1 is passed to the adapter for placeholder and error.
                int effectsType = 0;
                HashMap<String, String> effectsParams = null;
                AttributeEvent attributeEvent;
                int placeHold = -1;
                int error = -1;

                int viewID = view.getId();
                // Mirrors the onCreateView condition, so the stored ImageModel is looked up only
                // where one could have been stored.
                if (viewID != 0&&  iViewModel instanceof ViewModel) {

                    ImageModel image = (ImageModel) ((ViewModel)iViewModel).getLifecycleModel(viewID);

                    attributeEvent = image.attributeEvent;

                    Object effects = AttributeUtil.getAttrValue("phenixEffects", attributeEvent, iViewModel);

                    if(effects != null) {
                        // The effect value must be integer text or NumberFormatException escapes.
                        // Type 1 reads radius and margin, 2 stroke ratio and colour, 3 blur
                        // radius; any other nonzero type gets an empty params map. Only non-null
                        // values are added, as strings.
                        effectsType = Integer.parseInt(effects.toString());

                        if (effectsType != 0) {

                            effectsParams = new HashMap<>();

                            switch (effectsType) {
                                case 1:
                                    Object radius = AttributeUtil.getAttrValue("phenixRadius", attributeEvent, iViewModel);
                                    if (radius != null) {
                                        effectsParams.put("phenixRadius", String.valueOf(radius));
                                    }

                                    Object margin = AttributeUtil.getAttrValue("phenixMargin", attributeEvent, iViewModel);
                                    if (margin != null) {
                                        effectsParams.put("phenixMargin", String.valueOf(margin));
                                    }

                                    break;
                                case 2:
                                    Object strokeRatio = AttributeUtil.getAttrValue("phenixStrockRatio", attributeEvent, iViewModel);
                                    if (strokeRatio != null) {
                                        effectsParams.put("phenixStrockRatio", String.valueOf(strokeRatio));
                                    }

                                    Object strokeColor = AttributeUtil.getAttrValue("phenixStrockColor", attributeEvent, iViewModel);
                                    if (strokeColor != null) {
                                        effectsParams.put("phenixStrockColor", String.valueOf(strokeColor));
                                    }



                                    break;
                                case 3:
                                    Object blurRadius = AttributeUtil.getAttrValue("phenixBlurRadius", attributeEvent, iViewModel);
                                    if (blurRadius != null) {
                                        effectsParams.put("phenixBlurRadius", String.valueOf(blurRadius));
                                    }

                                    break;
                            }

                        }

                    }

                    // Placeholder and error must also be integer text; a non-integer throws an
                    // uncaught NumberFormatException.
                    Object placeHoldObject = AttributeUtil.getAttrValue("phenixPlaceHold",attributeEvent,iViewModel);
                    if(placeHoldObject != null){
                        placeHold = Integer.parseInt(String.valueOf(placeHoldObject));
                    }

                    Object errorObject = AttributeUtil.getAttrValue("phenixError",attributeEvent,iViewModel);
                    if(errorObject != null){
                        error = Integer.parseInt(String.valueOf(errorObject));
                    }

                }


                if (StringUtil.containHost(uri, IMG_INTERNET_HOST)) {

                    // Effect type 0 picks the adapter overload without effect arguments.
                    if (effectsType == 0) {
                        MVVM.instance().getImageAdapter().bindImage(imageView, uri, placeHold, error);
                    } else {
                        MVVM.instance().getImageAdapter().bindImage(imageView, uri, placeHold, error, effectsType, effectsParams);
                    }

                } else if (StringUtil.containHost(uri, IMG_LOCAL_HOST)) {
                    try {
                        String resUri = "res://" + imageView.getContext().getPackageName() + "/" + Integer.parseInt(uri.replace(IMG_LOCAL_HOST[0], ""));

                        if (effectsType == 0) {
                            MVVM.instance().getImageAdapter().bindImage(imageView, SchemeInfo.wrapFile(resUri), placeHold, error);
                        } else {
                            MVVM.instance().getImageAdapter().bindImage(imageView, SchemeInfo.wrapFile(resUri), placeHold, error, effectsType, effectsParams);
                        }

                    } catch (NumberFormatException e) {
                        TLog.loge(TAG, "you have set a unformatable value to bind a local image", e);
                    } catch (Exception e) {
                        TLog.loge(TAG, "you have set a unformatable value to bind a local image", e);
                    }
                } else if (attrValue instanceof Integer ) {
                     imageView.setImageResource((int)attrValue);
                }
            }
        });
    }


}
