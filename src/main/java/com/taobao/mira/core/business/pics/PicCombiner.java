/*
 * Uploads two pairs of pictures, each a combined image and its source frame, and reports all four
 * URLs in one send-pics request. start builds four slots in the order combined 0, source 0,
 * combined 1, source 1, and starts an upload for each as soon as it is added. Every upload
 * callback marks its slot done and calls trySend, which sends only when all four slots are done
 * and each pair has at least one URL. The slots list and the LiveContext passed to start are
 * shared by all four callbacks.
 */
package com.taobao.mira.core.business.pics;

import android.text.TextUtils;

import com.taobao.mira.core.AlgoEngineAdapter;
import com.taobao.mira.core.adapter.listener.SessionEvent;
import com.taobao.mira.core.adapter.listener.SessionInfo;
import com.taobao.mira.core.adapter.listener.SessionListener;
import com.taobao.mira.core.adapter.listener.StringProvider;
import com.taobao.mira.core.config.Analytics;
import com.taobao.mira.core.utils.NetUtils;
import com.taobao.mira.core.context.LiveContext;
import com.taobao.mira.core.frame.PicResult;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PicCombiner {
    private List<PicResult> picList;
    private String itemId;
    private String contentId;
    private int sourceType;
    /**
     * Created on the first upload and reused for every later slot of this combiner.
     */
    private AlgoEngineAdapter uploader;
    private List<PicSlot> slots;
    /**
     * One upload: the picture's path, the URL it came back as, its pair index 0 or 1, and whether
     * any callback has fired for it.
     */
    static class PicSlot {
        String sourceUrl;
        String resultUrl;
        int index;
        boolean done;
    }

    public void start(String itemId, String contentId, List<PicResult> picList, final LiveContext context, int type) {
        this.itemId = itemId;
        this.contentId = contentId;
        this.picList = picList;
        this.sourceType = type;
        // With any count other than exactly two no slots are made, so trySend never sends; type
        // becomes the request's genFrom value.
        if (picList != null && picList.size() == 2) {
            slots = new ArrayList<PicSlot>();
            //成功生成的图片
            for (int i = 0; i < 2; i++) {
                PicSlot item = new PicSlot();
                item.sourceUrl = picList.get(i).url;
                item.index = i;
                item.done = false;
                slots.add(item);
                // The upload starts inside the loop, so a callback can run trySend before all four
                // slots exist; the size check of 4 there prevents an early send.
                uploadSlot(item,context);

                PicSlot originItem = new PicSlot();
                originItem.sourceUrl = picList.get(i).originUrl;
                originItem.index = i;
                originItem.done = false;
                slots.add(originItem);
                uploadSlot(originItem,context);
            }

        }
    }

    private void trySend(final LiveContext context){
        // A pair passes if either of its two URLs is present; e.g. slot 0 without a URL and slot 1
        // with one still sends, and pic1 is then null.
        if (slots != null && slots.size() == 4 && slots.get(0).done && slots.get(1).done && slots.get(2).done && slots.get(3).done &&
                !(TextUtils.isEmpty(slots.get(0).resultUrl) && TextUtils.isEmpty(slots.get(1).resultUrl))&&
                !(TextUtils.isEmpty(slots.get(2).resultUrl) && TextUtils.isEmpty(slots.get(3).resultUrl))) {
            MtopMediaplatformLiveTimemovingSendPicsRequest listView = new MtopMediaplatformLiveTimemovingSendPicsRequest();
            // accountId takes the live info's liveId and liveId takes the session key.
            listView.setAccountId(context.getLiveInfo().liveId);
            listView.setContentId(contentId);
            listView.setContentType("item");
            // Turns sourceType into its decimal string, e.g. 1 becomes "1".
            listView.setGenFrom(sourceType+"");
            listView.setItemId(itemId);
            listView.setLiveId(context.getSessionInfo().sessionKey);
            // Slot order maps index 0 to pic1, 1 to originPic1, 2 to pic2 and 3 to originPic2.
            listView.setPic1(slots.get(0).resultUrl);
            listView.setPic2(slots.get(2).resultUrl);
            listView.setOriginPic1(slots.get(1).resultUrl);
            listView.setOriginPic2(slots.get(3).resultUrl);

            Analytics.trackClick("CombinationImageSuccess",null,context);
            // No listener is passed, so the outcome of the request is not observed here.
            TLiveAdapter.getInstance().getNetworkAdapter().request(NetUtils.convertToNetRequest(listView));
        }
    }

    private void uploadSlot(final PicSlot slot, final LiveContext context){
        // A slot with an empty path gets no callback and its done flag stays false, so trySend
        // never sends for this combiner.
        if (TextUtils.isEmpty(slot.sourceUrl)) {
            return;
        }
        if(uploader==null){
            uploader=new AlgoEngineAdapter();
        }
        // The task id is the slot's path; the other session fields are fixed values.
        uploader.intercept(new SessionInfo() {
            @Override
            public String getTaskId() {
                return slot.sourceUrl;
            }

            @Override
            public String getSessionId() {
                return "pelrerix";
            }

            @Override
            public String getUrl(){
                return ".jpg";
            }

            @Override
            public Map<String, String> getExtras() {
                return null;
            }
        }, new SessionListener() {
            @Override
            public void onSessionStart(SessionInfo taskId) {

            }

            @Override
            public void onSessionData(SessionInfo sessionInfo, StringProvider value) {
                // done is set whether or not a value arrived, so a failed upload still counts
                // toward the four.
                slot.done = true;
                if(value==null || value.getValue()==null){
                    trySend(context);
                }else {
                    slot.resultUrl = value.getValue();

                    // The local file is deleted only after a non-null result; after a null result
                    // it is kept.
                    File f = new File(slot.sourceUrl);
                    if (f.exists()) {
                        f.delete();
                    }
                    trySend(context);
                }
            }

            @Override
            public void onSessionEnd(SessionInfo sessionInfo) {
                // End and update events also mark the slot done, so any of data, end or update
                // completes it, while error, stop and pause leave it pending.
                slot.done = true;
                trySend(context);
            }

            @Override
            public void onSessionStop(SessionInfo sessionInfo) {

            }

            @Override
            public void onSessionPause(SessionInfo sessionInfo) {

            }

            @Override
            public void onSessionResume(SessionInfo sessionInfo) {

            }

            @Override
            public void onSessionError(SessionInfo sessionInfo, int errorCode) {

            }

            @Override
            public void onSessionUpdate(SessionInfo sessionInfo, SessionEvent event) {
                slot.done = true;
                trySend(context);
            }
        }, null);
    }
}
