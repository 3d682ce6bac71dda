package renvolia.mobile.app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import renvolia.mobile.app.ADDApp;
import renvolia.mobile.app.ADDConstants;
import renvolia.mobile.app.ADDUtil;
import renvolia.mobile.app.common.ADDInfo;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.IDevUtil;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.common.MenuCellItem;
import renvolia.mobile.framework.composite.IDevMenu;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;
import renvolia.mobile.framework.ui.IDevContainer;
import renvolia.mobile.framework.ui.Menu;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

public class ADDMenu extends ADDComposite implements IDevMenu, IADDMenuProvider, android.view.View.OnClickListener, android.view.View.OnFocusChangeListener
{
	boolean _supressHandler;
	Grid _gridV;
	Hashtable Menus;
	Vector _contextMenuItems;

	public ADDMenu(IDevContainer contextForm)
	{
		super(contextForm, Constants.CompositeType.MENU);
		_supressHandler = true;
		_gridV = null;
		Menus = new Hashtable();	
		_contextMenuItems = new Vector();
	}
	
	/*Returns the Vector which contains the Context menu Items*/
	public  Vector GetContextMenuItems(){
		return _contextMenuItems;
	}
	
	
	public GridView getGridVw()
	{
		// Returns null until createGridMenu has built a grid.
		return _gridV == null ? null : _gridV._myGrid;
	}
	
	
	/*
	 * Creates a vector fromm the existing MenuCellItems Vec for creating a contextMenu
	 */
	public void createContextMenu(Vector mca)
	{
		for(int i=0; i<mca.size(); i++)
		{
			MenuCellItem key = (MenuCellItem) mca.elementAt(i);
			// Hidden items and the settings layout item are left out of the context menu. Items
			// are appended, so calling this again adds duplicates.
			if(key._cellVisible && !key._itemData.equals(Integer.toString(Constants.Layout.LAYOUT_SETTINGS)))
			{				
				_contextMenuItems.add(key);
			}
		}
	}
	
	
	public void createVerticalMenu(Vector mca, int[] iconIDs)
	{	
	}
	
	// Returns the value at the given record and data index, or "0" when there is none
	String getValuefromInstanceData(DAOInstanceData rec,int Listindex,int DataListindex){
		// Starting at "0" means a lookup that throws also returns "0", because the catch keeps
		// this default.
		String Value = "0";
		try{
			if (rec.RecordList==null  || rec.RecordList.size()==0) {
				Value = "0";
				return Value;
			}
			DAOInstanceData record = (DAOInstanceData) rec.RecordList.elementAt(Listindex);
			DAOPropertyData property = (DAOPropertyData) record.DataList.elementAt(DataListindex);
			Value = property.Value;
		}catch(Exception e){}
		return Value;
	}
	
	
	
	/* 
	 * *
	* Creates the button menu for the purposes of easily accessing important parts of the application
	* @param mca -- Vector of MenuCellItem items
	* @param iconIDs -- not used
	*/
	public void createGridMenu(Vector mca, int[] iconIDs)
	{
		try{
			String userid=Application.getTheLM().getData(Constants.Property.PROP_USERID);
			// The array has one slot per input item, but only visible items fill it; it is cut
			// to the j filled slots below, so the grid counts only visible items.
			MenuItemsInfo[] gridData = new MenuItemsInfo[mca.size()];
			int j=0;
			for (int i = 0 ; i<mca.size() ; i++){
				MenuCellItem key = (MenuCellItem) mca.elementAt(i);
				
				//The visibility of the item is set via the expression, if one is present. If the item is not visible create the menu without it
				if(key._expressionSql!=null){
						// The substituted text is stored back into the item, so later calls get
						// SQL that no longer contains "@ctx".
						key._expressionSql = Utilities.replace(key._expressionSql,"@ctx", userid);
						DAOInstanceData rec = StoreMgr.FilterResultStore.GetRowsForRawSQL(key._expressionSql,null);
						// The item is visible only when the first column of the first result row
						// is exactly "1". No rows, an out-of-range index or a failed lookup all
						// yield "0" and hide it. The result is written back into the item, so
						// createContextMenu sees it if it runs later.
						key._cellVisible = getValuefromInstanceData(rec,0,0).equals("1")?true:false;
				}
				
				if(key._cellVisible){
						gridData[j] = new MenuItemsInfo();
						gridData[j].AddItemData(key._itemData);
						gridData[j].AddTitle(key._itemName);
						gridData[j].AddImage(key._image);
						gridData[j]._itemType = key._itemType;	
						if(key._countSql==null){
							gridData[j].AddCount("0");
						}else{
							key._countSql = Utilities.replace(key._countSql,"@ctx", userid);
							DAOInstanceData rec = StoreMgr.FilterResultStore.GetRowsForRawSQL(key._countSql,null);
							gridData[j].AddCount(getValuefromInstanceData(rec,0,0));
						}
						j++;
						
				}				
			}
			gridData = Arrays.copyOf(gridData, j);
					
		// The previous grid is removed first, so repeated calls replace the grid instead of
		// stacking another one.
		if (_gridV!=null)
			_panel.removeView(_gridV._myGrid);
		 
		_gridV =new Grid();
		GridViewAdapter adp = new GridViewAdapter(this, _activity,gridData,this);
		_gridV.setAdapter(adp);
		_panel.add(_gridV._myGrid);		
		((LinearLayout)_panel.getFieldManager()).setGravity(Gravity.CENTER);
		
		reDrawGrdView();
		}catch(Exception e){
		}
	}	
	
	
	class Grid extends android.widget.GridView
	{
		GridView _myGrid = null;
		Grid()
         {
			 // Only the inflated _myGrid is placed in the panel. This wrapper holds it and
			 // forwards the adapter to it.
			 super(_activity);             
        	 
	         LayoutInflater mInflater;
	         mInflater = (LayoutInflater)_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);         
	         _myGrid = (GridView)mInflater.inflate(ADDConstants.CustomR.layout.homegridmenu(), null);             
	         
         }

