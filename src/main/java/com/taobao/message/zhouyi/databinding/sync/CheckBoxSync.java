/*
 * Adds two-way binding of a CheckBox's "checked" attribute on top of the TextView bindings: the
 * view side sets the checked state from a Boolean value, and the model side writes user toggles
 * back into the observable field.
 */
package com.taobao.message.zhouyi.databinding.sync;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.taobao.message.zhouyi.databinding.IObserableField;
import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.binding.ISyncToModel;
import com.taobao.message.zhouyi.databinding.binding.ISyncToView;

public class CheckBoxSync extends TextViewSync {

    @Override
    public void buildSyncs() {

        // Parent bindings are added first; binding "checked" afterwards registers that name in
        // both maps.
        super.buildSyncs();

        bind("checked", new ISyncToView() {
            @Override
            public void syncToView(View view, String xpath, IViewModel iViewModel, Object changeData) {
                Object attrValue = AttributeUtil.getAttrValue(xpath, iViewModel);

                // Null and non-Boolean values leave the checked state unchanged.
                if (attrValue == null) {
                    return;
                }

                if (attrValue instanceof Boolean) {
                    ((CheckBox) view).setChecked((boolean) attrValue);
                }
            }
        }).bind("checked", new ISyncToModel() {
            @Override
            public void bind(View view, String xpath, IViewModel iViewModel) {
                IObserableField obserableField = iViewModel.getValue(xpath);

                // Only a field marked for double binding gets a listener, so one-way fields never
                // receive user toggles.
                if (obserableField == null || !obserableField.isDoubbleBinding()) {
                    return;
                }
                CheckBox checkBox = (CheckBox) view;

                // setOnCheckedChangeListener replaces any earlier listener, so rebinding does not
                // stack listeners.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        obserableField.set(isChecked);
                    }
                });
            }
        });

    }
}
