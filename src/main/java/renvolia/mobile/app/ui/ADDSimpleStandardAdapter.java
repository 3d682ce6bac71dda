/*
 * Tree-view adapter that draws rows from an ADDTable's description and action lists, using the
 * node id as the list index. updateView colours each row by tree level and action, sets its
 * HTML-decoded description, and binds a hidden checkbox tagged with the node id. Checkbox changes
 * add the id to, or remove it from, the selected set supplied by the caller. Clicking a leaf
 * toggles its checkbox and passes the id to the table's handleClick, while clicking a parent goes
 * to the base class's handling. Backgrounds alternate by id parity for single-level tables and by
 * level otherwise.
 */
package renvolia.mobile.app.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import renvolia.mobile.app.ADDConstants;
import renvolia.mobile.app.ui.treeview.AbstractTreeViewAdapter;
import renvolia.mobile.app.ui.treeview.TreeNodeInfo;
import renvolia.mobile.app.ui.treeview.TreeStateManager;

import java.util.Set;

public class ADDSimpleStandardAdapter extends AbstractTreeViewAdapter<Long> 
{
	ADDTable _table = null;
	public ADDSimpleStandardAdapter(
			ADDTable table
			, Set<Long> selectedIds
            , TreeStateManager<Long> treeStateManager
            , int numberOfLevels) {
		super(table._activity, treeStateManager, numberOfLevels);
		// Keeps the caller's set itself, so selection changes are visible to the caller.
		this.selected = selectedIds;
		_table = table;
	}
	
	/**
	 * Reads the node id from the checkbox tag that updateView sets.
	 */
	private final CompoundButton.OnCheckedChangeListener onCheckedChange = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			Long id = (Long) buttonView.getTag();
			changeSelected(isChecked, id);
		}
	};

	private final Set<Long> selected;
	private void changeSelected(boolean isChecked, Long id) {
		if (isChecked) {
			selected.add(id);
		} else {
			selected.remove(id);
		}		
	}

	private Spanned getDescription(long id) {
		// The node id, cast to int, indexes eleDesc. The stored string is parsed as HTML.
		String desc = (String) _table.eleDesc.get((int) id);
		return Html.fromHtml(desc);
	}
	
	@Override
	public String getAction(TreeNodeInfo<Long> treeNodeInfo) {
		int id = (int) treeNodeInfo.getId().longValue();
		return (String) _table.elementsAction.get(id);
	}

	@Override
	public View getNewChildView(TreeNodeInfo<Long> treeNodeInfo) {
		LinearLayout viewLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(ADDConstants.CustomR.layout.demo_list_item(), null);
		return updateView(viewLayout, treeNodeInfo);
	}

	@Override
	public LinearLayout updateView(View view, TreeNodeInfo<Long> treeNodeInfo) {
		LinearLayout viewLayout = (LinearLayout) view;
		TextView descriptionView = (TextView) viewLayout.findViewById(ADDConstants.CustomR.id.demo_list_item_description());
		TextView levelView = (TextView) viewLayout.findViewById(ADDConstants.CustomR.id.demo_list_item_level());
		int id = (int) treeNodeInfo.getId().longValue();
		String action = (String) _table.elementsAction.get(id);
		
		
		// Branch order sets precedence: a level-0 row in a multi-level table is bold black even if
		// its action is "End". For example, a level-3 row with action "End" is red, because the
		// "End" check comes before the level checks.
		if (_table.LEVEL_NUMBER != 1 && treeNodeInfo.getLevel() == 0)
		{
			descriptionView.setTypeface(Typeface.DEFAULT_BOLD);
			descriptionView.setTextColor(Color.BLACK);
		}else if (action.equalsIgnoreCase("End"))
		{
			descriptionView.setTypeface(Typeface.DEFAULT);
			descriptionView.setTextColor(Color.rgb(184, 27, 39));
		}else if (3 == treeNodeInfo.getLevel() || 4 == treeNodeInfo.getLevel())
		{
			descriptionView.setTypeface(Typeface.DEFAULT);
			descriptionView.setTextColor(Color.DKGRAY);
		}else if (5 == treeNodeInfo.getLevel())
		{
			descriptionView.setTypeface(Typeface.DEFAULT);
			descriptionView.setTextColor(Color.GRAY);
		}else
		{
			descriptionView.setTypeface(Typeface.DEFAULT);
			descriptionView.setTextColor(Color.BLACK);
		}
		
		
		descriptionView.setText(getDescription(treeNodeInfo.getId()));
		levelView.setText("");

		CheckBox box = (CheckBox) viewLayout.findViewById(ADDConstants.CustomR.id.demo_list_checkbox());
		box.setTag(treeNodeInfo.getId());
		// The checkbox is hidden in both cases, but leaves also mirror their membership in
		// selected, so a toggle made through a click stays consistent with the set.
		if (treeNodeInfo.isWithChildren()) {
			box.setVisibility(View.GONE);
		} else {
			box.setVisibility(View.GONE);
			box.setChecked(selected.contains(treeNodeInfo.getId()));
		}
		box.setOnCheckedChangeListener(onCheckedChange);
		return viewLayout;
	}

	@Override
	public void handleItemClick(View view, Object id) {
		Long longId = (Long) id;
		TreeNodeInfo<Long> info = getManager().getNodeInfo(longId);
		if (info.isWithChildren()) {
			super.handleItemClick(view, id);
		} else {
			ViewGroup vg = (ViewGroup) view;
			CheckBox cb = (CheckBox) vg.findViewById(ADDConstants.CustomR.id.demo_list_checkbox());
			// performClick toggles the hidden checkbox, which fires onCheckedChange and flips the
			// id's membership in selected before the table handles the click.
			cb.performClick();
			
			_table.handleClick(longId.intValue());
		}
	}

	@Override
	public long getItemId(int position) {
		// Reports the tree node id for the position rather than the position itself.
		return getTreeId(position);
	}
	
	@Override
	public Drawable getBackgroundDrawable(TreeNodeInfo<Long> treeNodeInfo) {
		Drawable result = null;
		
		
		// Single-level tables alternate by id: even ids get the lighter colour and odd ids the
		// darker one, so id 4 gets 248,243,224. All colours use alpha 210.
		if (_table.LEVEL_NUMBER == 1)
            {
                if ((treeNodeInfo.getId() % 2) == 0L) {
                    result = new ColorDrawable(Color.argb(210, 248, 243, 224));

                } else {
                    result = new ColorDrawable(Color.argb(210, 241, 227, 188));

                }
            } else {	
        	
            	
            	 // Level 0 gets the darker colour, levels 1 and 2 the lighter one, and level 3 and
            	 // deeper get white.
            	 switch (treeNodeInfo.getLevel()) {
                 
                 case 0:
                     result = new ColorDrawable(Color.argb(210, 241, 227, 188));
                     break;
                 case 1:
                     result = new ColorDrawable(Color.argb(210, 248, 243, 224));
                     break;
                 case 2:
                     result = new ColorDrawable(Color.argb(210, 248, 243, 224));
                     break;

                 default:
                	 result = new ColorDrawable(Color.argb(210, 255, 255, 255));
                	 break;
                 	 
            	 }
            	
            }
		
		return result;
	}

	

}
