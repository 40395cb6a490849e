/*
 * Doubly linked tree node that is also its own child list. Each node holds links to its parent,
 * first and last child, and previous and next sibling, plus a child count. appendChild,
 * removeChild, insertBefore and replaceChild update these links together. Every Node2 argument is
 * cast to DefaultNode, so any other implementation fails with ClassCastException. getChildNodes
 * returns this, so length, item and iteration all read the live child chain. The link getters are
 * marked to stay out of fastjson serialization.
 */
package com.taobao.tixel.dom.impl;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.tixel.dom.DomNodeList;
import com.taobao.tixel.dom.Node2;

import java.io.Serializable;
import java.util.Iterator;

public class DefaultNode implements Node2, DomNodeList<DefaultNode>, Serializable, Cloneable {

    /**
     * Returns the same previous-sibling link as previousSiblingNode, typed as Node2.
     */
    @JSONField(serialize = false)
    public Node2 getPreviousSibling() {
        return previousSiblingNode();
    }

    @Override
    final protected DefaultNode clone() throws CloneNotSupportedException {
        DefaultNode other = (DefaultNode) super.clone();

        other.firstChild = null;
        other.lastChild = null;

        other.previousSibling = null;
        other.nextSibling = null;
        other.parentNode = null;

        other.childCount = 0;

        return other;
    }

    @Override
    @JSONField(serialize = false)
    public Node2 getParentNode() {
        return parentNode;
    }

    @Override
    @JSONField(serialize = false)
    public Node2 getFirstChild() {
        return firstChild;
    }

    @Override
    @JSONField(serialize = false)
    public Node2 getLastChild() {
        return lastChild;
    }


    @Override
    public void appendChild(@NonNull Node2 input) {
        // Throws ClassCastException for a Node2 that is not a DefaultNode.
        DefaultNode track = (DefaultNode) input;
        DefaultNode old = track.parentNode;
        // The node is detached from its old parent first, so it never sits in two sibling chains.
        // Appending a node that is already a child of this one moves it to the end.
        if (null != old) {
            old.removeChild(track);
        }

        // An empty list makes the node both ends; otherwise it is linked after lastChild. The
        // node's own nextSibling is not written here: a detached node already has null sibling
        // links, as removeChild, replaceChild and clone leave them.
        if (null == firstChild) {
            this.firstChild = track;
            this.lastChild = track;

            this.childCount = 1;
        } else {
            lastChild.nextSibling = track;
            track.previousSibling = lastChild;
            lastChild = track;

            ++this.childCount;
        }

        track.parentNode = this;
    }

    @Override
    public void removeChild(Node2 input) {
        DefaultNode track = (DefaultNode) input;
        // Only a direct child can be removed. Any other node, a detached one included, throws
        // IllegalArgumentException.
        if (this != track.parentNode) {
            throw new IllegalArgumentException("the track is not a child");
        }

        DefaultNode before = track.previousSibling;
        DefaultNode after = track.nextSibling;

        // Splices the node out by linking its neighbours to each other. When the node sat at an
        // end, firstChild or lastChild moves inward, and removing an only child leaves both null.
        if (null != before) {
            before.nextSibling = after;
        } else {
            firstChild = after;
            if (null != firstChild) {
                firstChild.previousSibling = null;
            }
        }

        if (null != after) {
            after.previousSibling = before;
        } else {
            lastChild = before;
            if (null != lastChild) {
                lastChild.nextSibling = null;
            }
        }

        // Clearing all three links leaves the node detached, which insertBefore requires of its
        // new node.
        track.parentNode = null;
        track.nextSibling = null;
        track.previousSibling = null;

        --childCount;
    }

    @Override
    public Node2 insertBefore(Node2 newNode, Node2 before) {
        DefaultNode added = (DefaultNode) newNode;
        DefaultNode reference = (DefaultNode) before;
        // The reference must be a direct child. A null reference throws NullPointerException at
        // this field read instead of appending.
        if (this != reference.parentNode) {
            throw new IllegalArgumentException("the reference node is not a child");
        }
        // Unlike appendChild, this does not move nodes: a node that still has a parent, even this
        // one, is rejected.
        if (added.parentNode != null) {
            throw new IllegalArgumentException("the node is already attached");
        }

        // Example: with children A, B, insertBefore(X, B) sets A.next = X, X.previous = A, X.next
        // = B and B.previous = X. lastChild never changes, because X always lands before an
        // existing child.
        DefaultNode previousSibling = reference.previousSibling;
        if (previousSibling == null) {
            this.firstChild = added;
        } else {
            previousSibling.nextSibling = added;
            added.previousSibling = previousSibling;
        }

        added.parentNode = this;
        added.nextSibling = reference;
        reference.previousSibling = added;

        childCount++;
        return added;
    }

