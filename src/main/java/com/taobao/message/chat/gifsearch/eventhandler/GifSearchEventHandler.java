/*
 * Debounces GIF search requests. Each handle() call wraps the work in a Runnable and queues it in
 * one static TimeBuffer with a delay of 300, and the buffer's callback runs only the last Runnable
 * of each batch it delivers. When it runs, the Runnable merges the triggering event's data and the
 * action's data into one JSON object. It then dispatches a Command named by sourceName and
 * commandName, unless a gate in the Runnable returns first.
 */
package com.taobao.message.chat.gifsearch.eventhandler;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.core.ActionDispatcher;
import com.taobao.message.lab.comfrm.ext.ActionExtKt;
import com.taobao.message.lab.comfrm.inner2.Command;
import com.taobao.message.lab.comfrm.inner2.CommandHandler;
import com.taobao.message.lab.comfrm.inner2.EventHandler;
import com.taobao.message.lab.comfrm.inner2.ServiceProvider;
import com.taobao.message.lab.comfrm.util.TimeBuffer;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.List;
import java.util.Map;

public class GifSearchEventHandler implements EventHandler {

  public static final String ID = "eventhandler.message.chat.gifSearch";

  /**
   * Static, so one buffer and one 300 delay are shared by every instance of this handler.
   */
  private static final TimeBuffer<Runnable> debounceHelper =
      new TimeBuffer<>(
          false,
          300, //最近一次请求延迟查询的时间
          new TimeBuffer.LastItemMergeFunction<>(),
          new DataCallback<List<Runnable>>() {
            @Override
            public void onData(List<Runnable> data) {
              if (data != null && !data.isEmpty()) {
                // Earlier Runnables in the batch are dropped, so only the most recent request in a
                // burst is searched.
                Runnable runnable = data.get(data.size() - 1);
                runnable.run();
              }
            }

            @Override
            public void onComplete() {}

            @Override
            public void onError(String errorCode, String errorMsg, Object postData) {}
          });

  @Override
  public void handle(
      Action action,
      ActionDispatcher actionDispatcher,
      CommandHandler commandHandler,
      ServiceProvider serviceProvider) {
    // The lambda captures action and commandHandler and reads their data only when the buffer
    // fires, after the delay.
    Runnable runnable =
        () -> {
          String sourceName = ActionExtKt.getStringFromData(action, "sourceName");
          String commandName = ActionExtKt.getStringFromData(action, "commandName");
          if (TextUtils.isEmpty(sourceName) || TextUtils.isEmpty(commandName)) {
            return;
          }
          JSONObject paramJson = new JSONObject();
          // The context's "event" entry holds the originating Action, and its map data forms the
          // base of the parameters.
          Action eventAction = action.getContext() == null ? null : (Action) action.getContext().get("event");
          Object eventData = eventAction == null ? null : eventAction.getData();
          if (eventAction != null && eventData != null && eventData instanceof java.util.Map) {
            paramJson.putAll((Map) eventData);
          }
          // handler中加入action的data
          Object actionData = action.getData();
          // The action data is merged second, so on a shared key it overrides the event value,
          // e.g. event keyword "a" and action keyword "ab" give "ab".
          if (actionData != null && actionData instanceof Map) {
            paramJson.putAll((Map) actionData);
          }
          String overViewSelect = ValueUtil.getString(paramJson, "overViewSelect");
          boolean isInitText = Boolean.TRUE.equals(paramJson.get("isInitTxt"));
          // Only an empty overViewSelect, "1" or "-1" lets the search run, e.g. "0" returns
          // without a command, as does an isInitTxt of Boolean true.
          boolean shouldOverviewTxt =
              TextUtils.isEmpty(overViewSelect)
                  || TextUtils.equals(overViewSelect, "1")
                  || TextUtils.equals(overViewSelect, "-1");
          if (isInitText || !shouldOverviewTxt) {
            return;
          }
          Command command =
              new Command.Build(sourceName, commandName).data(paramJson).build();
          // The merged JSON becomes the command's data, so the command sees both the event's keys
          // and the action's keys.
          commandHandler.handle(command);
        };
    debounceHelper.produce(runnable);
  }
}
