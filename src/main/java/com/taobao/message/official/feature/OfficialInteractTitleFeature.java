/*
 * Customises the chat header and background once the base common layer is reachable. On mount it
 * asks the layer manager for a remote transactor for that layer key. When the transactor emits, a
 * text "more" item linking to an interaction settings page is put in the header and the background
 * is set to light grey. Either interface may be missing and is then skipped, and errors are only
 * logged. The subscription is held in mDisposable and disposed on unmount.
 */
package com.taobao.message.official.feature;

import android.support.annotation.NonNull;

import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.ComponentExtension;
import com.taobao.message.container.common.layer.LayerTransactor;
import com.taobao.message.container.common.model.Action;
import com.taobao.message.container.common.model.Attr;
import com.taobao.message.container.common.model.Style;
import com.taobao.message.container.ui.component.background.BackgroundContract;
import com.taobao.message.container.ui.component.dynamic.DynamicViewVO;
import com.taobao.message.container.ui.component.header.HeaderContract;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import io.reactivex.disposables.CompositeDisposable;

@ExportExtension
public class OfficialInteractTitleFeature extends ComponentExtension<AbsComponentGroup> {
    public static final String NAME = "extension.message.official.interactTitle";
    private static final String TAG = "OfficialInteractTitleFeature";
    private CompositeDisposable mDisposable = new CompositeDisposable();

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
        mDisposable.add(LayerTransactor.createRemoteTransactor("layer.key.base.common", componentGroup.getRuntimeContext().getLayerManager())
                .subscribe(layerTransactor -> {
                    HeaderContract.Interface anInterface = layerTransactor.getRemoteInterface(HeaderContract.Interface.class);
                    if (anInterface != null) {
                        DynamicViewVO moreItem = new DynamicViewVO();
                        moreItem.attr = new Attr();
                        moreItem.attr.viewType = "text";
                        // The label is the word for "Settings" padded with three trailing spaces.
                        moreItem.attr.viewValue = "设置   ";
                        moreItem.action = new Action();
                        moreItem.action.actionType = "link";
                        // The host segment depends on the environment type: "m" when Env.getType()
                        // is 0, "wapa" for any other value.
                        String baseDomain =  Env.getType() ==0?"m":"wapa";
                        // The ${targetType}, ${targetId}, ${bizType} and ${identifier}
                        // placeholders are left literal; nothing here fills them in.
                        moreItem.action.actionValue = "https://market." + baseDomain + ".shop.example/app/mpds/Container/pages/msg_im_interact_settings?wh_weex=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}";
                        moreItem.style = new Style();
                        moreItem.style.fontSize = 30;
                        moreItem.style.fontColor = "#666666";
                        anInterface.setMoreItem(moreItem);
                    }
                    BackgroundContract.Interface backgroundInterface = layerTransactor.getRemoteInterface(BackgroundContract.Interface.class);
                    if (backgroundInterface != null) {
                        backgroundInterface.setBackground("#eeeeee");
                    }
                },throwable -> {
                    MessageLog.e(TAG, throwable.toString());
                }));
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        // Disposing the composite cancels a pending transactor request; once disposed, a
        // CompositeDisposable disposes anything added later at once.
        mDisposable.dispose();
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

}
