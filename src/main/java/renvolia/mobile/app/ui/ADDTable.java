/*
 * Shows a composite's rows either as a collapsible tree or as a styled, pageable list, depending
 * on istreeViewEnable. With the flag set, show() inflates a fresh layout each call and has
 * populateTreeNodes split the rows into node levels, names, actions and note text. It then builds
 * the tree state and adds title, note and footer rows around the tree before swapping the layout
 * into the panel. With the flag cleared, init() builds the ListView, empty view, pager and letter
 * overlay, and show() stores the rows, feeds them to lf and TableViewAdapter, and resizes the
 * list. Clicks, selection, scrolling and context menus all write selectedRowIndex, which
 * getValue(ctlID) reads, and they forward actions and page requests to the TableView composite
 * through notifyAction and onPage. For the list path, init() must run before show(), because
 * show() uses lf, _listAdapter and _emptyView.
 */
package renvolia.mobile.app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import renvolia.mobile.app.ADDConstants;
import renvolia.mobile.app.common.ADDInfo;
import renvolia.mobile.app.ui.component.ADDStyleListField;
import renvolia.mobile.app.ui.treeview.InMemoryTreeStateManager;
import renvolia.mobile.app.ui.treeview.TreeBuilder;
import renvolia.mobile.app.ui.treeview.TreeStateManager;
import renvolia.mobile.app.ui.treeview.TreeViewList;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.common.FieldInfo;
import renvolia.mobile.framework.common.FieldValue;
import renvolia.mobile.framework.common.MenuCellItem;
import renvolia.mobile.framework.composite.IDevTableView;
import renvolia.mobile.framework.ui.Composite;
import renvolia.mobile.framework.ui.IDevContainer;
import renvolia.mobile.framework.ui.Layout;
import renvolia.mobile.framework.ui.LayoutCell;
import renvolia.mobile.framework.ui.Menu;
import renvolia.mobile.framework.ui.TableView;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import org.json.me.JSONObject;

public class ADDTable extends ADDComposite implements IDevTableView, IADDMenuProvider {
	
	private static final String TAG = ADDTable.class.getSimpleName();
	
    /**
     * Set of tree node ids handed to each tree adapter that show() builds; it is created once, so
     * every adapter receives the same set.
     */
    private final Set<Long> selected;
    private TreeViewList treeView;
    /**
     * Replaced by a new InMemoryTreeStateManager on each tree show(); it stays null until the
     * first one.
     */
    private TreeStateManager<Long> manager;
    /**
     * Holds one level per tree node, where index i is the level of node id i; it is built from the
     * same rows as eleDesc and elementsAction, so entry i of all three belongs to the same node.
     */
    private static Integer[] NODE_LEVELS;
   
    public Vector eleDesc;
    public Vector elementsAction;
    /**
     * Highest node level seen in the last populateTreeNodes run plus one, e.g. levels 0, 1 and 2
     * give 3; it is 1 until rows are populated.
     */
    public int LEVEL_NUMBER;
    private boolean collapsible;
    private TreeType treeType;
    private ADDSimpleStandardAdapter simpleAdapter;
    
    
	/**
	 * _fieldData and _pageClick are created here rather than in init(), so addRows and setPageInfo
	 * also work on the tree path, where init() builds no list.
	 */
	public ADDTable(IDevContainer container) {
        super(container, Constants.CompositeType.TABLEVIEW);
        selected = new HashSet<Long>();
    	eleDesc = new Vector();
    	elementsAction = new Vector();
        LEVEL_NUMBER = 1;
        manager = null;
        _fieldData = new Vector();
		_pageClick = new PageClick();
	}

	/**
	 * Only assigned by init() when istreeViewEnable is false; on the tree path it stays null, and
	 * GetContextMenuItems uses that null to tell the paths apart.
	 */
	ListView _listView;
	public ListView getListVw(){
		return _listView;
	}
	
