/*
 * Parses the workflow JSON DSL into a WorkflowRepo of graphs keyed by workflow id, and keeps
 * static maps between page names and route URLs. The static initializer fills both maps with
 * built-in pages before any parse, and registerPage2Url adds further pairs in both directions.
 * parse deserializes the text with fastjson into WorkFlowData, then transformModelToRepo turns
 * each workflow's pages and actions into a vertex set and an edge list for
 * Workflow.WorkflowBuilder. page2Url and getPageUrlByName read the same name map and return ""
 * instead of null.
 */
package com.taobao.taopai.business.bizrouter.grap;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.bizrouter.grap.model.WorkFlowData;
import com.taobao.taopai.business.util.RouteConstants;
import com.taobao.taopai.logging.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 是work flow 的 JSON文件的解析器
 */

public class WorkflowParser {
    /**
     * Both maps are static, so every parser and every caller of page2Url and getPageUrlByName
     * shares the same entries.
     */
    private static HashMap<String,String> page2urlMap;
    private static HashMap<String, String> url2pageMap;
    /**
     * An empty name or URL is ignored; a repeated name overwrites its earlier URL, as when
     * "templateLocalSingle" is registered twice below.
     */
    public static void registerPage2Url(String pageName,String pageUrl) {
        if (!TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(pageUrl)) {
            page2urlMap.put(pageName, pageUrl);
            url2pageMap.put(pageUrl, pageName);
        }
    }
    public static String page2Url(String pageName){
        // An unknown name yields "" rather than null.
        String url = page2urlMap.get(pageName);
        return url==null?"":url;
    }
    static {
        page2urlMap=new HashMap<>(32);
        // "start" and "end" map to themselves, so these sentinel pages keep their literal names;
        // the controller's next compares a node's url with "end" to exit.
        page2urlMap.put("start", "start");
        page2urlMap.put("end", "end");
        page2urlMap.put("record", RouteConstants.socialRecordRefactorUrl);
        page2urlMap.put("videoPicker", RouteConstants.pickVideoUrl);
        page2urlMap.put("imagePicker", RouteConstants.imageGalleryUrl);
        page2urlMap.put("videoEdit", RouteConstants.videoEditUrl);
        page2urlMap.put("imageEditOld", RouteConstants.imageEditLegacyUrl);
        page2urlMap.put("videoPreview", RouteConstants.livePreviewUrl);
        page2urlMap.put("musicChoose", RouteConstants.musicUrl);
        page2urlMap.put("musicDetail", RouteConstants.otherMusicUrl);
        page2urlMap.put("clipLocal", RouteConstants.clipUrl);
        page2urlMap.put("imagePreview", RouteConstants.imagePreviewUrl);
        page2urlMap.put("merge", RouteConstants.mergeVideoUrl);
        page2urlMap.put("selectMusic", RouteConstants.selectMusicUrl);
        page2urlMap.put("musicCategory", RouteConstants.selectSubMusicUrl);
        page2urlMap.put("templateLocal", RouteConstants.templateLocalUrl);
        page2urlMap.put("templateEdit", RouteConstants.templateEditorUrl);
        page2urlMap.put("videoCover", RouteConstants.shareVideoCoverUrl);
        page2urlMap.put("imageClip", RouteConstants.imageClipUrl);


        url2pageMap = new HashMap<>(32);
        url2pageMap.put("start", "start");
        url2pageMap.put("end", "end");
        url2pageMap.put(RouteConstants.socialRecordRefactorUrl, "record");
        url2pageMap.put(RouteConstants.pickVideoUrl, "videoPicker");
        url2pageMap.put(RouteConstants.imageGalleryUrl, "imagePicker");
        url2pageMap.put(RouteConstants.videoEditUrl, "videoEdit");
        url2pageMap.put(RouteConstants.imageEditLegacyUrl, "imageEditOld");
        url2pageMap.put(RouteConstants.livePreviewUrl, "videoPreview");
        url2pageMap.put(RouteConstants.musicUrl, "musicChoose");
        url2pageMap.put(RouteConstants.otherMusicUrl, "musicDetail");
        url2pageMap.put(RouteConstants.selectSubMusicUrl, "musicCategory");
        url2pageMap.put(RouteConstants.clipUrl, "clipLocal");
        url2pageMap.put(RouteConstants.imagePreviewUrl, "imagePreview");
        url2pageMap.put(RouteConstants.mergeVideoUrl, "merge");
        url2pageMap.put(RouteConstants.selectMusicUrl, "selectMusic");
        url2pageMap.put(RouteConstants.templateLocalUrl, "templateLocal");
        url2pageMap.put(RouteConstants.templateEditorUrl, "templateEdit");
        page2urlMap.put(RouteConstants.shareVideoCoverUrl, "videoCover");
        url2pageMap.put(RouteConstants.imageClipUrl, "imageClip");

        // These pages go through registerPage2Url, so each pair is recorded in both maps with one
        // call.
        registerPage2Url("templateLocalSingle", RouteConstants.templateLocalSingleUrl);
        registerPage2Url("flatRecord", RouteConstants.flatRecordUrl);
        registerPage2Url("flatAlbum",RouteConstants.albumUrl);
        registerPage2Url("relatedGoods", RouteConstants.relatedGoodsUrl);
        registerPage2Url("templateLocalSingle",RouteConstants.templateLocalSingleUrl);
        registerPage2Url("taoLiveRecord",RouteConstants.taoliveRecordUrl);
        registerPage2Url("liveTheme",RouteConstants.liveThemeEditorUrl);

    }




