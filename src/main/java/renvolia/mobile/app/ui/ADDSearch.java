/*
 * Builds a search-box composite by inflating a layout that holds an edit box and a search button,
 * then adding it to the panel. Either the button or the keyboard's editor action sends the typed
 * text to the Search composite through notifySearch. The value is simply the edit box's text. The
 * box never reports itself dirty and always passes validation.
 */
package renvolia.mobile.app.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import renvolia.mobile.app.ADDConstants;
import renvolia.mobile.framework.ui.IDevContainer;
import renvolia.mobile.framework.ui.Search;

/**
 * Search box (composite type 9): its text is sent to the tables of the same layout, which run
 * their filters with it.
 */
public class ADDSearch extends ADDComposite {
	
	EditText _searchText;
	
	public ADDSearch(IDevContainer container)
	{
		super(container, 9);
		LayoutInflater li = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(ADDConstants.CustomR.layout.seachcontrol(), null);
		_searchText = (EditText) v.findViewById(ADDConstants.CustomR.id.search_editbox());
		v.findViewById(ADDConstants.CustomR.id.image_btn_search()).setOnClickListener(new View.OnClickListener() {
			public void onClick(View b) {
				Search();
			}
		});
		// The keyboard's search key does the same
		_searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView t, int actionId, KeyEvent event) {
				Search();
				// Returning true consumes the editor action, so the keyboard does not also run its
				// default handling for it.
				return true;
			}
		});
		_panel.add(v);
	}
	
	/**
	 * The cast throws ClassCastException if _composite is anything other than a Search.
	 */
	void Search()
	{
		((Search) _composite).notifySearch(_searchText.getText().toString());
	}
	
	@Override
	public String getValue(String compositeId)
	{
		return _searchText.getText().toString();
	}
	
	@Override
	public void setValue(String compositeId, String data)
	{
		_searchText.setText(data);
	}
	
	@Override
	public boolean isDirty()
	{
		return false;
	}
	
	@Override
	public void setDirty(boolean dirty)
	{
	}
	
	@Override
	public boolean validateFields()
	{
		return true;
	}
}
