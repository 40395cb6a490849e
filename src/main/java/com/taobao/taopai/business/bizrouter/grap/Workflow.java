/*
 * Workflow graph of Step nodes together with the parsed workflow description, which getActionKind
 * reads to learn how a move between two pages is carried out. It keeps a history of nodes:
 * pushHistory records each node the cursor settles on, and countPops combines that history with
 * findPath to count how many activities to close when unwinding. The builder adds pages with their
 * URLs, then edges, then sorts, so edges count toward in-degree only for pages already added.
 */
package com.taobao.taopai.business.bizrouter.grap;

import android.app.Activity;
import android.text.TextUtils;

import com.taobao.taopai.business.bizrouter.grap.model.WorkFlowData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class Workflow extends Graph<Step> {
    private WorkFlowData.WorkflowsBean workflow;

    public void setWorkflow(WorkFlowData.WorkflowsBean workflow) {
        this.workflow = workflow;
    }

    /**
     * Requires setWorkflow first. On the entry for startPage, it matches the action against each
     * action's destination and returns that action's kind, or an empty string if none matches.
     */
    public String getActionKind(String startPage, String action) {
        List<WorkFlowData.WorkflowsBean.PagesBean> pages = workflow.getPages();
        for (WorkFlowData.WorkflowsBean.PagesBean page : pages) {
            if (page.getName().equals(startPage)) {
                List<WorkFlowData.WorkflowsBean.PagesBean.ActionsBean> actions = page.getActions();
                for (WorkFlowData.WorkflowsBean.PagesBean.ActionsBean actionBean : actions) {
                    if(action.equals(actionBean.getDestination())){
                        return actionBean.getKind();
                    }
                }
            }
        }
        return "";
    }

    public Graph.Node2<Step> nextStep(Graph.Node2<Step> node, String action) {
        return findNext(node.name, action);
    }

    /**
     * Nodes in the order the cursor reached them; a node appears at most once.
     */
    private List<Graph.Node2<Step>> history = new LinkedList();

    public void pushHistory(Graph.Node2<Step> node) {
        // Revisiting a node trims the history from the tail until that node is gone and then
        // re-adds it, so history A, B, C with B pushed becomes A, B.
        if (this.history.contains(node)) {
            while (this.history.contains(node)) {
                this.history.remove(this.history.size() - 1);
            }
        }
        this.history.add(node);
    }

    public Graph.Node2<Step> findPrevious(Graph.Node2<Step> cur, Activity activity) {
        // Among the nodes with an edge to cur, returns the first whose URL resolves to the given
        // activity's class, or null.
        List<Graph.Node2> result = findPredecessors(cur.name);
        if (result != null) {
            for (Graph.Node2 node : result) {
                if (node.data != null && !TextUtils.isEmpty(((Step) node.data).url) && ActivityMatcher.matchesActivity(((Step) node.data).url, activity)) {
                    return node;
                }
            }
        }
        return null;
    }

    public int countPops(Graph.Node2<Step> dest, Graph.Node2<Step> expected) {
        int result = 0;
        // Counts only when expected is in the history and dest is reachable from it, then counts
        // tail removals on a copy until expected is gone. Example: history A, B, C with expected B
        // takes two removals, giving 2.
        if (this.history.contains(expected) && this.findPath(expected.name, dest.name).size() > 0) {
            List<Graph.Node2<Step>> popActivity = new ArrayList();
            popActivity.addAll(history);
            while (popActivity.contains(expected)) {
                popActivity.remove(popActivity.size() - 1);
                result++;
            }
        }
        return result;
    }



    public static final class WorkflowBuilder {
        private Workflow workflow = new Workflow();

        /**
         * Each page gets a Step whose URL comes from WorkflowParser by name; launchMode stays
         * empty.
         */
        public Workflow.WorkflowBuilder addPages(HashSet<String> pageNames) {
            for (String pageName : pageNames) {
                Step step = new Step();
                step.pageName = pageName;
                step.url = WorkflowParser.getPageUrlByName(pageName);
                this.workflow.addNode(pageName, step);
            }

            return this;
        }

        public Workflow.WorkflowBuilder addTransitions(List<String[]> transitions) {
            // Each array holds source, target and label in that order; an array with fewer than
            // three elements throws.
            for (String[] transition : transitions) {
                this.workflow.addEdge(transition[0], transition[1], transition[2]);
            }

            return this;
        }

        /**
         * Must be the last call: sortNodes fills the order list that getStart, nextNode and
         * findPath read.
         */
        public Workflow build() {
            this.workflow.sortNodes();
            return this.workflow;
        }
    }
}