    @Override
    public Node2 replaceChild(@NonNull Node2 replacement, @NonNull Node2 current) {
        DefaultNode newChild = (DefaultNode) replacement;
        DefaultNode oldChild = (DefaultNode) current;

        // Replacing a node with itself is rejected before any link changes.
        if (oldChild == newChild) {
            throw new IllegalArgumentException("current and replacement are the same");
        }

        if (this != oldChild.parentNode) {
            throw new IllegalArgumentException("not a child");
        }

        {
            // This runs before oldChild's neighbours are read, so when both nodes share this
            // parent, removeChild has already dropped the replacement and counted it out. Example:
            // children A, B, C and replaceChild(A, C) give B, A with count 2. replaceChild itself
            // never changes childCount.
            DefaultNode oldOwner = newChild.parentNode;
            if (null != oldOwner) {
                oldOwner.removeChild(newChild);
            }
        }

        oldChild.parentNode = null;

        newChild.parentNode = this;

        // The replacement takes over oldChild's neighbours, or its firstChild or lastChild slot
        // when oldChild sat at that end.
        newChild.previousSibling = oldChild.previousSibling;
        if (null != oldChild.previousSibling) {
            oldChild.previousSibling.nextSibling = newChild;
        } else {
            firstChild = newChild;
        }

        newChild.nextSibling = oldChild.nextSibling;
        if (null != oldChild.nextSibling) {
            oldChild.nextSibling.previousSibling = newChild;
        } else {
            lastChild = newChild;
        }

        // oldChild leaves fully detached, with no parent or sibling links, and is returned.
        oldChild.previousSibling = null;
        oldChild.nextSibling = null;

        return oldChild;
    }

    @Override
    @JSONField(serialize = false)
    public int getLength() {
        // Kept up to date by the mutators, so reading it never walks the chain.
        return this.childCount;
    }

    @JSONField(serialize = false)
    public DefaultNode previousSiblingNode() {
        return previousSibling;
    }

    @JSONField(serialize = false)
    @Override
    public Node2 getNextSibling() {
        return nextSibling;
    }

    @Override
    public DefaultNode item(int number) {
        DefaultNode x = this.firstChild;
        int i = 0;
        while (i < number && x != null) {
            x = x.nextSibling;
            i++;
        }
        return x;
    }

    /**
     * Raw iterator along a sibling chain. Calling next after the end throws NullPointerException
     * when it reads nextSibling.
     */
    private static class SiblingIterator implements Iterator {

        private DefaultNode next;

        public SiblingIterator(DefaultNode start) {
            this.next = start;
        }

        public DefaultNode advance() {
            DefaultNode x = this.next;
            this.next = x.nextSibling;
            return x;
        }

        @Override
        public boolean hasNext() {
            return next != null;
        }

        @Override
        public Object next() {
            return advance();
        }
    }

    @JSONField(serialize = false)
    @Override
    public boolean hasChildNodes() {
        return childCount > 0;
    }

    @Override
    final public DefaultNode cloneNode(boolean deep) {
        // DefaultNode implements Cloneable, so clone does not throw the checked exception that the
        // catch wraps. A shallow copy has no children.
        try {
            DefaultNode other = clone();
            if (deep) {
                // Each child is cloned recursively and is born detached, so appendChild has no old
                // parent to remove. The result mirrors this subtree but shares no links with it.
                for (Node2 x : getChildNodes()) {
                    other.appendChild(x.cloneNode(true));
                }
            }
            return other;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }

    }

    @Override
    public Iterator<DefaultNode> iterator() {
        return new SiblingIterator(firstChild);
    }

    @JSONField(serialize = false)
    @Override
    public DomNodeList<DefaultNode> getChildNodes() {
        // The node itself serves as the list, so later changes to the children show up in it.
        return this;
    }

    /**
     * Number of direct children. appendChild, removeChild and insertBefore adjust it; replaceChild
     * leaves it unchanged.
     */
    private int childCount;
    /**
     * Ends of the child chain; both are null when there are no children.
     */
    private DefaultNode firstChild;
    private DefaultNode lastChild;

    /**
     * Links within the parent's child chain; null at the ends and on detached nodes.
     */
    private DefaultNode previousSibling;
    private DefaultNode nextSibling;

    /**
     * Owning node; null for a detached or top node.
     */
    private DefaultNode parentNode;

}