	TableViewAdapter _listAdapter;
	/**
	 * Set to 2 only by init()'s list path; setHeaders and reset act only when it is 2.
	 */
	int listType = 0;
	/**
	 * Index of the chosen row, or -1 for none, in which case getValue(ctlID) returns null; the
	 * click, selection, scroll and context menu listeners and handleClick all write it.
	 */
	int selectedRowIndex = -1;
	/**
	 * Records the adapter's row count when the auto-grow text requests the next page.
	 */
	int selectRow = -1;
	boolean growingList = false;
	boolean useFooterView = true;
	/**
	 * Set from setPageInfo's next flag when a growing list uses the footer mode; while true,
	 * reaching the last row requests page "N".
	 */
	boolean moreAvailable = false;
	boolean enableFastScroll = false;
	JSONObject style = null;
	ADDStyleListField lf;
	TextView _autoGrow;
	TextView _emptyView;
	TableLayout _pager;
	PageClick _pageClick;
	LayoutInflater layoutInflate = null;
	private RemoveWindow mRemoveWindow = new RemoveWindow();
    Handler mHandler = new Handler();
    /**
     * Last letter shown in the overlay; it starts at char 0, so the first real letter always
     * counts as a change.
     */
    private char mPrevLetter = (char)0;
    /**
     * Chooses between the tree path and the list path in init() and show().
     */
    boolean istreeViewEnable = true;
	
	
	/**
	 * Both are assigned by the tree path of show() before populateTreeNodes runs, because that
	 * method writes note text into them.
	 */
	TextView topNote = null;
	TextView bottomNote = null;
	
	@Override
	public void init(int listType, JSONObject style, boolean useAlternateColors, boolean growingList, boolean enableFastScroll) {
		if(!istreeViewEnable){
		this.listType = 2;
		this.style = style;
		this.growingList = growingList;
		this.enableFastScroll = enableFastScroll;
		
		// lf receives every row in show() and builds each row's view for TableViewAdapter.getView.
		lf = new ADDStyleListField(_activity, this.listType, this.style, useAlternateColors, this);
		layoutInflate = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		_listView = new ListView(_activity);
		_listView.setTag(this);
		_listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		_listView.setDividerHeight(((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(2));
		_listView.setDividerHeight(((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(0));
		_listView.setOnItemClickListener(new ItemClickListener());
		_listView.setOnCreateContextMenuListener(new OnCreateMenuListener());
		_listView.setOnItemSelectedListener(new ItemSelectedListener());
		_listView.setOnScrollListener(new onScrollListener());
		_listView.setSelectionAfterHeaderView();
		_listView.setItemsCanFocus(true);
		
		_listView.setFastScrollEnabled(enableFastScroll);
		_listView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		
		// The adapter owns this initially empty Vector; ResetData and AddRows change it in place,
		// and onScroll reads it directly.
		_listAdapter = new TableViewAdapter(_activity, new Vector());
		_listView.setAdapter(_listAdapter);
		
		_panel.add(_listView);
		
				
		_emptyView = new TextView(_activity);
		_emptyView.setText("No information available");
		_emptyView.setVisibility(View.GONE);
		_panel.add(_emptyView);
				
		// Only paged lists get Prev and Next buttons; growing lists load more through scrolling,
		// selection or the auto-grow text.
		if(!growingList) {
			_pager = (TableLayout)layoutInflate.inflate(ADDConstants.CustomR.layout.pager(), null);
			_panel.add(_pager);
		}
		
		mWindowManager = (WindowManager)_activity.getSystemService(Context.WINDOW_SERVICE);
        mDialogText = (TextView) layoutInflate.inflate(ADDConstants.CustomR.layout.list_position(), null);
        // The overlay stays invisible until onScroll shows a letter, and RemoveWindow hides it
        // again.
        mDialogText.setVisibility(View.INVISIBLE);
        // Attach the fast-scroll letter overlay once the UI is ready
        mHandler.post(new Runnable() {
            public void run() {
                // onScroll writes to the overlay only after this flag is set, which happens on the
                // UI thread after init() returns.
                mReady = true;
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
                        ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        PixelFormat.TRANSLUCENT);
                
                // A failure to add the overlay window goes to RenvoliaException.InnerException and
                // does not stop init().
                try {
                	mWindowManager.addView(mDialogText, lp);

                } catch (Exception e) {
                    RenvoliaException.InnerException(e);
                }
                
            }
        });
		}
		else if(!growingList) {
			// The tree view pages with the same pager as the list
			_pager = (TableLayout)_activity.getLayoutInflater().inflate(ADDConstants.CustomR.layout.pager(), null);
			// This pager is added to the panel before show() adds the tree layout, so it sits
			// above it.
			_panel.add(_pager);
		}
	}
	
	private boolean mShowing;
	private boolean mReady;
    private TextView mDialogText;
    private WindowManager mWindowManager;
    
	/**
	 * Posted by onScroll with a one-second delay; each new letter cancels the pending post and
	 * posts again, so the overlay hides one second after the last change.
	 */
	private final class RemoveWindow implements Runnable {
        public void run() {
            removeWindow();
        }
    }
	
	/**
	 * Does nothing unless the overlay is currently marked as showing.
	 */
	private void removeWindow() {
        if (mShowing) {
            mShowing = false;
            mDialogText.setVisibility(View.INVISIBLE);
        }
    }
	
	@Override
	public void setHeaders(FieldInfo[] fields) {
		// Only the list path uses headers; on the tree path they are ignored.
		if(listType == 2) {
			lf.setFields(fields);
		}
	}
	
	@Override
	public void setPageInfo(boolean prev, boolean next) {
		
			// There are three modes. A growing list with the footer mode only stores the next
			// flag. A growing list without it rebuilds the "Show more..." text. Otherwise the
			// pager buttons are updated.
			if (growingList && useFooterView) {
			moreAvailable = next;
		}
		else if (growingList && !useFooterView) {
			// The selection is cleared because the rows below it are about to change.
			selectedRowIndex = -1;
			String text = next ? "Show more..." : "";
			// The text view is removed and added again so it stays last in the panel after new
			// rows.
			if(_autoGrow != null) {
				_panel.getFieldManager().removeView(_autoGrow);
			}
			if(_autoGrow == null) {
				_autoGrow = new TextView(_activity);
				_autoGrow.setGravity(Gravity.RIGHT);
				_autoGrow.setTypeface(Typeface.DEFAULT_BOLD);			
				_autoGrow.setFocusable(true);
				_autoGrow.setText(text);
					_autoGrow.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							// A next page is requested only while the text reads "Show more...";
							// switching it to "Loading..." blocks repeat requests until
							// setPageInfo sets the text again.
							if(hasFocus && _autoGrow.getText().equals("Show more...")){
								((TableView)_composite).onPage("N");
								_autoGrow.setText("Loading...");
								selectRow = _listView.getAdapter().getCount();
							}				
						}
					});
				_autoGrow.setClickable(true);
				// PageClick passes this tag to onPage as the page cookie.
				_autoGrow.setTag("N");
				_autoGrow.setOnClickListener(_pageClick);
			}
			else {
				_autoGrow.setText(text);
			}
			_panel.add(_autoGrow);
		}
		else if(_pager != null && (prev || next)) {
			Button btnPrev = (Button)_pager.findViewById(ADDConstants.CustomR.id.ButtonPrev());
			Button btnNext = (Button)_pager.findViewById(ADDConstants.CustomR.id.ButtonNext());
			// "P" and "N" are the cookies PageClick sends to onPage for previous and next.
			btnPrev.setTag("P");
			btnNext.setTag("N");
			btnPrev.setOnClickListener(_pageClick);
			btnNext.setOnClickListener(_pageClick);
			
			// Enabled and focusable follow the same flag, so a disabled button also cannot take
			// focus.
			if(prev) {
				btnPrev.setEnabled(true);
				btnPrev.setFocusable(true);
			}
			else {
				btnPrev.setEnabled(false);
				btnPrev.setFocusable(false);
			}
			
			if(next) {
				btnNext.setEnabled(true);
				btnNext.setFocusable(true);
			}
			else {
				btnNext.setEnabled(false);
				btnNext.setFocusable(false);
			}
		}
	}
	
