/*
 * Listens to ACCS connection callbacks and logs each one at error level. onSendDataAfter keeps the
 * sent payload as text in dataIdMap, keyed by service id. onSendDataError removes the entry keyed
 * by the failing dataId and passes it, together with the dataId and service id, to slsReport.
 * slsReport builds a MonitorErrorParam under module "accs" and hands it to the configured monitor
 * adapter. The class is a lazily created process-wide singleton.
 */
package com.taobao.message.launcher.monitor;

import com.alibaba.dingtalk.accs.Connection;
import com.taobao.accs.base.TaoBaseService;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.provider.MonitorErrorParam;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PaasAccsDataMonitor implements Connection.ConnectionListener {

    private static final String TAG = "PaasMonitor";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static PaasAccsDataMonitor instance;
    /**
     * Holds at most a little over 200 payloads before being replaced wholesale in onSendDataAfter.
     */
    private Map<String,String> dataIdMap = new ConcurrentHashMap<>();

    private PaasAccsDataMonitor(){

    }

    public static PaasAccsDataMonitor getInstance(){
        // The outer check skips locking once the instance exists. The inner check, under the lock,
        // stops two threads that both saw null from each creating an instance.
        if(instance == null){
            synchronized (PaasAccsDataMonitor.class){
                if(instance == null){
                    instance = new PaasAccsDataMonitor();
                }
            }
        }
        return instance;
    }

    @Override
    public void onSendDataAfter(String serviceId, String dataId, byte[] data) {
        // Decodes the bytes with the platform default charset; a null array throws here.
        String msg = new String(data);
        MessageLog.e(TAG, " onSendDataAfter " + " " + serviceId + " " + msg);
        // Once more than 200 entries are held, the map is replaced by an empty one rather than
        // trimmed. All earlier payloads are dropped, and the current one goes into the fresh map.
        if(dataIdMap.size() > 200){
            dataIdMap = new ConcurrentHashMap<>();
        }
        dataIdMap.put(serviceId,msg);
    }

    @Override
    public void onReceived(String dataId, String tag, byte[] bytes) {
        MessageLog.e(TAG, " onReceived " + " " + dataId + " " + new String(bytes));
    }

    @Override
    public void onSendDataError(String serviceId, String dataId, int errorCode) {
        MessageLog.e(TAG, " onSendDataError | " + dataId + "| " +errorCode + " |" + serviceId);

        Map<String,Object> extMap = new HashMap<>();
        extMap.put("dataId",dataId);
        extMap.put("tag",serviceId);
        // remove returns null when no entry exists for that key, so "info" may be null in the
        // report.
        extMap.put("info",dataIdMap.remove(dataId));
        slsReport("onSendDataError",String.valueOf(errorCode),"-",extMap);
    }

    @Override
    public void onConnected(TaoBaseService.ConnectInfo connectInfo) {
        MessageLog.e(TAG, " onConnected ");
    }

    @Override
    public void onDisconnected(TaoBaseService.ConnectInfo connectInfo) {
        MessageLog.e(TAG, " onDisconnected " + (connectInfo != null?connectInfo.toString():""));
    }


    private void slsReport(String action,String errorCode, String errorMsg, Map<String, Object> extMap) {
        try{
            // Fills blanks so the report always carries a code ("-1") and a message ("-").
            if (TextUtils.isEmpty(errorCode)){
                errorCode = "-1";
            }
            if (TextUtils.isEmpty(errorMsg)){
                errorMsg = "-";
            }
            MonitorProvider monitorProvider = ConfigManager.getInstance().getMonitorAdapter();
            if (monitorProvider != null) {
                MonitorErrorParam param = new MonitorErrorParam.Builder("accs",
                        action, errorCode, errorMsg).build();
                // The downgrade config defaults to "0". When it equals "0", a trace id of "_" plus
                // the current millis is attached; any other value leaves traceId unset.
                String openSampling = ConfigCenterManager.getDownGradeConfig("PaasAccsDataMonitor","0");
                boolean isOpenSampling = TextUtils.equals(openSampling,"0");
                if (isOpenSampling){
                    param.traceId = "_"+System.currentTimeMillis();
                }
                if (extMap != null) {
                    param.extInfo = extMap;
                }
                monitorProvider.monitorError(param);
            }
        }catch(Throwable e){
            if (Env.isDebug()){
                e.printStackTrace();
            }
        }
    }

}
