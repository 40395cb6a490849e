/*
 * Adds view-to-model binding for an EditText's "text" attribute: after every edit the whole
 * current text is written into the bound observable field, marked with the "SyncToModel" source.
 */
package com.taobao.message.zhouyi.databinding.sync;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.taobao.message.zhouyi.databinding.IObserableField;
import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.binding.ISyncToModel;

public class EditTextSync extends TextViewSync {

    @Override
    public void buildSyncs() {

        super.buildSyncs();

        bind("text", new ISyncToModel() {
            @Override
            public void bind(View view, String xpath,IViewModel iViewModel) {
                // Unlike CheckBoxSync, there is no double-binding check; any existing field gets
                // the watcher.
                final IObserableField obserableField = iViewModel.getValue(xpath);

                if(obserableField == null){
                   return;
                }

                final EditText editText = (EditText)view;

                // The view tag holds the watcher added by the last bind; removing it first keeps
                // repeated binds from stacking watchers that would each write to the field. This
                // takes over the EditText's tag for the watcher.
                Object tag =  editText.getTag();

                if((tag != null) && (tag instanceof TextWatcher)){

                    editText.removeTextChangedListener((TextWatcher)tag);
                }


               TextWatcher textWatcher =  new TextWatcher() {
                   @Override
                   public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                   }

                   @Override
                   public void onTextChanged(CharSequence s, int start, int before, int count) {

                   }

                   @Override
                   public void afterTextChanged(Editable s) {
                       // Reads the full text from the view rather than the Editable argument, and
                       // marks the write with the "SyncToModel" source.
                       obserableField.set(editText.getText().toString(),"SyncToModel");
                   }
               };

                editText.addTextChangedListener(textWatcher);
                editText.setTag(textWatcher);


            }
        });
    }
}
