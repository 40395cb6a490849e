/*
 * Directed graph with named nodes kept in insertion order; each node holds its outgoing edges as a
 * singly linked list of labelled edges. Nodes are added first, then edges, and then sortNodes
 * copies the nodes into order. getStart, nextNode, indexOf and findPath read only order, so they
 * see nothing until sortNodes has run. findNext and findPredecessors walk the edge lists through
 * nodesByName.
 */
package com.taobao.taopai.business.bizrouter.grap;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 类功能：实现有向图结构
 */
public class Graph<E> {

    /**
     * 根据每个节点的名字存储顶点
     */
    Map<String, Node2> nodesByName = new LinkedHashMap();
    /**
     * Snapshot of nodesByName in insertion order, filled by sortNodes; its positions are the
     * indices findPath uses for its visited array.
     */
    List<Node2> order = new LinkedList();

    public void addNode(String nodeName, E data) {
        // A repeated name replaces the earlier node, which drops that node's edges and its
        // in-degree.
        Node2 node = new Node2(nodeName, data, null);
        nodesByName.put(nodeName, node);
    }

    /**
     * 添加从source到target的边
     */
    public void addEdge(String source, String target, String label) {
        Node2 src = nodesByName.get(source);
        // An edge may name a source that was never added; it gets a node with null data.
        if (src == null) {
            src = new Node2(source, (Graph.Edge) null);
            nodesByName.put(source, src);
        }
        Node2 desc = nodesByName.get(target);
        // In-degree counts only edges added after the target node exists; an edge to an unknown
        // target is still stored but not counted.
        if (desc != null) {
            desc.inDegree++;
        }
        Edge newEdge = new Edge(target, label, null);
        if (src.edges == null) {
            src.edges = newEdge;
        } else {
            Edge es;
            // Walks to the tail so edges keep the order they were added in, and that order decides
            // which edge findNext picks first.
            for (es = src.edges;
                 es.next != null;
                 es = es.next) ;
            es.next = newEdge;
        }
    }

    public Node2 findNext(String curPageName, String action) {
        Node2 curNode = this.nodesByName.get(curPageName);
        // Precondition: curPageName names a node in nodesByName.
        Edge curEdge = curNode.edges;
        while (curEdge != null) {
            // An empty action takes the first edge in added order, otherwise the first edge whose
            // label equals the action. The result is null if no edge matches or the target name
            // has no node.
            if (action.equals("") || curEdge.label.equals(action)) {
                return this.nodesByName.get(curEdge.target);
            }
            curEdge = curEdge.next;
        }
        return null;
    }

    public List<Node2> findPredecessors(String pageName) {
        List<Node2> predecessors = new ArrayList();
        for (Map.Entry<String, Node2> entry : this.nodesByName.entrySet()) {
            Node2 node = entry.getValue();
            Edge curEdge = node.edges;
            while (curEdge != null) {
                // A node with two edges to pageName is added to the list twice.
                if (curEdge.target.equals(pageName)) {
                    predecessors.add(node);
                }
                curEdge = curEdge.next;
            }
        }
        return predecessors;
    }

    public Node2 getStart() {
        // Returns the second node in order and skips the first; with nodes added as A, B, C this
        // returns B.
        if (this.order.size() > 1) {
            return this.order.get(1);
        }
        return null;
    }

    public Node2 nextNode(String name) {
        int i = 0;
        // Linear scan by name; if the name is absent, i ends at size() and the check below returns
        // null.
        while (i < this.order.size() && !name.equals(this.order.get(i).name)) {
            i++;
        }
        // Returns the node after the match in order, or null when the match is the last node.
        if (i + 1 < this.order.size()) {
            return this.order.get(i + 1);
        }
        return null;
    }

    public void sortNodes() {
        Iterator iterator = this.nodesByName.entrySet().iterator();
        while (iterator.hasNext()) {
            this.order.add(((Node2) ((Map.Entry) iterator.next()).getValue()));
        }
        iterator = this.order.iterator();
        while (iterator.hasNext()) {
            Log.e("graph", "sort--->" + ((Node2) iterator.next()).name);
        }
        logEdges();
    }


    /**
     * Breadth-first search from source over order indices. It returns the source and every node
     * visited before dest first appears as an edge target, not just the nodes on the route.
     * Example: with edges A->B, A->C and B->D, findPath(A, D) returns [A, B, C, D].
     */
    public List<Node2> findPath(String source, String dest) {
        boolean found = false;
        boolean[] visted = new boolean[order.size()];
        List<Node2> resultPath = new ArrayList();
        for (int i = 0; i < order.size(); i++) {
            visted[i] = false;
        }
        LinkedList<Integer> indexQueue = new LinkedList();
        int begin = indexOf(source);
        // An unknown source gives an empty list.
        if (begin == -1) {
            return resultPath;
        }
        if (!visted[begin]) {
            visted[begin] = true;
            resultPath.add(this.order.get(begin));
            indexQueue.addLast(begin);
            // Breadth-first: the indices are used as a FIFO queue.
            while (indexQueue.size() != 0) {
                int index = indexQueue.removeFirst();
                Node2 curNode = this.order.get(index);
                Edge curEdge = curNode.edges;
                while (curEdge != null) {
                    int curIndex = indexOf(curEdge.target);
                    // A target name with no node in order stops the scan of this node's remaining
                    // edges.
                    if (curIndex == -1) {
                        break;
                    }
                    if (!visted[curIndex]) {
                        visted[curIndex] = true;
                        resultPath.add(this.order.get(curIndex));
                        indexQueue.addLast(curIndex);
                    }
                    // This check comes after the visit, so dest is already in the list the first
                    // time it is seen; clearing the queue ends the outer loop.
                    if (dest.equals(curEdge.target)) {
                        indexQueue.clear();
                        found = true;
                        break;
                    }
                    curEdge = curEdge.next;
                }
            }
        }
        // If dest was never reached, the visited nodes are discarded, so callers can test size() >
        // 0 for reachability.
        if (!found) {
            resultPath.clear();
        }
        return resultPath;
    }

    /**
     * Returns the position of the first node in order with this name, or -1 if there is none.
     */
    public int indexOf(String name) {
        int i = 0;
        boolean find = false;
        while (i < this.order.size()) {
            if (name.equals(this.order.get(i).name)) {
                find = true;
                break;
            }
            i++;
        }
        if (find) {
            return i;
        }
        return -1;
    }

    public void logEdges() {
        for (Map.Entry<String, Node2> entry : this.nodesByName.entrySet()) {
            Node2 node = entry.getValue();
            Edge e = node.edges;
            while (e != null) {
                String content = node.name + " 指向 " + e.target + " 权值为：" + e.label;
                e = e.next;
            }
        }
    }

    /**
     * Outgoing edge holding the target node's name, the label matched by findNext, and the next
     * edge from the same source.
     */
    private static final class Edge {
        private String target;
        private String label;
        private Edge next;

        Edge(String target, String label, Edge next) {
            this.target = target;
            this.label = label;
            this.next = next;
        }
    }

    /**
     * Vertex holding its name, the count of counted incoming edges, the head of its edge list and
     * its payload.
     */
    public static final class Node2<ET> {
        public String name;
        public int inDegree = 0;
        public Edge edges;
        public ET data;

        /**
         * Constructor used by addEdge for nodes created implicitly; data stays null.
         */
        public Node2(String name, Graph.Edge edges) {
            this.name = name;
            this.edges = edges;
        }

        Node2(String name, ET data, Edge edges) {
            this.name = name;
            this.data = data;
            this.edges = edges;
        }
    }
}
