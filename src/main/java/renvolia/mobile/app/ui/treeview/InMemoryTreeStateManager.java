/*
 * Keeps the whole tree as Node objects under a hidden root, with a Hashtable from id to node for
 * lookup. Each change discards a cached list of visible ids, and getVisibleList rebuilds that list
 * by a depth-first walk. Public methods are synchronized on the manager, so the cache and the node
 * map change together.
 */
package renvolia.mobile.app.ui.treeview;

import java.util.Hashtable;
import java.util.Vector;

/*
 * TreeStateManager that keeps the whole tree in memory.
 */
public class InMemoryTreeStateManager<T> implements TreeStateManager<T> {

    private static class Node<T> {
        T id;
        Node<T> parent;
        int level;
        boolean expanded = true;
        Vector<Node<T>> children = new Vector<Node<T>>();

        Node(T id, Node<T> parent) {
            this.id = id;
            this.parent = parent;
            // The root sits at level -1, so top-level nodes are 0 and their children are 1.
            this.level = parent == null ? -1 : parent.level + 1;
        }
    }

    /**
     * The root is never put in allNodes; getNode maps a null id to it instead.
     */
    private final Node<T> root = new Node<T>(null, null);
    private final Hashtable<T, Node<T>> allNodes = new Hashtable<T, Node<T>>();
    // Rebuilt on demand after any change
    private Vector<T> visibleCache = null;

    private Node<T> getNode(T id) {
        if (id == null)
            return root;
        Node<T> node = allNodes.get(id);
        if (node == null)
            throw new IllegalArgumentException("Node " + id + " is not in the tree");
        return node;
    }

    @Override
    public synchronized TreeNodeInfo<T> getNodeInfo(T id) {
        Node<T> node = getNode(id);
        return new TreeNodeInfo<T>(id, node.level, node.children.size() > 0, node.expanded);
    }

    @Override
    public synchronized T getParent(T id) {
        // A top-level node returns the root's null id. getParent(null) throws
        // NullPointerException, because the root has no parent.
        return getNode(id).parent.id;
    }

    @Override
    public synchronized void addNode(T parent, T newId) {
        // A null newId makes the Hashtable's containsKey throw NullPointerException.
        if (allNodes.containsKey(newId))
            throw new IllegalArgumentException("Node " + newId + " is already in the tree");
        Node<T> parentNode = getNode(parent);
        Node<T> node = new Node<T>(newId, parentNode);
        parentNode.children.addElement(node);
        allNodes.put(newId, node);
        // The returned Vector is the cache itself, so a caller still holding an earlier result
        // keeps the stale list after a change.
        visibleCache = null;
    }

    @Override
    public synchronized void expandDirectChildren(T id) {
        getNode(id).expanded = true;
        visibleCache = null;
    }

    @Override
    public synchronized void collapseChildren(T id) {
        getNode(id).expanded = false;
        visibleCache = null;
    }

    @Override
    public synchronized Vector<T> getVisibleList() {
        if (visibleCache == null) {
            visibleCache = new Vector<T>();
            addVisible(root, visibleCache);
        }
        return visibleCache;
    }

    private void addVisible(Node<T> node, Vector<T> list) {
        // A collapsed node's own id has already been added by its parent; only its descendants are
        // skipped. For example, with A holding child B and A collapsed, the list is [A].
        // Collapsing the root, through collapseChildren(null), leaves the list empty.
        if (!node.expanded)
            return;
        for (Node<T> child : node.children) {
            list.addElement(child.id);
            addVisible(child, list);
        }
    }

    @Override
    public synchronized int getVisibleCount() {
        return getVisibleList().size();
    }

    /*
     * One line per node, indented by level; "-" marks a collapsed node.
     */
    @Override
    public synchronized String toString() {
        StringBuffer sb = new StringBuffer("InMemoryTreeStateManager, nodes: " + allNodes.size());
        appendNodes(root, sb);
        return sb.toString();
    }

    private void appendNodes(Node<T> node, StringBuffer sb) {
        for (Node<T> child : node.children) {
            sb.append('\n');
            for (int i = 0; i < child.level; i++)
                sb.append("  ");
            // For example, a collapsed top-level node "a" with an expanded child "b" gives the
            // lines "-a" and "  b".
            sb.append(child.expanded ? "" : "-").append(child.id);
            appendNodes(child, sb);
        }
    }
}