	@Override
	public void reset() {
		if(listType == 2) {
			_listView.removeAllViewsInLayout();	
		}
		resetData();
	}
	
	@Override
	public void resetData() {
		if(lf != null) lf.delete();
		if(_listAdapter != null)_listAdapter.ResetData();
		if(_fieldData != null) _fieldData.removeAllElements();
	}
	
	@Override
	public void setEmptyString(String emptyString) {
		if(_emptyView != null) {
			_emptyView.setText(emptyString);
		}
		
		// In the auto-grow mode the empty text also replaces the "Show more..." text.
		if(growingList && !useFooterView && _autoGrow != null) {
			_autoGrow.setText(emptyString);
		}
	}
	
	void populateTreeNodes(Vector rowData)
    {
		// The level, name and action variables below are declared outside the row loop, so a row
		// that lacks one of these fields keeps the previous row's value.
		eleDesc.removeAllElements();
		elementsAction.removeAllElements();
    	// NODE_LEVELS is static, so every ADDTable instance shares it. It is cleared here and
    	// rebuilt on each call.
    	NODE_LEVELS = null;
   
    	int data_Level = -1;
    	String data_Name = "";
    	String data_Action = "";
    	Vector node_Levels_Vec = new Vector();
    	int max_Level = 0;
		// On null or empty input the method returns with NODE_LEVELS null and LEVEL_NUMBER
		// unchanged, and show() then builds an empty tree.
		if(rowData == null) return;
		int rows = rowData.size();
		if(rows <= 0) return;

		// Rows are also stored in _fieldData, as addRows does, so getValue and handleClick can
		// read them by row index.
		_fieldData.ensureCapacity(_fieldData.size() + rows);
		
		for(int i=0;i<rows;i++){
			FieldValue[] row = (FieldValue[])rowData.elementAt(i);
			int rowIndex = _fieldData.size();
			_fieldData.addElement(new Hashtable());

			int columns = row.length;
			for(int j=0;j<columns;j++){
				FieldData fieldData = new FieldData(0, null, null, row[j].Value, false, false);
				addField(rowIndex, row[j].Id, fieldData);
				if(row[j].Id.equals("1200012403")){
					// parseInt throws NumberFormatException if the level field is not a whole
					// number.
					data_Level = Integer.parseInt(row[j].Value);	
				}
				else if(row[j].Id.equals("1200012402")){
					data_Name = row[j].Value;
				}
				else if(row[j].Id.equals("1200012413")){
					data_Action = row[j].Value;	
				}
			}
			// Level -1 and -2 carry the top and bottom notes instead of tree nodes
			if(data_Level == -1 && !data_Name.equals("")){
				setValueToControl(Constants.PropertyType.PT_HTML, topNote, data_Name, "1200012402");
				
			}
			else if(data_Level == -2 && !data_Name.equals("")){
				setValueToControl(Constants.PropertyType.PT_HTML, bottomNote, data_Name, "1200012402");
			}
			else{
				node_Levels_Vec.add(data_Level);
				// For example, "x<sup>2</sup>" becomes "x<sup><small>2</small></sup>".
				data_Name = Utilities.replace(data_Name, "<sup>", "<sup><small>");
				data_Name = Utilities.replace(data_Name, "</sup>", "</small></sup>");
				eleDesc.add(data_Name);
				elementsAction.add(data_Action);
			}
			// Note rows also pass through here, but since max_Level starts at 0, negative levels
			// never raise it; levels 0, 1, 1 plus a -1 note give NODE_LEVELS [0, 1, 1] and
			// LEVEL_NUMBER 2.
			if(max_Level <= data_Level)max_Level = data_Level;
		}
		NODE_LEVELS = new Integer[node_Levels_Vec.size()];
		node_Levels_Vec.copyInto(NODE_LEVELS);
		LEVEL_NUMBER = max_Level + 1;
    }
	