		/**
For Setting the Adapter of the inflated GridView
**/
		public void setAdapter(GridViewAdapter gridViewAdapter) 
		{
			_myGrid.setAdapter(gridViewAdapter);			
		}

		/**
Ignores trackball events
**/
		public boolean onTrackballEvent(android.view.MotionEvent event) 
		{
					return false;
			}

	/**
	 Sets the height to the screen height less a fixed margin
	**/
		protected void onDraw(Canvas canvas)
	 {		
	super.onDraw(canvas);
	 
	ViewGroup.LayoutParams linearParams =  new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT); //Causes your view to become the size of its parent	
	 
	Display disp=_activity.getWindowManager().getDefaultDisplay();		
	// The height is the full display height minus 165 dp.
	linearParams.height=disp.getHeight()-((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(165);	
	_gridV.setLayoutParams (linearParams);
	}
		
		
		
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
		{
		
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}


		
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			
		}
}	
	

	/* 
	 * *
	* Creates the top bar menu for the purposes of easily accessing and switching important parts of the application
	*                     
	* @param mca -- Vector of MenuCellItem items
	* @param iconIDs -- icon id associated with each menu event. This param is not being used because the Menu items
	 * are pulled from the MenuCellItem vector.
	*/
	public void createHorizontalMenu(Vector mca, int[] iconIDs){
				
		try{
			
			MenuCellItem key;				
			int j=0;
			final String HORmenu = "HorMenu";
			LayoutInflater	vi = (LayoutInflater)_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			TabHost tab = (TabHost) vi.inflate(ADDConstants.CustomR.layout.tabhost(),null);
			tab.setOnTabChangedListener(new TabMenuClickListener());
			tab.setup();
			// While this flag is set, onTabChanged ignores the events fired by addTab and
			// setCurrentTab during construction. It is cleared only after the menu is fully built,
			// so an exception before that leaves tab changes ignored.
			_supressHandler = true;
			
			for (int i = 0 ; i<mca.size() ; i++) 
			{
				 key = (MenuCellItem) mca.elementAt(i);
				 
				//If the item is not visible create the menu without it
				if(key._cellVisible){
					TabHost.TabSpec tabSpec = 	tab.newTabSpec(key._itemData);	
					tabSpec.setIndicator(key._itemName);
					tabSpec.setContent(new MenuTabContent());
					tab.addTab(tabSpec);
					
					//Change color and style of the tab title
					TextView tv = (TextView) tab.getTabWidget().getChildTabViewAt(j).findViewById(android.R.id.title);
				    tv.setTextColor(Color.WHITE);
				    tv.setTypeface(tv.getTypeface(), Typeface.NORMAL);
					
						// The item data must be numeric. Otherwise the exception aborts the whole
						// menu before the tab host is added. onTabChanged parses the same string
						// as the tab id.
						int layoutId = Integer.parseInt(key._itemData);
						
						tab.getTabWidget().getChildAt(j).setTag(layoutId);
						ADDInfo di = (ADDInfo)Application.getTheApp().getDeviceInfo();
							tab.getTabWidget().getChildAt(j).getLayoutParams().height = di.getPxlFromDpi(ADDConstants.FieldSettings.TABMENU_HEIGHT);
							
						// After addTab the first tab is already current, so only a later tab
						// matching the current layout needs selecting.
						if (j!=0)
						{
							if (layoutId==_composite.GetLayout().getId())
								tab.setCurrentTab(j);  
						}
						j++;
					}
			}
			
			// The tab host must be stored before setTheme, which looks it up under this key.
			Menus.put(HORmenu,tab);
			setTheme();
						
			_panel.add(tab);
			
			LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f);				
			_panel.getFieldManager().setLayoutParams(lpp);
			_supressHandler = false;			
		}catch(Exception e){
		}
	}	
	

	//Highlights the current tab of the horizontal menu
	@SuppressWarnings("deprecation")
	void setTheme(){
		try{
			final String HORmenu = "HorMenu";
			TabHost menuTabHost=(TabHost)Menus.get(HORmenu);
			TabWidget tw = (TabWidget)menuTabHost.findViewById(android.R.id.tabs);
			int index=menuTabHost.getCurrentTab();
			TextView tv = (TextView) tw.getChildTabViewAt(index).findViewById(android.R.id.title);
			tv.setTypeface(tv.getTypeface(), Typeface.BOLD); // for Text Style

			Drawable textlayer = _activity.getResources().getDrawable(ADDConstants.CustomR.drawable.tab_press());
			menuTabHost.getTabWidget().getChildAt(index).setBackgroundDrawable(textlayer);
		}catch(Exception e){
		}
		}
	
	/*Resets all tabs of the horizontal menu to the unselected style
	 */
	 
	void UnsetTheme(){
		try{
			final String HORmenu = "HorMenu";
			TabHost menuTabHost=(TabHost)Menus.get(HORmenu);
			TabWidget tw = (TabWidget)menuTabHost.findViewById(android.R.id.tabs);
			TextView tv;
			for (int i=0; i<menuTabHost.getTabWidget().getChildCount();i++)
			{
		             tv = (TextView) tw.getChildTabViewAt(i).findViewById(android.R.id.title);
		             tv.setTypeface(tv.getTypeface(), Typeface.NORMAL); // for Text Style
		            Drawable menuBckgrnd = _activity.getResources().getDrawable(ADDConstants.CustomR.drawable.menuitem_background_unselected());
					menuTabHost.getTabWidget().getChildAt(i).setBackgroundDrawable(menuBckgrnd);
			  }
		}
		catch(Exception e){
		}
		
	}
	
	public void onClick(View v) 
	{
		setstyles(v,true);
		// The tag may be null, and it is passed on unchanged to notifyMenu or the browser.
		String itemdata = (String) v.getTag(ADDConstants.CustomR.id.itemData()); // Could be null
		if (v.getId() == Constants.ObjectIds.LAYOUT) 
		{
			// This is an ADD Container Item                              
			((Menu) _composite).notifyMenu(itemdata);              
		}
        else 
        {
            // This is a 3rd party item
		    IDevUtil _util = Application.getTheApp().GetDeviceFactory().GetUtil();
		    _util.launchBrowser(itemdata);
		}
		v.invalidate();

	}
	
	public class TabMenuClickListener implements TabHost.OnTabChangeListener {
	public void onTabChanged(String tabId)
	{
	if(_supressHandler)
	{			
	return;
	}
	// Reselecting the tab of the layout already shown does nothing.
	if(_composite.GetLayout().getId() == Integer.parseInt(tabId))	
	{
	return;
	}
	else
	{
	 ADDApp.getTheApp().End(_activity);
	
	((Menu) _composite).notifyMenu(tabId);
	// All tabs are reset before the current one is highlighted. The reverse order would clear the
	// new highlight.
	UnsetTheme(); 
	setTheme();
	
	}
	}
	}
	
	
	public class MenuTabContent implements TabHost.TabContentFactory  
	{
		public  View createTabContent(String tag) 
		{
			TextView text = new TextView(_activity);                
            ViewGroup.LayoutParams LP = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
             // The tab content is an empty view of zero size, so the tabs work only as buttons.
             LP.height = 0;
             LP.width = 0;
            text.setLayoutParams(LP);
            text.setText("");
            return text;
		
    }
	}
	/**
Restores the saved backgrounds of the grid items and highlights the given view
**/
	void setstyles( View v,Boolean highlight ){ 
				
		try{
			 int tagid = -1;
			 // Only grid children keep their original background under the MenuImage tag, and all
			 // of them are restored here before the clicked view is highlighted. For other views
			 // tagid stays -1, so nothing is saved or restored.
			 if (v.getParent() instanceof GridView ){
				 tagid = ADDConstants.CustomR.id.MenuImage();				 
				 GridView GrdV = (GridView)v.getParent();  			
				 int childCount=GrdV.getChildCount();  			
		         for (int i=0;i < childCount ;i++ ) {
		        	 
		        	 if(GrdV.getChildAt(i).getTag(tagid) != null ){
		        	 GrdV.getChildAt(i).setBackgroundDrawable((Drawable)GrdV.getChildAt(i).getTag(tagid));		        	
		         }
		        }
		        } 
		         if ( highlight ) {          	  	
								    	 Drawable focusImage = _activity.getResources().getDrawable(ADDConstants.CustomR.drawable.menuitem_background_focus9());
							    		 Drawable old = v.getBackground();
						    	 // The original background is saved only the first time. A later
						    	 // click then does not overwrite it with the focus drawable.
						    	 if  ( tagid != -1 && v.getTag(tagid)==null)  
										v.setTag(tagid, old);
								 v.setBackgroundDrawable ( focusImage );
					         }
								 
								 
		         
		    }
			catch(IllegalArgumentException e){
				
			}
		
	}
	
	/* Sets the height of the grid view and its parent from the heights of its rows
	*/
	
	public void reDrawGrdView(){
		try{
			GridView gv = getGridVw();
			if(gv!=null)
			{
				LinearLayout.LayoutParams linearParams =  new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT,1.0f); 
				Display disp=_activity.getWindowManager().getDefaultDisplay();
				int mh=disp.getHeight()-((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(105);
				int hyt=0;
				int SumChildrnHt=0;
				int len=gv.getChildCount();
		    // Summing every second child counts one child per row, as for two items per row, and
		    // adds 25 px per row. With 6 children of height 100 this gives 3 × 125 = 375.
		    for (int i = 0; i < len; i=i+2)  {
		        // Sum the heights of every second child
		       SumChildrnHt += gv.getChildAt(i).getHeight()+25;
		    }
		    // Before layout the children have no height, or there are no children yet. Each row is
		    // then estimated at 120 dp. For example, 5 items round up to 6, which is 3 rows, so
		    // the height is 3 × px(120).
		    if(SumChildrnHt==0){
				int i;
				if((gv.getAdapter().getCount())%2==0){
				 i=gv.getAdapter().getCount();
				}else{
					i=(gv.getAdapter().getCount())+1;
				}
						
				SumChildrnHt=(((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(120)*i/2);
				
			}
		    if(SumChildrnHt<mh){
		        hyt=SumChildrnHt;
		       }else{
			       hyt=SumChildrnHt;
			    }
	
		    // The parent is given the same height. It must be a LinearLayout, or the cast throws
		    // and the catch ends the method silently.
		    linearParams.height = hyt;
			gv.setLayoutParams (linearParams);
			
		                        ((LinearLayout)gv.getParent()).getLayoutParams().height = hyt;
		                         
			     

		    
		    if(SumChildrnHt<mh){
		        int Diff=mh-SumChildrnHt;
		         Diff = Diff/(gv.getChildCount()*2);
		         Diff=Diff-4;
		         hyt=SumChildrnHt;
		     for (int i = 0; i < len; i++) {
		                         
		        }
		       } 
		    
			}
			
		}
		catch(Exception e){
			
		}
	}
	
	
	/**Forwards a context menu selection to the menu composite
	**/
	public void onContextMenuClick(String Itemdata)
	{
	
		((Menu) _composite).notifyMenu(Itemdata);
	}
	
	
	public void onFocusChange(View v, boolean hasFocus) {
		
	}
	
	/**
Adapter for the grid menu items
**/
	 public class GridViewAdapter extends BaseAdapter {
	     private Context _mContext;
	     private View.OnClickListener _clickHandler;
	     private LayoutInflater _inflater;
	     private View.OnFocusChangeListener _focusChangeHandler;
	     private MenuItemsInfo[] _items;
	    
		 public GridViewAdapter(View.OnFocusChangeListener focusChangeListener, Context c,MenuItemsInfo[] gridMenuItems,View.OnClickListener onClickListener) {
	         _mContext = c;
	         this._items = gridMenuItems;
	         _clickHandler = onClickListener;
	         _focusChangeHandler =focusChangeListener;
	        // Get the layout inflater from the context.
	           _inflater = (LayoutInflater)_mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	     }
		
	     
	     public int getCount() {
	    
	  
	             return _items != null ? _items.length : 0;	
	     }

	     public Object getItem(int position) {
	    	
	         return _items[position];
	     }

	     public long getItemId(int position) {
	         return _items[position]._itemType;
	     }

	     // Builds the view for one grid menu item
	     public View getView(int position, View convertView, ViewGroup parent)
	     {
				if (convertView == null) 
				{
					convertView = _inflater.inflate(ADDConstants.CustomR.layout.gridmenulayout(), null);
				}			
				
			    // A null entry shows nothing.
			    if(_items[position] == null)
			    {
			    	convertView.setVisibility(View.GONE);
			    }				
			    else 	
				{
			    	// A recycled view may have been hidden before
			    	convertView.setVisibility(View.VISIBLE);
			    	LinearLayout itemLayout  = (LinearLayout)convertView.findViewById(ADDConstants.CustomR.id.ItemLayout());
			    	
					//1.For Images
			    	try{
				    	ImageView image = (ImageView) convertView.findViewById(ADDConstants.CustomR.id.menuItemImage()); 
				    	image.setImageResource(ADDUtil.getResource(_items[position].GetImage()));
				
					//TextViewNotification
			    	        	 
			    	 TextView View_Notif_Count=(TextView) convertView.findViewById(ADDConstants.CustomR.id.TextViewNotification());
					
					if(_items[position].getCount() != null && _items[position].getCount().length() > 0) 
					{						
						if((Integer.parseInt(_items[position].getCount())) > 0)
						{							
						// A single digit is padded to keep the badge wide, so "7" shows as " 7 ".
						// Zero or negative counts hide the badge. A non-numeric count throws and
						// skips the rest of this block, but the label below is still set.
						if(_items[position].getCount().length() == 1)
							{								
								View_Notif_Count.setText(" " + _items[position].getCount() + " ");
							}
						else
							{
								View_Notif_Count.setText(_items[position].getCount());	
							}
						View_Notif_Count.setTextColor(Color.WHITE);
						View_Notif_Count.setBackgroundColor(Color.RED);
						View_Notif_Count.setVisibility(View.VISIBLE);
						}
					else
						{
							 View_Notif_Count.setVisibility(View.GONE);
						}
						
					}
					else
				{
						 View_Notif_Count.setVisibility(View.GONE);
					}
					
				
				}
			    catch(Exception e){
			    	}
				 //2.For Text
					TextView label = (TextView) convertView.findViewById(ADDConstants.CustomR.id.menuItemLabel());
					label.setText(_items[position].GetTitle()); 
					label.setTextColor(Color.WHITE);
					label.setGravity(Gravity.CENTER);
					label.setMaxLines(2);
					
					//Setting Tag and ID to the View
					convertView.setTag(ADDConstants.CustomR.id.itemData(), _items[position].GetItemData());
					// The item type becomes the view id, which onClick compares with the layout object id
					// to pick the action.
					convertView.setId(_items[position]._itemType); 
					convertView.setOnClickListener(_clickHandler);
					convertView.setOnFocusChangeListener(_focusChangeHandler);
					if(itemLayout!=null)//if the item layout is missing don't set the bg color
					itemLayout.setBackgroundColor(Color.BLACK);
				}
				
			 		
			    return convertView;
	      	
		 }
		    
		   
		}
		
	 public class MenuItemsInfo {
		    
		    private String _itemData;
		    private String _title;
		    private String _image;		   
		    private int _itemType;			
			private String _count = "0";
		    
			public void AddItemData(String s) { 				
				_itemData = s;
			}
			
			public void AddTitle(String s) {
				_title = s;
			}
			
			public void AddImage(String s) {				
				_image = s;
			}
			
			public void AddCount(String s){
				_count = s;
			}
			
			public String GetItemData() {
				return _itemData;
			}
			
			public String GetTitle()  {
				return _title;
			}
			
			public String GetImage()  {
				
				return _image;
			}
			
			public String getCount(){
				return _count;
			}
			
	 }

@Override
	public void addAction(String title, int cookie) {
	}


@Override
public String getValue(String name) {
	return null;
}


@Override
public boolean isDirty() {
	return false;
}


@Override
public void setDirty(boolean dirty) {
	
}


@Override
public void setValue(String name, String value) {
	
}


@Override
public boolean validateFields() {
	return false;
}


@Override
public void createMenu() {
	
}


}
