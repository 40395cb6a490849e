/*
 * Turns a JSON description of workflows into Workflow objects stored in a WorkflowMap. Two static
 * tables link short path names and page names. A static block seeds them, and each constructor
 * call adds more pairs from BeautyValueConverter.getLinkSteps(), so every instance shares the
 * tables and they only grow. parseWorkflows parses the text into WorkflowGroupModel. fillWorkflows
 * then splits each "from_to" string into two LinkNode objects, resolves each path name to its page
 * through the path table, and feeds the pair to a Workflow builder. Each built workflow is stored
 * under its model's scene name.
 */
package com.taobao.taopai.business.bizrouter.linkList;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.taobao.taopai.business.bizrouter.linkList.model.WorkflowGroupModel;
import com.taobao.taopai.business.bizrouter.linkList.model.WorkflowModel;
import com.taobao.taopai.business.util.BeautyValueConverter;
import com.taobao.taopai.business.util.RouteConstants;

import java.util.HashMap;
import java.util.List;

public class WorkflowParser {

    /**
     * Keyed by path name and read by resolvePage; a later put for the same path replaces the
     * earlier page.
     */
    private static HashMap<String, String> pathToPage = new HashMap<>(32);
    private static HashMap<String, String> pageToPath = new HashMap<>(32);

    /**
     * One path/page pair as supplied by BeautyValueConverter.getLinkSteps().
     */
    static public class LinkStep {
        String pathName;
        String pageName;
    }

    /**
     * Records the pair in both directions. An empty or null name on either side drops the whole
     * pair, and a repeated name overwrites the earlier entry in that table.
     */
    public static void addMapping(String pathName, String pageName) {
        if (TextUtils.isEmpty(pathName) || TextUtils.isEmpty(pageName)) {
            return;
        }
        pathToPage.put(pathName, pageName);
        pageToPath.put(pageName, pathName);
    }

    static {
        pathToPage.put("start", "start");
        pathToPage.put("end", "end");
        pathToPage.put("testoutput", RouteConstants.PAGE_TEST_OUTPUT);
        pathToPage.put("record", RouteConstants.PAGE_RECORD);
        pathToPage.put("recordrefactor", RouteConstants.PAGE_RECORD_REFACTOR);
        pathToPage.put("tprecord", RouteConstants.PAGE_TP_RECORD);
        pathToPage.put("preview", RouteConstants.PAGE_PREVIEW);
        pathToPage.put("previewrefactor", RouteConstants.PAGE_PREVIEW_REFACTOR);
        pathToPage.put("edit", RouteConstants.PAGE_EDIT);
        pathToPage.put("publish", RouteConstants.PAGE_PUBLISH);
        pathToPage.put("merge", RouteConstants.PAGE_MERGE);

        pageToPath.put("start", "start");
        pageToPath.put("end", "end");
        pageToPath.put(RouteConstants.PAGE_TEST_OUTPUT, "testoutput");
        pageToPath.put(RouteConstants.PAGE_RECORD, "record");
        pageToPath.put(RouteConstants.PAGE_RECORD_REFACTOR, "recordrefactor");
        pageToPath.put(RouteConstants.PAGE_PREVIEW, "preview");
        pathToPage.put(RouteConstants.PAGE_PREVIEW_REFACTOR, "previewrefactor");
        pageToPath.put(RouteConstants.PAGE_EDIT, "edit");
        pageToPath.put(RouteConstants.PAGE_PUBLISH, "publish");
        pageToPath.put(RouteConstants.PAGE_MERGE, "merge");
    }

    /**
     * External steps are applied after the static seeds, so a step reusing a seed's path name
     * overrides it for every later parse; a null list or null entries are skipped.
     */
    public WorkflowParser() {
        List<LinkStep> linkStepList = BeautyValueConverter.getLinkSteps();
        if (linkStepList == null) {
            return;
        }

        for (LinkStep l : linkStepList) {
            if (l == null)
                continue;
            addMapping(l.pathName, l.pageName);
        }
    }

    /**
     * A null map gets a fresh one; otherwise results are added into the given map, replacing any
     * workflow with the same scene name. A JSONException is printed and the map comes back without
     * new entries.
     */
    public WorkflowMap parseWorkflows(WorkflowMap flowTest, String content) {
        if (flowTest == null) {
            flowTest = new WorkflowMap();
        }

        try {
            WorkflowGroupModel groupModel = JSON.parseObject(content, WorkflowGroupModel.class);
            fillWorkflows(groupModel, flowTest);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return flowTest;
    }

    private void fillWorkflows(WorkflowGroupModel groupModel, WorkflowMap flowTest) {
        if (groupModel == null || flowTest == null) {
            return;
        }

        // A missing "workflows" field leaves this null; nothing is filled then.
        if (groupModel.workflows == null || groupModel.workflows.size() == 0) {
            return;
        }

        for (WorkflowModel model: groupModel.workflows) {
            if (model.path == null) {
                continue;
            }
            Workflow.WorkflowBuilder builder = new Workflow.WorkflowBuilder();
            for (String path: model.path) {
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                // For example "record_edit" gives ["record", "edit"], a link from the record page
                // to the edit page. In "a_b_c" only "a" and "b" are used, a string with no
                // underscore is skipped, and "_edit" fails the empty check below.
                String pages[] = path.split("_");
                if (pages.length < 2) {
                    continue;
                }
                if (TextUtils.isEmpty(pages[0]) || TextUtils.isEmpty(pages[1])) {
                    continue;
                }

                // pathName keeps the raw token even when resolvePage finds no page and returns an
                // empty string.
                LinkNode prevNode = new LinkNode();
                prevNode.pageName = resolvePage(pages[0]);
                prevNode.pathName = pages[0];

                LinkNode curNode = new LinkNode();
                curNode.pageName = resolvePage(pages[1]);
                curNode.pathName = pages[1];

                builder.addLink(prevNode, curNode);
            }
            Workflow workflow = builder.build();
            // A model whose path strings all get skipped still stores what builder.build() returns
            // with no links added.
            flowTest.workflows.put(model.sceneName, workflow);
        }
    }


    /**
     * Unknown or empty path names give an empty string rather than null, so a built node never
     * carries a null pageName.
     */
    private String resolvePage(String pageStr) {
        if (TextUtils.isEmpty(pageStr)) {
            return "";
        }

        String page = pathToPage.get(pageStr);
        if (page == null) {
            return "";
        }
        return page;
    }
}
