/*
 * Executes one sync command payload held as a JSON string. When msgType is 3, the payload is a
 * full-link drag request, which goes to the monitor adapter only when typeId, startTime and
 * endTime are all nonzero. Any other msgType is deserialized as a Command and posted as event
 * "1000001" on the registered CommandService. The task reports completion after empty or
 * unparseable input, after a missing monitor adapter, and after either kind of command is handled.
 */
package com.taobao.message.launcher.init.sync.datatype.imcmd;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.ext.command.Command;
import com.taobao.message.datasdk.ext.command.CommandService;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.FullLinkDragParam;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.sync_sdk.common.TaskContext;
import com.taobao.message.sync_sdk.executor.inter.BaseTask;

import java.util.Map;

public class CommandTask extends BaseTask {

    private static final String TAG = "CommandTask";

    private String userId;
    private String command;

    public CommandTask(String userId, String command) {
        this.userId = userId;
        this.command = command;
    }

    @Override
    public void execute(TaskContext context, Map<String, Object> extras) {
        // An empty or null payload has nothing to run, so the task completes right away.
        if (TextUtils.isEmpty(command)) {
            context.onComplete();
            return;
        }
        JSONObject jsonObject = null;
        try {
            // A parse failure leaves jsonObject null, and the check below ends the task.
            jsonObject = JSON.parseObject(command);
        } catch (Exception e) {
            // do nothing
        }
        if (jsonObject == null) {
            context.onComplete();
            return;
        }
        // This local int shadows the command field, which is why the raw string is reached later
        // as this.command.
        int command = ValueUtil.getInteger(jsonObject, "msgType");
        if (command == 3) {
            int typeId = ValueUtil.getInteger(jsonObject, "typeId", 0);
            String traceType = ValueUtil.getString(jsonObject, "traceType", null);
            long startTime = ValueUtil.getLong(jsonObject, "startTime", 0L);
            long endTime = ValueUtil.getLong(jsonObject, "endTime", 0L);
            String notifyId = ValueUtil.getString(jsonObject, "notifyId", null);
            MessageLog.e(TAG, "typeId = " + typeId + ",traceType = " + traceType + ",startTime = " + startTime + ",endTime = " + endTime);
            // For example, typeId 5, startTime 1000 and endTime 0 skip the drag entirely, and the
            // task still completes at the end.
            if (typeId != 0 && startTime != 0 && endTime != 0) {
                //start drag
                FullLinkDragParam fullLinkDragParam = new FullLinkDragParam(typeId,traceType,this.userId, startTime,  endTime, notifyId);
                MonitorProvider monitorProvider = ConfigManager.getInstance().getMonitorAdapter();
                if (monitorProvider == null){
                    MessageLog.e(TAG, "monitorProvider is null");
                    // With no monitor adapter the task is still reported complete before returning.
                    context.onComplete();
                    return;
                } else{
                    monitorProvider.dragFullLink(fullLinkDragParam);
                }
            }
        } else {
            //not drag command,send event
            try {
                // The whole payload is parsed again, this time as a Command object.
                Command cmd = JSON.parseObject(this.command, Command.class);
                CommandService commandService = GlobalContainer.getInstance().get(CommandService.class);
                if (commandService != null) {
                    // When no CommandService is registered, the command is dropped without
                    // logging.
                    commandService.postEvent(Event.obtain("1000001", null, cmd));
                }
            } catch (Exception e) {
                // Parse or post failures are only logged, and completion still follows.
                MessageLog.e(TAG, Log.getStackTraceString(e));
            }
        }
        context.onComplete();
    }
}