    /**
     * 把json字符串解析成Workflow
     *
     * @param content 文件里的字符串
     * @return Workflow的集合
     */

    public WorkflowRepo parse(String content) {
        WorkflowRepo workFlowRepo=new WorkflowRepo();
        Log.e("botang", "parse------>" + content);
        // fastjson maps the text onto WorkFlowData, and the result is then copied into a fresh
        // repo; data without workflows gives an empty repo.
        WorkFlowData workFlowData = JSON.parseObject(content, WorkFlowData.class);
        transformModelToRepo(workFlowData,workFlowRepo);
        return workFlowRepo;
    }

    private void transformModelToRepo(WorkFlowData workFlowData,WorkflowRepo workFlowRepo){
        // Returns with the repo left empty when the data, the repo, or the workflow list is
        // missing or empty.
        if (workFlowData==null || workFlowRepo==null || workFlowData.getWorkflows()==null || workFlowData.getWorkflows().size()==0)
            return;

        for (WorkFlowData.WorkflowsBean workflowsBean : workFlowData.getWorkflows()){

            Workflow.WorkflowBuilder workFlowBuilder = new Workflow.WorkflowBuilder();//用来生成每个workflow

            // LinkedHashSet keeps first-seen order and drops duplicates: page A with an action to
            // B, then page B with an action back to A, gives vertices [A, B] and edges [A, B, a1]
            // and [B, A, a2]; a destination never listed as a page still becomes a vertex.
            LinkedHashSet<String> vertexSet = new LinkedHashSet<>();//用来装每个图的节点，就是边的起点和终点的集合
            List<String[]> edgeList = new ArrayList<>();//用来装每个图的边的信息，在图中链开两个Vertex，是当前的Vertex和下一个Vertex
            for (WorkFlowData.WorkflowsBean.PagesBean pagesBean : workflowsBean.getPages()){
                vertexSet.add(pagesBean.getName());
                for (WorkFlowData.WorkflowsBean.PagesBean.ActionsBean actionsBean : pagesBean.getActions()){
                    vertexSet.add(actionsBean.getDestination());
                    // Each edge is stored as source page, destination page, action name, in that
                    // order.
                    String[] edge = new String[]{pagesBean.getName(),actionsBean.getDestination(), actionsBean.getName()};
                    edgeList.add(edge);
                }
            }

            workFlowBuilder.addPages(vertexSet);
            workFlowBuilder.addTransitions(edgeList);
            Workflow workflow = workFlowBuilder.build();
            // The raw bean stays attached to the built workflow.
            workflow.setWorkflow(workflowsBean);

            // Keyed by workflow id, which is what getWorkflow matches a scene against; a repeated
            // id replaces the earlier workflow.
            workFlowRepo.workflowMap.put(workflowsBean.getId(),workflow);
        }

    }

    public static String getPageUrlByName(String pageName) {
        // Null or empty names return "" without touching the map.
        if (TextUtils.isEmpty(pageName))
            return "";
        String url = page2urlMap.get(pageName);
        if (url == null)
            return "";
        return url;
    }
}
