/*
 * Shows a material dialog built from a title, a message and a list of button titles for calls made
 * as "toolAPI.alert.dialog". It reports the index of the chosen button, followed by onComplete.
 * Exactly two titles give a positive/negative button pair, more than two give a selectable list,
 * and fewer than two give an error. Cancelling the dialog reports 1 in both layouts. All dialog
 * work runs inside a Runnable posted through UIHandler.post, so the observer hears back
 * asynchronously.
 */
package com.taobao.message.message_open_api_adapter.api.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.uikit.extend.component.unify.Dialog.DialogAction;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItem;
import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItemType;
import com.taobao.uikit.extend.component.unify.TBButtonType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Call(name = "toolAPI.alert.dialog")
public class DialogCall implements ICall<Integer> {
  @Override
  public void call(String bizType, JSONObject param, Map<String, Object> extData, final IObserver<Integer> observer) {
    // extData must hold a Context under "context"; it becomes the dialog builder's context.
    final Context context = (Context) extData.get("context");
    // "message" is optional; only title and buttonTitles must be present.
    if (!param.containsKey("title") || !param.containsKey("buttonTitles")) {
      observer.onError(new CallException("Param is invalid!!!"));
      return;
    }

    final String title = param.getString("title");
    final String content = param.getString("message");
    final JSONArray buttonTitles = param.getJSONArray("buttonTitles");

    // The number of button titles is checked only inside the posted task, so the error for too few
    // buttons also arrives asynchronously.
    UIHandler.post(new Runnable() {
      @Override
      public void run() {
        if(buttonTitles.size() == 2) {
          // The first title becomes the positive button and reports 0; the second becomes the
          // negative button and reports 1.
          TBMaterialDialog showDialog = new TBMaterialDialog.Builder(context)
              .title(title)
              .content(content)
              .positiveText(buttonTitles.get(0).toString())
              .negativeText(buttonTitles.get(1).toString())
              .positiveType(TBButtonType.NORMAL)
              .negativeType(TBButtonType.NORMAL)
              .onPositive(new TBMaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(TBMaterialDialog d, DialogAction which) {
                  observer.onNext(0);
                  observer.onComplete();
                }
              }).onNegative(new TBMaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull TBMaterialDialog dialog, @NonNull DialogAction which) {
                  observer.onNext(1);
                  observer.onComplete();
                }
              }).build();
          // Touches outside the dialog do not dismiss it; any other cancel goes to the listener
          // below.
          showDialog.setCanceledOnTouchOutside(false);
          showDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
              // A cancel is reported the same way as pressing the negative button, with index 1.
              observer.onNext(1);
              observer.onComplete();
            }
          });
          showDialog.show();
        } else if (buttonTitles.size() > 2) {
          // Each title becomes a NORMAL list item in order, so the reported position equals its
          // index in buttonTitles; for example, the third title reports 2.
          List<TBSimpleListItem> btns = new ArrayList<>();
          for (int i = 0; i < buttonTitles.size(); i++) {
            btns.add(new TBSimpleListItem(buttonTitles.get(i).toString(), TBSimpleListItemType.NORMAL));
          }
          TBMaterialDialog showDialog = new TBMaterialDialog.Builder(context)
              .title(title)
              .content(content)
              .items(btns.toArray(new TBSimpleListItem[btns.size()]))
              .itemsCallback(new TBMaterialDialog.ListCallback() {
                @Override
                public void onSelection(TBMaterialDialog dialog, View itemView, int position, TBSimpleListItem text) {
                  observer.onNext(position);
                  observer.onComplete();
                }
              }).build();
          showDialog.setCanceledOnTouchOutside(false);
          showDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
              // In list mode a cancel also reports 1, the same value as selecting the second item.
              observer.onNext(1);
              observer.onComplete();
            }
          });
          showDialog.show();
        } else {
          // Reached for zero or one title; no dialog is shown.
          observer.onError(new CallException("At least more than two buttons"));
        }
      }
    });
  }
}
