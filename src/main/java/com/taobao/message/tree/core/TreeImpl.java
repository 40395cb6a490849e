/*
 * Stores a tree of content nodes in three hash maps filled by build: nodes by id, nodes by unique
 * key, and child lists by parent id, plus the single root. Build resets the maps, picks the root,
 * then feeds every node through addNodeImpl, which first fills per-type computed defaults. Queries
 * take the read lock and mutations the write lock of one ReentrantReadWriteLock; a write-lock
 * holder may also take the read lock, so mutators can call getNode internally. The maps stay null
 * until build runs, so build must come before any other node call.
 */
package com.taobao.message.tree.core;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.message.kit.util.Env;
import com.taobao.message.tree.config.TreeConfig;
import com.taobao.message.tree.core.model.ComputedDefault;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.core.model.Node;
import com.taobao.message.tree.core.model.NodeImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class TreeImpl implements Tree {

    private static final String TAG = "TreeImpl";

    /**
     * Marker put into a node's ext map once fillDefault has run on it, so later adds skip that
     * node.
     */
    private static final String KEY_DEFAULT_FILL = "__default";

    private String mTreeId;

    private String mTreeVersion;

    private TreeConfig mConfig;

    private String mIdentifier;

    private Map<String, ContentNode> mNodeMap;

    /**
     * Keyed by each node's unique key for getLinkNode; a later node with the same key replaces the
     * earlier entry.
     */
    private Map<String, ContentNode> mUniqueMap;

    /**
     * Parent id to the children added under it, in insertion order; the root sits under the string
     * key "null".
     */
    private Map<String, List<ContentNode>> mChildNodeMap;

    private ContentNode mRootNode;

    /**
     * Node type to its computed defaults; build adds to it and never clears it, so types from an
     * earlier build keep their defaults unless a later build overwrites them.
     */
    private Map<String, ComputedDefault> mComputedDefaultMap = new HashMap();

    private ReadWriteLock mReadWriteLock = new ReentrantReadWriteLock();

    public TreeImpl(String treeId, String identifier){
        this.mTreeId = treeId;
        this.mIdentifier = identifier;
    }

    @Override
    public String getTreeId() {
        return mTreeId;
    }

    @Override
    public String getTreeVersion() {
        return mTreeVersion;
    }

    @Override
    public TreeConfig getConfig() {
        return mConfig;
    }

    @Override
    public ContentNode getNode(String nodeId){
        lockRead();
        try {
            return mNodeMap.get(nodeId);
        }finally {
            unlockRead();
        }
    }

    public ContentNode getRootNode(){
        return mRootNode;
    }

    @Override
    public ContentNode getParentNode(String nodeId) {
        lockRead();
        try {
            ContentNode node = getNode(nodeId);
            if (node == null) {
                return null;
            }
            return getNode(node.getParentId());
        }finally {
            unlockRead();
        }
    }

    @Override
    public List<ContentNode> getChildNodeList(String nodeId) {
        lockRead();
        try{
            // Returns a copy, so callers may modify it without touching the tree's lists; a node
            // with no children gives null, never an empty list.
            List<ContentNode> list = new ArrayList<>();
            List<ContentNode> itemList = mChildNodeMap.get(nodeId);
            if(itemList != null){
                list.addAll(itemList);
            }
            if(list.isEmpty()){
                return null;
            }
            return list;
        }finally {
            unlockRead();
        }

    }

    @Override
    public List<ContentNode> getPathNodeList(String nodeId) {
        lockRead();
        try {
            List<ContentNode> list = new ArrayList<>();
            ContentNode node = this.getNode(nodeId);
            if (node == null) {
                return null;
            }

            // Walks parent links upward: for root R, A under R and B under A, nodeId B yields [B,
            // A, R].
            String lastNodeId = null;
            while (node != null) {
                list.add(node);
                lastNodeId = node.getNodeId();
                node = this.getParentNode(lastNodeId);
            }

            // the walk must end at the root node, otherwise the path is broken
            if (lastNodeId == null || this.getRootNode() == null
                    || !lastNodeId.equals(this.getRootNode().getNodeId())) {
                String parentId = "/N";
                if (lastNodeId != null) {
                    Node lastNode = this.getNode(lastNodeId);
                    if (lastNode != null) {
                        parentId = lastNode.getParentId();
                    }
                }
                throw new IllegalStateException("The node's parent does not exist. lastNodeId: "
                        + (lastNodeId == null ? "/N" : lastNodeId) + "parentId: " + parentId);
            }

            return list;
        }finally {
            unlockRead();
        }


    }

    @Override
    public List<ContentNode> getAllNode() {
        // Copies the values into a new list under the read lock.
        lockRead();
        try {
            return new ArrayList<>(mNodeMap.values());
        }finally {
            unlockRead();
        }
    }


    @Override
    public List<ContentNode> getLevelAllNode() {
        List<ContentNode> nodeList = new ArrayList<>();
        // Needs a built tree with a root, since the walk starts from getRootNode.
        return posVisit(getRootNode(), nodeList);
    }

    /**
     * Post-order over the child map: for R with children A and B, and C under A, the result is [C,
     * A, B, R]. Each child lookup takes the read lock on its own, so the walk is not one locked
     * snapshot.
     */
    private List<ContentNode> posVisit(ContentNode root, List<ContentNode> nodeList) {
        List<ContentNode> childList = getChildNodeList(root.getNodeId());
        if (childList != null) {
            for (ContentNode childNode : childList) {
                posVisit(childNode, nodeList);
            }
        }
        nodeList.add(root);

        return nodeList;
    }

    @Override
    public Tree addNode(List<? extends ContentNode> nodeList) {
        lockWrite();
        try {
            // A null list throws before anything is added.
            if (nodeList == null) {
                throw new IllegalArgumentException("Contains an empty node. Build Tree Error.");
            }
            // A node id already present is replaced in the id map, while its parent's child list
            // gains a second entry.
            for (ContentNode node : nodeList) {
                addNodeImpl(node);
            }
            return this;
        }finally {
            unlockWrite();
        }
    }

    @Override
    public Tree updateObjectNode(List<String> idList, List<Object> objects) {
        lockWrite();
        try {
            // Ids and objects pair by index, so objects must be at least as long as idList; an
            // unknown id or a node that is not a NodeImpl throws, leaving earlier pairs already
            // updated.
            for (int i = 0; i < idList.size(); i++) {
                ContentNode node = this.getNode(idList.get(i));
                if (node instanceof NodeImpl) {
                    ((NodeImpl) node).setObject(objects.get(i));
                    if (node.getExt() != null) {
                        node.getExt().remove("__data");
                    }
                } else {
                    throw new RuntimeException("MessageBox Stub!");
                }
            }

            return this;
        }finally{
            unlockWrite();
        }

    }

    @Override
    public Tree removeNode(List<String> idList) {
        lockWrite();
        try {
            // Unknown ids are skipped; removal does not cascade, so a removed node's children stay
            // in all three maps.
            for (String nodeId : idList) {
                removeNodeImpl(nodeId);
            }
            return this;
        }finally {
            unlockWrite();
        }
    }

    @Override
    public ContentNode getLinkNode(String uniqueKey) {
        lockRead();
        try{
            return mUniqueMap.get(uniqueKey);
        }finally {
            unlockRead();
        }
    }

    @Override
    public boolean build(String treeVersion, List<? extends ContentNode> nodeList, TreeConfig config,List<ComputedDefault> computedDefaults) {
        lockWrite();
        try {
            // Version, config and defaults are set before the maps are rebuilt, so fillDefault
            // sees this build's defaults.
            this.mTreeVersion = treeVersion;
            this.mConfig = config;
            if(computedDefaults != null){
                for(ComputedDefault computedDefault : computedDefaults){
                    mComputedDefaultMap.put(computedDefault.getNodeType(),computedDefault);
                }
            }

            initData();

            for(ContentNode node : nodeList){
                // The root is the one node whose parent id is the literal string "null"; a second
                // such node throws. Choosing it before addNode lets the check below confirm one
                // was found.
                if("null".equals(node.getParentId())){
                    if(mRootNode != null){
                        throw new IllegalArgumentException("Contains multiple root nodes. Build Tree Error. currentNodeId: "
                                + node.getNodeId() + " rootNodeId: " + mRootNode.getNodeId());
                    }
                    mRootNode = node;
                }
            }

            // addNode takes the write lock again, which the reentrant lock allows. An exception
            // from here or from the root checks leaves the tree cleared or partly filled, and
            // build never returns false.
            addNode(nodeList);
            if (mRootNode == null) {
                throw new IllegalArgumentException("The root node has not been found");
            }
            Env.isDebug();
            return true;
        }finally {
            unlockWrite();
        }
    }

    /**
     * Clears existing maps rather than replacing them, and forgets the root so build can pick a
     * new one.
     */
    private void initData() {
        if (mNodeMap == null) {
            mNodeMap = new HashMap<>(8);
        } else {
            mNodeMap.clear();
        }

        if (mUniqueMap == null) {
            mUniqueMap = new HashMap<>(8);
        } else {
            mUniqueMap.clear();
        }


        if (mChildNodeMap == null) {
            mChildNodeMap = new HashMap<>(8);
        } else {
            mChildNodeMap.clear();
        }

        mRootNode = null;
    }

    private void addNodeImpl(@NonNull ContentNode node){

        fillDefault(node);

        mNodeMap.put(node.getNodeId(), node);
        mUniqueMap.put(node.getUniqueKey(),node);

        // Children group under the parent id even if the parent has not been added yet, so node
        // order in the list does not matter.
        List<ContentNode> childList = mChildNodeMap.get(node.getParentId());
        if (childList == null) {
            childList = new ArrayList<>();
            mChildNodeMap.put(node.getParentId(), childList);
        }
        childList.add(node);
    }

    private void fillDefault(ContentNode node){
        if(node == null){
            return;
        }
        // A node with a null ext map cannot be marked, so it is filled again on each add, which
        // only touches keys still missing.
        if(node.getExt() != null){
            if(node.getExt().containsKey(KEY_DEFAULT_FILL)){
                return;
            }
        }
        Map<String,String> computedDefault = null;
        ComputedDefault defaultObj = mComputedDefaultMap.get(node.getType());
        if(defaultObj != null){
            computedDefault = defaultObj.getComputed();
        }
        if(computedDefault == null){
            return;
        }
        // Existing computed values win and null defaults are skipped: defaults {a:"1", b:null} on
        // computed {a:"x"} leave a as "x" and add nothing.
        for(String key : computedDefault.keySet()){
            if(computedDefault.get(key) == null){
                continue;
            }
            if(!node.getComputed().containsKey(key)){
                node.getComputed().put(key,computedDefault.get(key));
            }
        }
        if(node.getExt() != null){
            node.getExt().put(KEY_DEFAULT_FILL,true);
        }
    }

    private void removeNodeImpl(String nodeId){

        ContentNode node = getNode(nodeId);
        if (node == null) {
            return;
        }

        mNodeMap.remove(nodeId);
        mUniqueMap.remove(node.getUniqueKey());


        List<ContentNode> childList = mChildNodeMap.get(node.getParentId());
        if (childList != null) {
            for(int i = childList.size() - 1;i >= 0;i--){
                ContentNode contentNode = childList.get(i);
                // Matched by identity and searched from the end, so only the removed node's
                // entry is unlinked.
                if(contentNode == node){
                    childList.remove(i);
                    return;
                }
            }
        }


    }


    private boolean checkNode(@NonNull Node node) {
        return !mNodeMap.containsKey(node.getNodeId());
    }


    @Override
    public void destory() {

    }


    /**
     * Every lock call pairs with an unlock in a finally block, so an exception in a query or
     * mutation does not leave the lock held.
     */
    private void lockRead(){
        mReadWriteLock.readLock().lock();
    }

    private void unlockRead(){
        mReadWriteLock.readLock().unlock();
    }


    private void lockWrite(){
        mReadWriteLock.writeLock().lock();
    }

    private void unlockWrite(){
        mReadWriteLock.writeLock().unlock();
    }


}
