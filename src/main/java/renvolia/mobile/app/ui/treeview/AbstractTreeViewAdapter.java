package renvolia.mobile.app.ui.treeview;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import renvolia.mobile.app.ADDConstants;

/*
 * List adapter over the visible nodes of a tree. Each row is the tree_list_item_wrapper layout:
 * the expand/collapse indicator, indented by the node's level, and the child view that the
 * subclass creates and updates.
 */
public abstract class AbstractTreeViewAdapter<T> extends BaseAdapter {

    private final Activity activity;
    private final TreeStateManager<T> treeStateManager;
    private final int numberOfLevels;
    // Set by TreeViewList from its attributes
    boolean collapsible = true;
    Drawable expandedDrawable;
    Drawable collapsedDrawable;
    int indentWidth;
    int rowBackground;

    public AbstractTreeViewAdapter(Activity activity, TreeStateManager<T> treeStateManager, int numberOfLevels) {
        this.activity = activity;
        this.treeStateManager = treeStateManager;
        this.numberOfLevels = numberOfLevels;
        this.indentWidth = Math.round(20 * activity.getResources().getDisplayMetrics().density);
    }

    public Activity getActivity() {
        return activity;
    }

    public TreeStateManager<T> getManager() {
        return treeStateManager;
    }

    /*
     * The id of the node shown at position.
     */
    public T getTreeId(int position) {
        return treeStateManager.getVisibleList().elementAt(position);
    }

    @Override
    public int getCount() {
        return treeStateManager.getVisibleCount();
    }

    @Override
    public Object getItem(int position) {
        return getTreeId(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /*
     * The action of a node, for subclasses whose rows carry one; none by default.
     */
    public String getAction(TreeNodeInfo<T> treeNodeInfo) {
        return null;
    }

    /*
     * The row background of a node; null keeps the list's row background (or the row's own).
     */
    public Drawable getBackgroundDrawable(TreeNodeInfo<T> treeNodeInfo) {
        return null;
    }

    public abstract View getNewChildView(TreeNodeInfo<T> treeNodeInfo);

    public abstract View updateView(View view, TreeNodeInfo<T> treeNodeInfo);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TreeNodeInfo<T> nodeInfo = treeStateManager.getNodeInfo(getTreeId(position));
        LinearLayout layout;
        FrameLayout frame;
        if (convertView == null) {
            layout = (LinearLayout) activity.getLayoutInflater().inflate(ADDConstants.CustomR.layout.tree_list_item_wrapper(), null);
            frame = (FrameLayout) layout.findViewById(ADDConstants.CustomR.id.treeview_list_item_frame());
            frame.addView(getNewChildView(nodeInfo));
        } else {
            layout = (LinearLayout) convertView;
            frame = (FrameLayout) layout.findViewById(ADDConstants.CustomR.id.treeview_list_item_frame());
            updateView(frame.getChildAt(0), nodeInfo);
        }
        Drawable background = getBackgroundDrawable(nodeInfo);
        if (background != null)
            layout.setBackgroundDrawable(background);
        else if (rowBackground != 0)
            layout.setBackgroundResource(rowBackground);

        // The indicator is indented by the level. A leaf of a tree with several levels keeps an
        // invisible indicator, so its text lines up with its siblings'; a flat list has none.
        View imageLayout = layout.findViewById(ADDConstants.CustomR.id.treeview_list_item_image_layout());
        imageLayout.setPadding(indentWidth * nodeInfo.getLevel(), 0, 0, 0);
        ImageView image = (ImageView) layout.findViewById(ADDConstants.CustomR.id.treeview_list_item_image());
        if (nodeInfo.isWithChildren() && collapsible) {
            image.setImageDrawable(nodeInfo.isExpanded() ? expandedDrawable : collapsedDrawable);
            image.setVisibility(View.VISIBLE);
        } else if (numberOfLevels > 1) {
            image.setImageDrawable(collapsedDrawable);
            image.setVisibility(View.INVISIBLE);
        } else {
            image.setVisibility(View.GONE);
        }
        layout.setTag(nodeInfo.getId());
        return layout;
    }

    /*
     * A click on a node with children shows or hides them, when the list is collapsible.
     */
    public void handleItemClick(View view, Object id) {
        @SuppressWarnings("unchecked")
        T treeId = (T) id;
        TreeNodeInfo<T> info = treeStateManager.getNodeInfo(treeId);
        if (info.isWithChildren() && collapsible) {
            if (info.isExpanded())
                treeStateManager.collapseChildren(treeId);
            else
                treeStateManager.expandDirectChildren(treeId);
            notifyDataSetChanged();
        }
    }
}
