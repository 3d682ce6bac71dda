/*
 * A ListView that reads its TreeViewList attributes once, in the constructor. It copies them into
 * the tree adapter's fields whenever a tree adapter is set or collapsibility changes. Item clicks
 * are mapped from list position to tree id and passed to the adapter's handleItemClick. Any other
 * adapter is shown as a plain list, with no click handling.
 */
package renvolia.mobile.app.ui.treeview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import renvolia.mobile.app.ADDConstants;

/*
 * ListView showing a tree through an AbstractTreeViewAdapter. Its attributes (styleable
 * TreeViewList, defaults in style treeViewListStyle) set the indicator images, the indent per
 * level, the row background and whether nodes can be collapsed. A click on a node goes to the
 * adapter's handleItemClick.
 */
public class TreeViewList extends ListView {
    private boolean collapsible;
    private Drawable expandedDrawable;
    private Drawable collapsedDrawable;
    private int indentWidth;
    private int rowBackground;
    private AbstractTreeViewAdapter<?> treeAdapter;

    public TreeViewList(Context context, AttributeSet attrs) {
        // The platform listViewStyle stays the default style attribute, so the list keeps
        // ListView's themed look.
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public TreeViewList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Passing 0 as the style attribute means only TreeViewListStyle supplies defaults for
        // attributes that the XML leaves unset.
        TypedArray a = context.obtainStyledAttributes(attrs, ADDConstants.CustomR.styleable.TreeViewList(), 0,
                ADDConstants.CustomR.style.TreeViewListStyle());
        collapsible = a.getBoolean(ADDConstants.CustomR.styleable.TreeViewList_collapsible(), true);
        expandedDrawable = a.getDrawable(ADDConstants.CustomR.styleable.TreeViewList_src_expanded());
        // The bundled drawable is used when neither the XML nor the style gives one.
        if (expandedDrawable == null)
            expandedDrawable = context.getResources().getDrawable(ADDConstants.CustomR.drawable.expanded());
        collapsedDrawable = a.getDrawable(ADDConstants.CustomR.styleable.TreeViewList_src_collapsed());
        if (collapsedDrawable == null)
            collapsedDrawable = context.getResources().getDrawable(ADDConstants.CustomR.drawable.collapsed());
        // -1 marks the indent as unset; syncAdapter then keeps the adapter's own 20dp default.
        indentWidth = a.getDimensionPixelSize(ADDConstants.CustomR.styleable.TreeViewList_indent_width(), -1);
        // 0 means no row background, and the adapter then leaves each row's own background in
        // place.
        rowBackground = a.getResourceId(ADDConstants.CustomR.styleable.TreeViewList_row_background(), 0);
        a.recycle();

        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count the header views; header and footer clicks are not nodes.
                int index = position - getHeaderViewsCount();
                // For example, with one header view, position 3 becomes index 2. An index past
                // getCount() is a footer click and is ignored.
                if (treeAdapter != null && index >= 0 && index < treeAdapter.getCount())
                    treeAdapter.handleItemClick(view, treeAdapter.getTreeId(index));
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter instanceof AbstractTreeViewAdapter) {
            treeAdapter = (AbstractTreeViewAdapter<?>) adapter;
            // The sync runs before super.setAdapter, so the first rows drawn already use these
            // values.
            syncAdapter();
        } else {
            treeAdapter = null;
        }
        super.setAdapter(adapter);
    }

    public void setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
        syncAdapter();
    }

    private void syncAdapter() {
        if (treeAdapter == null)
            return;
        treeAdapter.collapsible = collapsible;
        treeAdapter.expandedDrawable = expandedDrawable;
        treeAdapter.collapsedDrawable = collapsedDrawable;
        if (indentWidth >= 0)
            treeAdapter.indentWidth = indentWidth;
        treeAdapter.rowBackground = rowBackground;
        // Rows already on screen are redrawn with the new indicator, indent and background.
        treeAdapter.notifyDataSetChanged();
    }
}
