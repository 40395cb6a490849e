/*
 * Chat extension that, once mounted, attaches the official menu component to the OfficialFeedLayer
 * and uses its view as the layer's footer. componentDidMount first runs injection to fill
 * mMenuComponent. Only when injection emits a result does it subscribe for the OfficialFeedLayer,
 * so the layer is handled after the injection step.
 */
package com.taobao.message.official.component.menu;

import android.support.annotation.NonNull;

import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.Component;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.annotation.model.InjectHelper;
import com.taobao.message.container.annotation.model.InjectResult;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.official.OfficialFeedLayer;

import io.reactivex.functions.Consumer;

@ExportExtension
public class OfficialMenuFeature extends ChatBizFeature{

    /**
     * Carries the same component name that OfficialMenuFeature$$Binder looks up and assigns into
     * this field. It stays null until that assignment happens.
     */
    @Component(name = "component.message.official.menu")
    public OfficialMenuComponent mMenuComponent;

    /**
     * Set when the layer is observed; null before that.
     */
    OfficialFeedLayer mOfficialFeedLayer;

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
    }

    @Override
    public void componentDidMount() {
        super.componentDidMount();
        InjectHelper.inject(this,mComponent.getRuntimeContext()).subscribe(new Consumer<InjectResult>() {
            @Override
            public void accept(InjectResult injectResult) throws Exception {
                // The nested subscription starts the layer lookup only after injection has
                // emitted, so mMenuComponent has already been through injection when the layer
                // arrives.
                observeComponentByClass(OfficialFeedLayer.class).subscribe(new Consumer<OfficialFeedLayer>() {
                    @Override
                    public void accept(OfficialFeedLayer officialFeedLayer) {
                        mOfficialFeedLayer = officialFeedLayer;
                        // assembleComponent is passed mMenuComponent even if it is null. Only the
                        // footer step is guarded, so without a menu component the layer gets no
                        // footer view.
                        mOfficialFeedLayer.assembleComponent(mMenuComponent);
                        if (mMenuComponent != null){
                            mOfficialFeedLayer.setFooterView(mMenuComponent.getUIView());
                        }
                    }
                });
            }
        });

    }

    @NonNull
    @Override
    public String getName() {
        // Returns a fixed extension name, distinct from the component name used for injection.
        return "extension.message.chat.officialMenu";
    }
}