	@Override
	public void show(Vector rowData) {
		if(rowData == null){
			return;
		}
		if(istreeViewEnable){
			// The tree path rebuilds the whole layout on every call; the old one is removed
			// further down.
			layoutInflate = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout mainListLyt = (LinearLayout)layoutInflate.inflate(ADDConstants.CustomR.layout.main_demo(), null);
			// This fixed id lets the next show() find and remove this layout.
			mainListLyt.setId(ADDConstants.CustomR.id.viewId());
			topNote = (TextView)mainListLyt.findViewById(ADDConstants.CustomR.id.topNote());
			bottomNote = (TextView)mainListLyt.findViewById(ADDConstants.CustomR.id.bottomNote());
			topNote.setVisibility(View.GONE);
			bottomNote.setVisibility(View.GONE);
			topNote.setMovementMethod(new ScrollingMovementMethod());
			bottomNote.setMovementMethod(new ScrollingMovementMethod());
			// Each note's tag starts at the collapsed line limit that its click listener compares
			// against.
			topNote.setTag(Integer.valueOf(ADDConstants.SIZE.MIN_LINES_HEIGHT));
			bottomNote.setTag(Integer.valueOf(ADDConstants.SIZE.MIN_LINES_HEIGHT));
			topNote.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The tag holds the current line limit, collapsed or expanded, and each tap
					// switches between the two.
					int currentMaxLines = ((Integer)(topNote.getTag())).intValue(); 
					if(currentMaxLines == ADDConstants.SIZE.MIN_LINES_HEIGHT){
						topNote.setMaxLines(ADDConstants.SIZE.MAX_LINES_HEIGHT);
						topNote.setTag(Integer.valueOf(ADDConstants.SIZE.MAX_LINES_HEIGHT));
					}
					else{
						topNote.setMaxLines(ADDConstants.SIZE.MIN_LINES_HEIGHT);
						topNote.setTag(Integer.valueOf(ADDConstants.SIZE.MIN_LINES_HEIGHT));
					}
					topNote.invalidate();
				}
			});
			bottomNote.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// This toggle works the same way as the top note's.
					int currentMaxLines = ((Integer)(bottomNote.getTag())).intValue(); 
					if(currentMaxLines == ADDConstants.SIZE.MIN_LINES_HEIGHT){
						
						bottomNote.setMaxLines(ADDConstants.SIZE.MAX_LINES_HEIGHT);
						bottomNote.setTag(Integer.valueOf(ADDConstants.SIZE.MAX_LINES_HEIGHT));
					}
					else{
						bottomNote.setMaxLines(ADDConstants.SIZE.MIN_LINES_HEIGHT);
						bottomNote.setTag(Integer.valueOf(ADDConstants.SIZE.MIN_LINES_HEIGHT));
					}
					bottomNote.invalidate();
				}
			});

			// This must run after topNote and bottomNote are assigned, because note rows write
			// into them.
			populateTreeNodes(rowData);

			manager = new InMemoryTreeStateManager<Long>();
			final TreeBuilder<Long> treeBuilder = new TreeBuilder<Long>(manager);
			// Node i is added with level NODE_LEVELS[i]; the null check covers input that left
			// NODE_LEVELS unset.
			for (int i = 0; NODE_LEVELS != null && i < NODE_LEVELS.length; i++) {
				treeBuilder.sequentiallyAddNextNode((long)i, NODE_LEVELS[i].intValue());
			}
			Log.d(TAG, manager.toString());

			// Only the simple, collapsible tree is ever built.
			final TreeType newTreeType = TreeType.SIMPLE;
			final boolean newCollapsible = true;
			
			treeView = (TreeViewList) mainListLyt.findViewById(ADDConstants.CustomR.id.mainTreeView());

	        treeView.setDivider(
	            new GradientDrawable(
	                GradientDrawable.Orientation.LEFT_RIGHT, 
	                new int[] { 
	                    ADDConstants.COLOR.LIST_SEPARATOR, 
	                    ADDConstants.COLOR.LIST_SEPARATOR, 
	                    ADDConstants.COLOR.LIST_SEPARATOR }
	            )
	        ); 
	        
	        treeView.setDividerHeight(((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(1));
	        
			// The adapter receives the shared selection set and LEVEL_NUMBER computed by
			// populateTreeNodes.
			simpleAdapter = new ADDSimpleStandardAdapter
					(this, selected, manager, LEVEL_NUMBER);
			if(_composite.getLayoutTitle() != null){
				 // Titles are read from row 0 of _fieldData, which is the earliest row stored
				 // since the last resetData.
				 String lytTitle = getValue(0, _composite.getLayoutTitle());
					 _container.setTitle(lytTitle);
			 }
			
			int padding = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(10);
			
			if(_composite.getCompositeTitle() != null){
				String compTitle = getValue(0, _composite.getCompositeTitle());
				// An empty composite title adds no header row.
				if(!compTitle.equals("")){
					LinearLayout compTitleLyt = new LinearLayout(_activity);
					compTitleLyt.setPadding(padding, padding, padding, padding);
					TextView compTitleTxt = new TextView(_activity);
					setValueToControl(Constants.PropertyType.PT_HTML, compTitleTxt, compTitle, "-100");
					compTitleTxt.setTypeface(Typeface.DEFAULT_BOLD);
					compTitleTxt.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					compTitleLyt.addView(compTitleTxt);
					compTitleLyt.setGravity(Gravity.LEFT);	
					compTitleLyt.setBackgroundColor(Color.rgb(215, 195, 132));
					compTitleLyt.setOnClickListener(new View.OnClickListener() {						
						@Override
						public void onClick(View v) {					
							
						}
					});
					treeView.addHeaderView(compTitleLyt);
				}
			}
			
			// The top note becomes a header only when populateTreeNodes gave it text, while the
			// footer below is always added, even with empty text.
			if(!topNote.getText().toString().equals("")){
				LinearLayout headerlyt = new LinearLayout(_activity);
				TextView headerTxt = new TextView(_activity);
				headerTxt.setText(topNote.getText());
				headerTxt.setTextSize(12f);
				headerTxt.setPadding(padding, padding, padding, padding);
				headerlyt.addView(headerTxt);
				headerlyt.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					}
				});
				
				treeView.addHeaderView(headerlyt);
			}
			
			LinearLayout footerlyt = new LinearLayout(_activity);
			TextView footerTxt = new TextView(_activity);
			footerTxt.setText(bottomNote.getText());
			footerTxt.setTextSize(12f);
			footerTxt.setPadding(padding, padding, padding, padding);
			footerlyt.addView(footerTxt);
			footerlyt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			});
			treeView.addFooterView(footerlyt);
			setTreeAdapter(newTreeType);
			setCollapsible(newCollapsible);
			// Removes the layout an earlier show() added, so only one tree remains in the panel.
			_panel.getFieldManager().removeView(_panel.getFieldManager().findViewById(ADDConstants.CustomR.id.viewId()));
			_panel.add(mainListLyt);
		}
		else{
		// On the list path, a growing list appends the new rows to the adapter; a paged list
		// replaces them with every row lf holds.
		addRows(rowData);
		lf.addRowData(rowData);
		if(growingList)_listAdapter.AddRows(rowData);
		else{ 
			_listAdapter.ResetData();
			_listAdapter.AddRows(lf.getRowData());
		}
		// When lf holds no rows, the empty view is shown in place of the list.
		if(lf.getSize() == 0){
			_emptyView.setVisibility(View.VISIBLE);
			_listView.setVisibility(View.GONE);
		}
		else{
		_listView.setVisibility(View.VISIBLE);
		_emptyView.setVisibility(View.GONE);
		}
		_listAdapter.Refresh();
		// The list height is recomputed after every show().
		reDrawLstView();
		}
	}
	
	/**
	 * Appends each row to _fieldData under the next free index and stores its values by field id,
	 * so row indexes continue from earlier calls until resetData clears them.
	 */
	public void addRows(Vector rowData){

		if(rowData == null) return;
		int rows = rowData.size();
		if(rows <= 0) return;

		_fieldData.ensureCapacity(_fieldData.size() + rows);
		
		for(int i=0;i<rows;i++){
			FieldValue[] row = (FieldValue[])rowData.elementAt(i);
			int rowIndex = _fieldData.size();
			_fieldData.addElement(new Hashtable());

			int columns = row.length;
			for(int j=0;j<columns;j++){
				FieldData fieldData = new FieldData(0, null, null, row[j].Value, false, false);
				
				addField(rowIndex, row[j].Id, fieldData);
			}
			
		}
	
	}
	
	
	@Override
	public boolean isDirty() {return false;}

	@Override
	public void setDirty(boolean dirty) {}

	@Override
	public boolean validateFields() {return true;}
	
	
	@Override
	public void setValue(String ctlID, String value) {}
	
	@Override
	public String getValue(String ctlID) {
		return (-1 == selectedRowIndex)?null:getValue(selectedRowIndex, ctlID);
	}
	
	@Override
	public void addAction(String action, int flags) {}
		
	@Override
	public Vector GetContextMenuItems() {
		
		// The tree path, where _listView is null, relies on selectedRowIndex, while the list path
		// relies on the ListView's own selected position.
		if (_listView == null ? selectedRowIndex < 0 : -1 == _listView.getSelectedItemPosition())
		{
			return null;
		}
		if (_listView != null && _listView.getAdapter().getCount() <= 0){
			return null;
		}
		Vector actions = _composite.GetContextActions();
		int len = actions.size();
		if (0 == len) return null;
		Vector items = new Vector();
		for (int i = 0; i < len; i++)
		{
			FieldValue action = (FieldValue)actions.elementAt(i);
			// Each action id must parse as an int, or NumberFormatException is thrown.
			items.add(i, new MenuCellItem( Integer.parseInt(action.Id), 0, action.Id, action.Value, "", ""));
		}

		return items;
	}
		
	/**
	 * A click chooses the row, and the composite is notified only if it offers the Open action.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {			
			setstyles(view);
			selectedRowIndex = position;
			Vector actions = _composite.GetContextActions();
			// The Open action is the item click action
			for(Object obj : actions){
				FieldValue actionVal = (FieldValue)obj;
                if(actionVal.Id.equals(Integer.toString(Constants.PredefAction.Open)))
                {
                    ((TableView)_composite).notifyAction(Integer.toString(Constants.PredefAction.Open));
                    break;
                }
			}
		}
	}
	
	/**
	 * Called by the tree adapter for a tapped leaf. Node ids count the rows of the last show()
	 * without its note rows (level -1 and -2 with a name), and those rows are the last ones of
	 * _fieldData, so the row is found by counting back from the end.
	 */
	void handleClick(int id) {
		// For example, with eleDesc of size 3 and the last four rows being A, B, a note, then C,
		// counting back gives C id 2, B id 1 and A id 0; with no match, selectedRowIndex keeps its
		// old value.
		int node = eleDesc.size();
		for (int row = _fieldData.size() - 1; row >= 0; row--) {
			String level = getValue(row, "1200012403");
			String name = getValue(row, "1200012402");
			boolean note = ("-1".equals(level) || "-2".equals(level)) && name != null && !name.equals("");
			if (!note && --node == id) {
				selectedRowIndex = row;
				break;
			}
		}
		// GetContextActions always starts with the Open action, so the tapped row is opened
		((TableView)_composite).notifyAction(Integer.toString(Constants.PredefAction.Open));
	}
	
	class ItemSelectedListener implements AdapterView.OnItemSelectedListener{
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// With more rows available, selecting the last row asks for the next page; for
			// example, with 20 rows, position 19 gives 20, which equals the count.
			selectedRowIndex = position;
			if(moreAvailable)
			{
				int _displaysize = position + 1;
				if (_displaysize == _listAdapter.getCount())
				((TableView)_composite).onPage("N");
			}
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}		
	}
	
	void setstyles(View v) {
		try{			
		Drawable bg = _activity.getResources().getDrawable(ADDConstants.CustomR.drawable.menuitem_background_focus9());
		bg.setState(new int[] {android.R.attr.state_pressed, android.R.attr.state_focused});
		v.getBackground();
		
		}
		catch(IllegalArgumentException ex){}
	}
	
	class OnCreateMenuListener implements View.OnCreateContextMenuListener{

		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
			// Each menu item uses the parsed action id as its item id and the action's index as
			// its order.
			Vector actions = _composite.GetContextActions();
			int size = actions.size();
			if (0 == size) return;
			for (int i = 0; i < size; i++)
			{
				FieldValue item = (FieldValue)actions.elementAt(i);
				MenuItem myitem = menu.add(0, Integer.parseInt(item.Id), i, item.Value);
				myitem.setOnMenuItemClickListener(new MenuItemClickListener());
			}
		}		
	}
	
	class MenuItemClickListener implements MenuItem.OnMenuItemClickListener{
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
			// The row is set before notifyAction, so the action handler reads that row's values
			// through getValue.
			selectedRowIndex = menuInfo.position;
			
			((TableView)_composite).notifyAction(Integer.toString(item.getItemId()));
			return true;
		}	
	}
	
	class PageClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// The tag holds the page cookie, "P" or "N", set in setPageInfo.
			String cookie = (String)v.getTag();
			((TableView)_composite).onPage(cookie);			
		}
	}
	
	class onScrollListener implements  AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
			// This is the index of the last visible row; with first 10, 5 visible and 15 in total,
			// the end is reached and position is 14.
			int position = firstVisibleItem + visibleItemCount - 1;
						
			if (visibleItemCount + firstVisibleItem == totalItemCount){				
					selectedRowIndex = position;					
					if(moreAvailable){	
						// No further page is requested while the composite reports a call in
						// progress.
						if(!((TableView)_composite).getIsInCall())
							((TableView)_composite).onPage("N");
					}
			}
			
			// Show the first letter of the top visible row while fast scrolling
			if(enableFastScroll)
			{
								
				// The overlay is touched only after it is attached, when the first visible row
				// exists in the adapter, and when that row's first column has text.
				if (mReady && _fieldData != null && _fieldData.size() > 0 && firstVisibleItem < _listAdapter._rowCollection.size()
						&& ((FieldValue[]) _listAdapter._rowCollection.elementAt(firstVisibleItem))[0].Value.length() > 0) {
					// The row is read from the adapter; a row with an empty first column shows no
					// letter.
					FieldValue[] fldVals = (FieldValue[]) _listAdapter._rowCollection.elementAt(firstVisibleItem);
					char firstLetter = fldVals[0].Value.toUpperCase().charAt(0);
					// The overlay becomes visible only when the letter changes, but its text is
					// updated on every qualifying scroll event.
					if (!mShowing && firstLetter != mPrevLetter) {
						mShowing = true;
						mDialogText.setVisibility(View.VISIBLE);
					}
					mDialogText.setText(((Character)firstLetter).toString());
					mHandler.removeCallbacks(mRemoveWindow);
					mHandler.postDelayed(mRemoveWindow, 1000);
					mPrevLetter = firstLetter;
				}	
			}
		
					
		}
	}
	
	class onFocusChangeListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			
			
		}		
	}
	
	/**
	 * Serves the rows held in _rowCollection; lf builds each row's view, and the background cycles
	 * through ADDConstants.COLOR.List.colors.
	 */
	public class TableViewAdapter extends BaseAdapter {

		Context _context;
		Vector _rowCollection;

		public TableViewAdapter(Context context, Vector rows) {
			_context = context;
			_rowCollection = rows;			
		}
		
		@Override
		public int getViewTypeCount() {   
		     return super.getViewTypeCount();   
		}

		public void ResetData(){
			if(_rowCollection !=null)
			_rowCollection.removeAllElements();
		}
		
		public void AddRows(Vector rows){
			for(Object obj : rows){
				_rowCollection.addElement(obj);
			}
		}
		
		public void Refresh(){
			this.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			FieldValue[] fldValue = (FieldValue[]) _rowCollection.elementAt(position);
			LinearLayout item = lf.GetCustomLayout(_context, position, fldValue);	
			

			// For example, with two colors, rows 0, 2 and 4 take the first color and rows 1 and 3
			// take the second.
			int colorPos = position % ADDConstants.COLOR.List.colors.length;
			item.setBackgroundColor(ADDConstants.COLOR.List.colors[colorPos]);
			
			return item;
		}

		@Override
		public int getCount() {
			return _rowCollection.size();			
		}

		@Override
		public Object getItem(int position) {
			return _rowCollection.elementAt(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as its id.
			return position;
		}
	}
	
	@Override
	int getMenuSearchOffset()
	{
		int offset = 0;
		Layout lyt = _composite.GetLayout();
		Vector layoutCells = lyt.getLayoutCells();
		for(int i=0; i<layoutCells.size(); i++)
		{
			LayoutCell lc = (LayoutCell)layoutCells.elementAt(i);
			Composite comp = lc.getComposite();
			// Layout cells that have no composite add nothing to the offset.
			if(comp == null)
				continue;
			
			// Each goto composite adds the goto bar height, and each horizontal menu the menu bar
			// height, 50 dp each. For example, one of each gives 100.
			if(comp.getCompositeType() == Constants.CompositeType.GOTOVIEW)
			{
				offset += ADDConstants.PANEL.GOTO_HEIGHT;	
			}
			else if(comp.getCompositeType() == Constants.CompositeType.MENU)
			{				
				Menu menu = (Menu)comp;
				int menuStyle = menu.getMenuStyle();
				if(menuStyle == Constants.MenuStyle.HORIZONTAL)
				{
					offset += ADDConstants.PANEL.MENU_HEIGHT;	
				}				
			}
			
		}
		return offset;
	}
	
	public void reDrawLstView()
	{	
		if(_listView != null){
            ViewGroup.LayoutParams lp = _listView.getLayoutParams();
            if(lp == null)
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            
 
            Display display = _activity.getWindowManager().getDefaultDisplay(); 
            
            int offsetht = this.getMenuSearchOffset();
            
            int ht = display.getHeight() - ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(offsetht + 105); 
            
            String compHtStr = _composite.getDAOADTComposite().Composite.Height;
            
            float compHt = 0;
            // A Height that is not a number makes this throw NumberFormatException.
            if(compHtStr != null) compHt = new Float(compHtStr);
            
            if(compHt != 0)
            {
            	ht = (int)(ht * compHt);
            }
            
            ((LinearLayout)_listView.getParent()).getLayoutParams().height = ht;
		}
	}
	
	/**
	 * Only SIMPLE is ever passed to setTreeAdapter.
	 */
	private enum TreeType implements Serializable
    {
        SIMPLE, FANCY
    }

	/**
	 * The default case falls through to SIMPLE, so every type gets the simple adapter; treeView
	 * and simpleAdapter must already be set, as show() ensures.
	 */
	protected final void setTreeAdapter(TreeType newTreeType) {
        this.treeType = newTreeType;

        switch (newTreeType)
        {
            default:
            case SIMPLE:
                treeView.setAdapter(simpleAdapter);
                break;
        }
    }
	
	/**
	 * treeView must already be assigned by show().
	 */
	protected final void setCollapsible(boolean newCollapsible) {
    	this.collapsible = newCollapsible;
    	this.treeView.setCollapsible(this.collapsible);
    }
}
