package com.taobao.taopai.business.bizrouter.grap;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.bizrouter.grap.model.WorkFlowData;
import com.taobao.taopai.business.util.PageUrlConstants;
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
     * Static maps shared by every parser instance. Entries added through registerPage2Url persist
     * for the life of the process.
     */
    private static HashMap<String,String> page2urlMap;
    private static HashMap<String, String> url2pageMap;
    public static void registerPage2Url(String pageName,String pageUrl) {
        // Empty names or urls are ignored, so neither map ever gets an empty key.
        if (!TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(pageUrl)) {
            page2urlMap.put(pageName, pageUrl);
            url2pageMap.put(pageUrl, pageName);
        }
    }
    public static String page2Url(String pageName){
        String url = page2urlMap.get(pageName);
        return url==null?"":url;
    }
    static {
        page2urlMap=new HashMap<>(32);
        page2urlMap.put("start", "start");
        page2urlMap.put("end", "end");
        page2urlMap.put("record", PageUrlConstants.SOCIAL_VIDEO_RECORD_REFACTOR_PAGE_URL);
        page2urlMap.put("videoPicker", PageUrlConstants.PICK_VIDEO_PAGE_URL);
        page2urlMap.put("imagePicker", PageUrlConstants.IMAGE_GALLERY_PAGE_URL);
        page2urlMap.put("videoEdit", PageUrlConstants.VIDEO_PREVIEW_AND_EDIT_URL);
        page2urlMap.put("imageEditOld", PageUrlConstants.IMAGE_EDIT_OLD_PAGE_URL);
        page2urlMap.put("videoPreview", PageUrlConstants.LIVE_PREVIEW_PAGE_URL);
        page2urlMap.put("musicChoose", PageUrlConstants.SELECT_MUSIC_PAGE_URL);
        page2urlMap.put("musicDetail", PageUrlConstants.OTHER_MUSIC_PAGE_URL);
        page2urlMap.put("clipLocal", PageUrlConstants.VIDEO_CLIP_PAGE_URL);
        page2urlMap.put("imagePreview", PageUrlConstants.IMAGE_PREVIEW_PAGE_URL);
        page2urlMap.put("merge", PageUrlConstants.MERGE_VIDEO_PAGE_URL);
        page2urlMap.put("selectMusic", PageUrlConstants.SELECT_MUSIC_URL);
        page2urlMap.put("musicCategory", PageUrlConstants.SUB_MUSIC_PAGE_URL);
        page2urlMap.put("templateLocal", PageUrlConstants.TEMPLATE_LOCAL);
        page2urlMap.put("templateEdit", PageUrlConstants.TEMPLATE_EDIT);
        page2urlMap.put("videoCover", PageUrlConstants.SHARE_VIDEO_COVER_PAGE_URL);
        page2urlMap.put("imageClip", PageUrlConstants.IMAGE_CLIP_PAGE_URL);


        url2pageMap = new HashMap<>(32);
        url2pageMap.put("start", "start");
        url2pageMap.put("end", "end");
        url2pageMap.put(PageUrlConstants.SOCIAL_VIDEO_RECORD_REFACTOR_PAGE_URL, "record");
        url2pageMap.put(PageUrlConstants.PICK_VIDEO_PAGE_URL, "videoPicker");
        url2pageMap.put(PageUrlConstants.IMAGE_GALLERY_PAGE_URL, "imagePicker");
        url2pageMap.put(PageUrlConstants.VIDEO_PREVIEW_AND_EDIT_URL, "videoEdit");
        url2pageMap.put(PageUrlConstants.IMAGE_EDIT_OLD_PAGE_URL, "imageEditOld");
        url2pageMap.put(PageUrlConstants.LIVE_PREVIEW_PAGE_URL, "videoPreview");
        url2pageMap.put(PageUrlConstants.SELECT_MUSIC_PAGE_URL, "musicChoose");
        url2pageMap.put(PageUrlConstants.OTHER_MUSIC_PAGE_URL, "musicDetail");
        url2pageMap.put(PageUrlConstants.SUB_MUSIC_PAGE_URL, "musicCategory");
        url2pageMap.put(PageUrlConstants.VIDEO_CLIP_PAGE_URL, "clipLocal");
        url2pageMap.put(PageUrlConstants.IMAGE_PREVIEW_PAGE_URL, "imagePreview");
        url2pageMap.put(PageUrlConstants.MERGE_VIDEO_PAGE_URL, "merge");
        url2pageMap.put(PageUrlConstants.SELECT_MUSIC_URL, "selectMusic");
        url2pageMap.put(PageUrlConstants.TEMPLATE_LOCAL, "templateLocal");
        url2pageMap.put(PageUrlConstants.TEMPLATE_EDIT, "templateEdit");
        // This entry is written into page2urlMap with url and name swapped, and url2pageMap gets
        // no videoCover entry; keep that in mind before relying on either map for videoCover.
        page2urlMap.put(PageUrlConstants.SHARE_VIDEO_COVER_PAGE_URL, "videoCover");
        url2pageMap.put(PageUrlConstants.IMAGE_CLIP_PAGE_URL, "imageClip");

        // Entries registered here must keep both maps consistent. templateLocalSingle is
        // registered twice, which is harmless because put overwrites the same value.
        registerPage2Url("templateLocalSingle", PageUrlConstants.TEMPLATE_LOCAL_SINGLE);
        registerPage2Url("flatRecord", PageUrlConstants.FLAT_RECORD);
        registerPage2Url("flatAlbum",PageUrlConstants.FLAT_ALBUM);
        registerPage2Url("relatedGoods", PageUrlConstants.RELATED_GOODS);
        registerPage2Url("templateLocalSingle",PageUrlConstants.TEMPLATE_LOCAL_SINGLE);
        registerPage2Url("taoLiveRecord",PageUrlConstants.TAOLIVE_RECORD);
        registerPage2Url("liveTheme",PageUrlConstants.LIVE_THEME);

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
        // fastjson maps the JSON onto WorkFlowData. If the result is null or has no workflows, the
        // returned repo is empty rather than null.
        WorkFlowData workFlowData = JSON.parseObject(content, WorkFlowData.class);
        transformModelToRepo(workFlowData,workFlowRepo);
        return workFlowRepo;
    }

    private void transformModelToRepo(WorkFlowData workFlowData,WorkflowRepo workFlowRepo){
        if (workFlowData==null || workFlowRepo==null || workFlowData.getWorkflows()==null || workFlowData.getWorkflows().size()==0)
            return;

        for (WorkFlowData.WorkflowsBean workflowsBean : workFlowData.getWorkflows()){

            Workflow.Builder workFlowBuilder = new Workflow.Builder();//用来生成每个workflow

            // A LinkedHashSet removes duplicate page names while keeping their first-seen order,
            // so vertices are added in DSL order.
            LinkedHashSet<String> vertexSet = new LinkedHashSet<>();//用来装每个图的节点，就是边的起点和终点的集合
            List<String[]> edgeList = new ArrayList<>();//用来装每个图的边的信息，在图中链开两个Vertex，是当前的Vertex和下一个Vertex
            for (WorkFlowData.WorkflowsBean.PagesBean pagesBean : workflowsBean.getPages()){
                vertexSet.add(pagesBean.getName());
                for (WorkFlowData.WorkflowsBean.PagesBean.ActionsBean actionsBean : pagesBean.getActions()){
                    vertexSet.add(actionsBean.getDestination());
                    // Each edge is held as {source page, destination page, action name}, and the
                    // builder relies on this order.
                    String[] edge = new String[]{pagesBean.getName(),actionsBean.getDestination(), actionsBean.getName()};
                    edgeList.add(edge);
                }
            }

            workFlowBuilder.addVertexs(vertexSet);
            workFlowBuilder.addEdges(edgeList);
            Workflow workflow = workFlowBuilder.build();
            workflow.setWorkflowBean(workflowsBean);

            // Workflows are keyed by id, and a later workflow with the same id replaces the
            // earlier one.
            workFlowRepo.workflowMap.put(workflowsBean.getId(),workflow);
        }

    }

    /**
     * Never returns null: an empty or unknown name gives "".
     */
    public static String getPageUrlByName(String pageName) {
        if (TextUtils.isEmpty(pageName))
            return "";
        String url = page2urlMap.get(pageName);
        if (url == null)
            return "";
        return url;
    }
}
