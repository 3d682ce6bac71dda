/*
 * Builds and runs the Android views for one composite. The constructor creates the panel. Render
 * then adds it to the container's main panel, either directly or inside a bordered scroll view.
 * createControlInternal picks a widget for each property type and editability. Each row's
 * FieldData entries connect property ids to those views: getValue reads them and setValue writes
 * them, formatting millisecond tick strings as date and time text. Edit listeners set the dirty
 * flag, and action buttons live in a separate action panel that forwards clicks, by button id, to
 * the composite's notifyAction.
 */
package renvolia.mobile.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import renvolia.mobile.app.ADDConstants;
import renvolia.mobile.app.common.ADDInfo;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.ConstantString;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.common.EnumOption;
import renvolia.mobile.framework.common.IntRange;
import renvolia.mobile.framework.composite.IDevComposite;
import renvolia.mobile.framework.ui.Composite;
import renvolia.mobile.framework.ui.IDevContainer;
import renvolia.mobile.framework.ui.Layout;
import renvolia.mobile.framework.ui.LayoutCell;
import renvolia.mobile.framework.ui.Menu;

import com.google.ase.widget.NumberPicker;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

/// UI Related Functions
/// Note derived classes are perfectly free not to use panel.
public abstract class ADDComposite implements IDevComposite {

	/**
	 * One click handler serves every action button that addAction creates, so the button id is the
	 * only thing that tells the actions apart.
	 */
	ButtonClickHandler _bch = new ButtonClickHandler(); 
	/**
	 * One watcher is shared by the non-password text fields and the free-entry numeric fields; any
	 * change to their text marks the composite dirty.
	 */
	TxtChngedHandler txtChngLstnr = new TxtChngedHandler();
	/**
	 * Shared by every spinner; it relies on each spinner carrying the DataTag set in
	 * createChoiceControl, so a spinner without that tag fails in onItemSelected.
	 */
	ddlSelectionListener ddlSlctnListnr = new ddlSelectionListener();
	/**
	 * Shared by every checkbox, read-only ones included.
	 */
	checkboxSelectListener chkboxSlectlstnr = new checkboxSelectListener();
	/**
	 * Each element is a Hashtable for one row, keyed by property id, with FieldData values; it is
	 * not created in this class and must hold an entry for the row before addField, getValue,
	 * setValue or FieldToRemove index into it.
	 */
	Vector _fieldData;
	/**
	 * Set only through setComposite, which must run before Render, ReDrawComposites,
	 * createActionPanel, GetButtonSpecifications or the date branches of the value methods use it.
	 */
	Composite _composite;
	protected ADDPanel _panel;
	protected IDevContainer _container;
	/**
	 * Composite type given to the constructor; here it is used only to choose between a scroll
	 * view and a direct panel.
	 */
	int _type;
	/**
	 * Null until createActionPanel runs; removeAction checks for this, but the other action
	 * methods assume the panel exists.
	 */
	ADDPanel _actionPanel;
	/**
	 * Context for every view this class builds, taken from the container's screen.
	 */
	Activity _activity;
	/**
	 * The container must be an ADDContainer, since both the activity lookup and createPanel cast
	 * it, and the panel is built here before any composite is attached.
	 */
	public ADDComposite (IDevContainer container, int type)
	{
		_container = container;
		_type = type;
		_activity = ((ADDContainer) container).screen.getScreenActivity();
		createPanel(container);
		// A new composite starts unchanged; listeners set the flag again on user edits.
		dirty = false;
		
	}
	
	/**
	 * Image loader passed to Html.fromHtml for read-only HTML text; it resolves each img source to
	 * a cached file and downloads the file once if it is missing.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter()
	{
			
		@Override
		public Drawable getDrawable(String source) 
		{	
			{
				// For example "ASHIMG/logo.png" becomes "logo.png" as the cache name, while the
				// download below still uses the full source, STR_URL + "/ASHIMG/logo.png".
				String localPath = Utilities.replace(source, "ASHIMG/", "");
				// Images are cached as plain file names in the app's files directory
				if (localPath.indexOf('/') >= 0 || localPath.indexOf('\\') >= 0
						|| localPath.equals(".") || localPath.equals(".."))
					return null;
				// The cache is tried first, so a file is downloaded only on its first use.
				Drawable d = getDrawableFromLocalPath(localPath);
				if (d == null)
				{
					// Not cached locally yet: download it from the server first
					String url = ConstantString.STR_URL + "/" + source;
					// storeImage writes the downloaded image under the same cache name, so a
					// second lookup can find it; if that lookup still fails, null is returned.
					StoreMgr.getDevStore().storeImage(url, localPath);
					d = getDrawableFromLocalPath(localPath);
				}

				// A drawable needs bounds before it can be drawn inline; the image's own size is
				// used, so it is not scaled.
				if (d != null)
					d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

				return d;
			}
		}
		
		// Reads the named file from the app's private files directory; any IOException, including
		// a missing file, leaves d null.
		Drawable getDrawableFromLocalPath(String source)
		{
			FileInputStream is;
			Drawable d = null;
			try 
			{
				is = _activity.openFileInput(source);
				d = Drawable.createFromStream(is, "src");
				if (is !=  null)
					is.close();
			}
			catch (IOException e) 
			{
			}
			return d;
		}
	};
	
	/**
	 * Opens the URL and returns its content as a stream; a malformed URL or a failed connection is
	 * thrown to the caller.
	 */
	public InputStream imageFetch(String source) throws MalformedURLException, IOException
	{
		URL url = new URL(source);
		return (InputStream) url.getContent();
	}

	/**
	 * Set by the text, checkbox and spinner listeners and cleared by the constructor;
	 * createChoiceControl saves and restores it around spinner setup.
	 */
	protected boolean dirty;

	/**
	 * Static hook that does nothing here.
	 */
	public static void PrepareDialog(int id, Dialog d)
	{
	}
	
	public void addHeader(String data, String img)
		{
			_composite.getCDValue("ShowHeader", true);
		}

	/**
	 * Returns the total height taken by go-to bars and horizontal menus in the composite's layout;
	 * an empty layout or vertical menus give 0.
	 */
	int getMenuSearchOffset()
	{
		Layout     lyt = _composite.GetLayout();
		Vector      v   = lyt.getLayoutCells();
		LayoutCell lc;
		int        i = 0;
		int        offset = 0;
		while (i < v.size())
		{
			lc = (LayoutCell) v.elementAt(i);
			
			Composite comp = lc.getComposite();
			// Each goto composite adds the goto bar height and each horizontal Menu the menu bar
			// height, 50 each; for example, one of each gives 100.
			if (comp.getCompositeType() == Constants.CompositeType.GOTOVIEW)
				offset += ADDConstants.PANEL.GOTO_HEIGHT;
			else if (comp.getCompositeType() == Constants.CompositeType.MENU)
			{
				Menu menu = (Menu) comp;
				if (menu.getMenuStyle() == Constants.MenuStyle.HORIZONTAL)
					offset += ADDConstants.PANEL.MENU_HEIGHT;
			}
			
			i++;
		}
		return offset;
	}
	
	
	/**
	 * Resizes the scroll view that Render created, for example after the display size has changed;
	 * it does nothing when the panel was added directly.
	 */
	public void ReDrawComposites()
	{
		
		String compHtStr = _composite.getDAOADTComposite().Composite.Height;
		float compHt = 0;
		// As in Render, only a value containing "." is parsed, since only then is the panel in a
		// scroll view.
		if (compHtStr != null && compHtStr.indexOf(".") >= 0)
			compHt= (new Float(compHtStr)).floatValue();
		if (compHt >0 && UseScrollView(_type))
		{
			Display display = _activity.getWindowManager().getDefaultDisplay(); 
			// The usable height is the display height minus 105 dp; for example, with a height of
			// 800 and 160 pixels for the 105 dp, a Height of "0.5" gives (800 - 160) * 0.5 = 320.
			int ht = display.getHeight() - ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(105);
			ht = (int )(ht * compHt); 
			
			// In the scroll-view case Render added the root field manager to a ScrollView, which
			// is a FrameLayout, so this cast finds that view.
			FrameLayout l = (FrameLayout)_panel.getRootFieldManager().getParent();
			l.getLayoutParams().height = ht;
		}
		
	}

	/**
	 * Adds this composite's panel to its container; setComposite must have run first, because the
	 * Height setting and the container come from the composite.
	 */
	public void Render()
	{
		ADDContainer addContainer = (ADDContainer) (_composite.get_container());
		Display display = _activity.getWindowManager().getDefaultDisplay(); 
		// 105 dp is taken off the display height before any fraction is applied; ReDrawComposites
		// repeats this calculation and must stay in step with it.
		int ht = display.getHeight() - ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(105);
		String compHtStr = _composite.getDAOADTComposite().Composite.Height;
		float compHt = 0;
		if (compHtStr != null)
		{
			// A Height such as "100", with no point, is ignored, so the panel is added directly.
			if (compHtStr.indexOf(".") >= 0)
			 compHt= (new Float(compHtStr)).floatValue();
					
		}
		// A fractional height puts the panel in a bordered scroll view sized relative to the screen
		if (compHt >0 && UseScrollView(_type))
		{
			// A Height of "0.25" on a usable height of 640 gives a 160-pixel scroll view.
			ht = (int )(ht * compHt); 
				
				ScrollView sv = new ScrollView(_activity);
				
				// Full width, the computed fixed height and weight 0, so the layout does not
				// stretch the view past that height.
				LinearLayout.LayoutParams svParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, ht, 0); 
				svParams.setMargins(1, 0, 1, 0);
				svParams.gravity = Gravity.CENTER;
					Drawable borderDrwable = _activity.getResources().getDrawable(ADDConstants.CustomR.drawable.scrollviewborder_1()); 
				sv.setBackgroundDrawable(borderDrwable);
				sv.setLayoutParams(svParams);
				// Because the root field manager becomes the scroll view's child, ReDrawComposites
				// can later reach the scroll view through getParent.
				sv.addView(_panel.getRootFieldManager());
				addContainer.getmainpanel().add(sv);
		}
		else
			addContainer.addPanel(_panel);
		
	}
	/**
	 * Returns true for every composite type except list and table views.
	 */
	private boolean UseScrollView(int type)
	{
		// List and table views are always added directly, whatever their Height.
		return (type == Constants.CompositeType.LISTVIEW || type == Constants.CompositeType.TABLEVIEW) ? false : true;
	}
	
	public void createActionPanelAt(IDevContainer UIContainer, int location)
	{
	}
	
	public void addActionToPanel(String name, int actionId, int position, int location)
	{
	}
	
	/**
	 * Creates the main panel on the container, with zero padding on each side passed through the
	 * dp-to-pixel conversion.
	 */
	public void createPanel(IDevContainer UIContainer) 
	{
		_panel = new ADDPanel((ADDContainer) UIContainer);
		
		_panel.getFieldManager().setPadding(((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(0), ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(0), ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(0), ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(0));
	}
	
	/**
	 * Builds the action panel and nests it in the main panel's field manager, so it follows
	 * whatever fields were added before this call.
	 */
	public void createActionPanel(IDevContainer UIContainer)
	{
		_actionPanel = new ADDPanel(Color.BLACK, 0,
								0, Constants.PANELTYPE.ACTION, (ADDContainer) UIContainer);
		_panel.getFieldManager().addView(_actionPanel.getRootFieldManager());
		// ActionAlign is matched without regard to case; a missing or unknown value keeps the
		// buttons centred.
		String alignment = _composite.getCDValue("ActionAlign",Constants.Alignment.CENTER);
		
		int style = Gravity.CENTER;
		if (alignment.equalsIgnoreCase(Constants.Alignment.LEFT))
			style = Gravity.LEFT;
		else if (alignment.equalsIgnoreCase(Constants.Alignment.RIGHT))
			style = Gravity.RIGHT;
		
		((LinearLayout)_actionPanel.getFieldManager()).setGravity(style);
	}
	
	public void setComposite(Composite composite)
	{
		_composite = composite;
	}
	
	public Composite getComposite()
	{
		return _composite;
	}
	
	/**
	 * Registers a field for a row; the row must already exist, and a second FieldData under the
	 * same id replaces the first.
	 */
	void addField(int row, String id, FieldData fieldData)
	{
		Hashtable fields = (Hashtable)_fieldData.elementAt(row);
		fields.put(id, fieldData);
	}
	
	/**
	 * Returns the view for one property without a label. Most editable fields fill the width with
	 * weight 1, while checkboxes and number pickers wrap their content and return before the fill
	 * parameters are set. An unknown editable type gives null.
	 */
	View createControlInternal (String id, int type, boolean mandatory, boolean editable, int maxSize, EnumOption[] options, IntRange intRange, int[] XY)
	{
		View field = null;
		
		// HTML fields are always rendered read-only
		if (!editable || type == Constants.PropertyType.PT_HTML)
		{
			field = createReadOnlyField (id, type, XY);
		}
		else
		{
			switch (type)
			{
				case Constants.PropertyType.PT_PASSWORD:
				case Constants.PropertyType.PT_STRING:
				case Constants.PropertyType.PT_TEXT:
				case Constants.PropertyType.PT_EMAIL:
				case Constants.PropertyType.PT_URL:
				case Constants.PropertyType.PT_FSATTACHMENT:
					// maxSize becomes the input length limit of the text field.
					field = createTextControl(type, maxSize);
					break;
					
				case Constants.PropertyType.PT_DROPDOWN:
					field = createChoiceControl(type, options, null);
					break;
					
				case Constants.PropertyType.PT_INTEGER:
				case Constants.PropertyType.PT_DECIMAL:
				case Constants.PropertyType.PT_FLOAT:
					// A range turns a numeric property into a number picker, so integer, decimal
					// and float fields then accept only whole numbers from Min to Max.
					if(intRange != null)
					{
						field = createChoiceControl(type, null, intRange);
						
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0); 
						field.setLayoutParams(lp); 
						return field;
					}
					else
						field = createNumericControl(type);
					break;
					
				case Constants.PropertyType.PT_CHECKBOX:
					field = createCheckBoxControl(type, false);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,0.0f); 
					field.setLayoutParams(lp); 
					return field;
					
				case Constants.PropertyType.PT_DATETIME:
				case Constants.PropertyType.PT_TIME:
				case Constants.PropertyType.PT_DATE:
					field = createDateControl(type, maxSize);
					break;
				
				case Constants.PropertyType.PT_HTML:
					field = createHTMLControl(null, type);
					break;
					
				default :
					break;
			}
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f); 
			
			if( field != null )
				field.setLayoutParams(lp);	
		}
		
		return field;
	}
	
	
	/**
	 * Builds a free-entry number field; its key listener allows only digits, a sign and, for
	 * decimal and float types, a decimal point.
	 */
	private View createNumericControl(int type)
	{
		// A sign is always allowed; only decimal and float types also accept a decimal point.
		boolean sign = true, decimal = false;
		
		switch (type)
		{
			case Constants.PropertyType.PT_DECIMAL:
			case Constants.PropertyType.PT_FLOAT:
				decimal = true; 
				break;
			default:
				break;
			}
			
			EditText field = new EditText(_activity);
			DigitsKeyListener dkl = new DigitsKeyListener(sign, decimal);
			field.setKeyListener(dkl);
			field.addTextChangedListener(txtChngLstnr);
			return field;
	}
		
	/**
	 * A range gives a NumberPicker limited to Min..Max, and otherwise a spinner whose rows show
	 * each EnumOption's toString text.
	 */
	private View createChoiceControl (int type,EnumOption[] options, IntRange intRange)
	{
			View field = null;
			if(intRange != null)
			{
				field = new NumberPicker(_activity);
				((NumberPicker) field).setRange(intRange.Min, intRange.Max);
			}
			else 
			{
				// Building the spinner must not mark the composite as changed
				boolean was_dirty = isDirty();
				field = new Spinner(_activity);
				ArrayAdapter<EnumOption> adapter = new ArrayAdapter<EnumOption>(_activity,    
				        android.R.layout.simple_spinner_item,options);    
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);    
				((Spinner)field).setAdapter(adapter);
				((Spinner)field).setOnItemSelectedListener(ddlSlctnListnr);
				// This tag lets the spinner listener skip the first selection event, which the
				// spinner raises itself.
				field.setTag(new DataTag());
				// The flag is reset only if it was clear before, so a composite that was already
				// dirty stays dirty.
				if (!was_dirty)
					setDirty(false);

			}

			return field;

	}
	
	/**
	 * Per-spinner marker that starts true and is cleared by the first onItemSelected call, so only
	 * selections after that count as edits.
	 */
	class DataTag
	{
		private boolean _isInstantiated = true;
		
		boolean get_isInstantiated() {
			return _isInstantiated;
		}
		void set_isInstantiated(boolean isInstantiated) {
			_isInstantiated = isInstantiated;
		}
		
		
	}
	
	/**
	 * Only afterTextChanged acts; the password field subclasses this class and overrides only
	 * onTextChanged, so it still marks the composite dirty.
	 */
	class TxtChngedHandler implements TextWatcher
	{
		@Override
		public void afterTextChanged(Editable s)
		{
			setDirty(true);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}
	}
	
	/**
	 * Returns a WebView for one fixed id and otherwise a TextView whose link movement method makes
	 * links in its text clickable.
	 */
	protected View createHTMLControl(String id, int type)
	{
		View view;
		if(id.equals("1200012416"))
		{
			view = new WebView(_activity);
		}
		else
		{
			TextView field = new TextView(_activity);
			field.setMovementMethod(LinkMovementMethod.getInstance());
			view = field;
		}
		
		return view;
	}
	
	/**
	 * Builds an editable text field limited to maxSize characters, with line settings and
	 * listeners that depend on the type.
	 */
	private View createTextControl (int type, int maxSize)
	{
			EditText field = new EditText(_activity);
			InputFilter[] filters = new InputFilter[1];
			filters[0] = new InputFilter.LengthFilter(maxSize);
			field.setFilters(filters);
			
			if(Constants.PropertyType.PT_PASSWORD == type)
			{
				// Password input with no suggestions, so the typed text is hidden and not offered
				// for completion.
				field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
				
				// Keeps the typed text in the tag, where getValueFromControl reads it
				field.addTextChangedListener(new TxtChngedHandler()
				{

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) 
					{
						// The plain text goes into the tag on each keystroke, and the masking is
						// applied again each time.
						String value = field.getText().toString();
						field.setTag(value);
						field.setTransformationMethod(PasswordTransformationMethod.getInstance());
					}
				}
				);
			}
			else
			{
				// Email, URL and attachment fields keep the EditText's default line settings.
				if(Constants.PropertyType.PT_STRING == type)
				{
					field.setSingleLine(true);
					field.setMaxLines(1);
				}
				if(Constants.PropertyType.PT_TEXT ==  type)
				{
					field.setSingleLine(false);
					field.setMinLines(ADDConstants.FieldSettings.PT_TEXT_MIN_LINES);
				}
				
				field.addTextChangedListener(txtChngLstnr);
			}


			return field;
	}
	
	/**
	 * Builds a button that holds the chosen moment as a tick string in its tag;
	 * getValueFromControl reads that tag and setValueToControl writes it.
	 */
	private View createDateControl (int type, int maxsize)
	{	
		final Button dateBttn = new Button(_activity);
		// Kept in a variable because inside the listeners below this would refer to the listener,
		// not the composite.
		final ADDComposite composite = this;
		final View.OnClickListener DateListener = new View.OnClickListener() 
		{ 
	      public void onClick(View v) 
	      { 
	    	    new DateWidgetData (_activity,dateBttn,composite);
	        } 
		};
		final View.OnClickListener TimeListener = new View.OnClickListener() 
		{ 
	      public void onClick(View v) 
	      { 
	      	    new TimeWidgetData(_activity,dateBttn,composite);
	        } 
		};
		
		// Date-time and date types open the date widget, and every other type opens the time
		// widget. Tag "0" means no value has been chosen yet.
		if(Constants.PropertyType.PT_DATETIME == type)
		{
			dateBttn.setText("Change Date Time");
			dateBttn.setTag("0");
			dateBttn.setOnClickListener(DateListener); 
		}
		else if(Constants.PropertyType.PT_DATE == type)
		{
			dateBttn.setText("Change Date");
			dateBttn.setTag("0");
			dateBttn.setOnClickListener(DateListener); 
		}
		else
		{
			dateBttn.setText("Change Time");
			dateBttn.setTag("0");
			dateBttn.setOnClickListener(TimeListener); 
		}
		
		return dateBttn;
	}
	
	
	
	/**
	 * With readonly the box is disabled, so the user cannot toggle it, but a setChecked call that
	 * changes its state still reaches the listener and marks the composite dirty.
	 */
	private View createCheckBoxControl(int type, boolean readonly)
	{
		CheckBox field = new CheckBox(_activity);
		if(readonly)
			field.setEnabled(false);
		field.setOnCheckedChangeListener(chkboxSlectlstnr);
		return field;
	}
	
	/**
	 * Shows the bundled "user1.jpg" scaled to 60 by 60 dp; the real image can replace it later
	 * through setValue with image bytes. Any failure is printed and an empty ImageView is
	 * returned.
	 */
	private View createImageControl(int type, int[] XY)
	{
		ImageView imgView = new ImageView(_activity);
		try
		{

			Bitmap bmp;
			bmp = (Bitmap)Application.getTheApp().GetDeviceFactory().GetUtil().getBitmapResource("user1.jpg");
			int width = bmp.getWidth();
			int height = bmp.getHeight();
			int newWidth = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(60);
			int newHeight =((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(60);
			// Float division keeps the fraction; for example, a 120-pixel-wide bitmap and a
			// 90-pixel target give 0.75, where integer division would give 0.
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;

			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);

			bmp = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
			imgView.setImageBitmap(bmp);
			imgView.setScaleType(ImageView.ScaleType.CENTER);
			imgView.setMaxHeight(newHeight);
			imgView.setAdjustViewBounds(true);

			android.widget.LinearLayout.LayoutParams lpimg = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 0);
			imgView.setLayoutParams(lpimg);
		}catch(Exception e){e.printStackTrace();}
		return imgView;
	}
	
	protected View createReadOnlyField(String id, int type, int[] XY)
	{
		// Read-only types default to a plain TextView. A checkbox becomes a disabled checkbox, an
		// e-mail text that opens an e-mail chooser addressed to that text, HTML an HTML view, and
		// inline and icon attachments an image.
		View field = new TextView(_activity);
		
		switch(type)
		{
			case Constants.PropertyType.PT_CHECKBOX:
				field = createCheckBoxControl(type, true);
				break;

			case Constants.PropertyType.PT_EMAIL:
				 
				((TextView) field).setClickable(true);
				((TextView) field).setOnClickListener(new View.OnClickListener() {
					  @Override
					  public void onClick(View v) {
						  // The tapped text becomes the only recipient, and a chooser lets the
						  // user pick the mail app.
						  Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
							String text = ((TextView)v).getText().toString();
					    emailIntent.setType("plain/text");
					    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{text});
							emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
							emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
					    _activity.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
					  }
					});
				break;
				
			case Constants.PropertyType.PT_HTML:
				field = createHTMLControl(id, type);
				break;
				
			case Constants.PropertyType.PT_INLINEATTACHMENTURL:
			case Constants.PropertyType.PT_ICONATTACHMENTURL:
				field = createImageControl(type, XY);
				break;
			default :
				break;
		}
		
		return field;
	}
	
	/**
	 * Any change in checked state marks the composite dirty.
	 */
	class checkboxSelectListener implements CompoundButton.OnCheckedChangeListener
	{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
		{
			setDirty(true);
		}
		
	}
	
	/**
	 * Every spinner selection after the first marks the composite dirty.
	 */
	class ddlSelectionListener implements AdapterView.OnItemSelectedListener
	{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,long id) 
		{
			// The first selection is fired by the spinner itself when it is set up
			DataTag dataTag = (DataTag) parent.getTag();
			boolean isControlInst = dataTag.get_isInstantiated();
			if(isControlInst)
				dataTag.set_isInstantiated(false);
			else
				setDirty(true);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
		
	}
	
	/**
	 * Returns the value of one property in a row, or null if the row has no field with that id. A
	 * live control is read when useUIField is set and a view exists. Otherwise the stored data is
	 * returned, with date, time and date-time ticks formatted through ConvertToUTC.
	 */
	public String getValue(int row, String prop)
	{
		Hashtable fields = (Hashtable)_fieldData.elementAt(row);
		
		FieldData fieldData = (FieldData)fields.get(prop);
		
		if(fieldData == null)
			return null;
		
		if(fieldData.useUIField == true && fieldData.field != null)
		{
			return getValueFromControl(fieldData.type, fieldData.field);
		}
		else
		{

			if(fieldData.type == Constants.PropertyType.PT_DATE || fieldData.type == Constants.PropertyType.PT_TIME || fieldData.type == Constants.PropertyType.PT_DATETIME)
			{
				return ConvertToUTC(fieldData.data, fieldData.type, true);
			}
			return fieldData.data;
		}
	}
	
	/**
	 * Writes a value into a row's field and shows or hides the view and its label; the property
	 * must be registered for the row, since the lookup result is used without a null check.
	 */
	public void setValue(int row, String prop, String data)
	{
		Hashtable fields = (Hashtable)_fieldData.elementAt(row);
		FieldData fieldData = (FieldData)fields.get(prop);
		if (fieldData.field != null)
		{
			
			// Icon attachments, checkboxes, editable fields and fields with non-empty data are shown;
			// empty read-only fields go to the hiding branch.
			if (fieldData.type == Constants.PropertyType.PT_ICONATTACHMENTURL || fieldData.type == Constants.PropertyType.PT_CHECKBOX || (data !=null && !data.equals("")) || fieldData.editable )
			{
				setValueToControl(fieldData.type, fieldData.field, data, prop);
				fieldData.field.setVisibility(View.VISIBLE);

				if (fieldData.labelField != null)
					fieldData.labelField.setVisibility(View.VISIBLE);
			}
			else
			{
				// Empty read-only fields are hidden together with their label
				fieldData.field.setVisibility(View.GONE);
				if (fieldData.labelField != null)
					fieldData.labelField.setVisibility(View.GONE);

			}


		}
			
		// The stored data is updated only for fields not backed by a live control, which is the
		// data getValue returns for them.
		if(fieldData.useUIField == false)
			fieldData.data = data;
	}
	
	/**
	 * Decodes the bytes as an image and shows it in the field's ImageView; any failure, such as
	 * null bytes, a missing field or a field that is not an ImageView, is printed and ignored.
	 */
	public void setValue(int row, String prop, byte[] bytecodes)
	{
		try
		{
			Bitmap bitmap = BitmapFactory.decodeByteArray(bytecodes, 0, bytecodes.length);
			Hashtable fields = (Hashtable)_fieldData.elementAt(row);
			FieldData fieldData = (FieldData)fields.get(prop);
			
			((ImageView)fieldData.field).setImageBitmap(bitmap);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the view registered for fldUId in the row; value is not consulted.
	 */
	protected View FieldToRemove(int row, String fldUId, String value)
	{
		Hashtable fields = (Hashtable)_fieldData.elementAt(row);
		FieldData fieldData = (FieldData)fields.get(fldUId);
		return fieldData.field;
	}

	/**
	 * Reads a control as a string: checkboxes give "1" or "0", dropdowns the selected option's
	 * integer value, and text and numeric fields their text or the picker's value. Date fields
	 * give null when the tag is "0". Types not listed give null.
	 */
	private String getValueFromControl(int type, View field)
	{
		String s;
		switch (type)
		{
			case Constants.PropertyType.PT_CHECKBOX: 
			{
				s =  ((CheckBox) field).isChecked() ? "1" : "0";
				break;
			}
			case Constants.PropertyType.PT_STRING:
			case Constants.PropertyType.PT_TEXT:
			case Constants.PropertyType.PT_EMAIL:
			case Constants.PropertyType.PT_URL:
			case Constants.PropertyType.PT_FSATTACHMENT:
			{
				s = ((EditText) field).getText().toString();
				break;
			}
			case Constants.PropertyType.PT_INTEGER:
			case Constants.PropertyType.PT_DECIMAL:
			case Constants.PropertyType.PT_FLOAT:
			{
				if (field instanceof NumberPicker)
					s = Integer.toString(((NumberPicker) field).getCurrent());
				else
				s = ((EditText) field).getText().toString();
				break;
			}
			case Constants.PropertyType.PT_DROPDOWN: 
			{
				Spinner ddl = (Spinner) field;
				EnumOption option =  (EnumOption) ddl.getSelectedItem();
				s = Integer.toString(option.getValue());
				break;
			}
			case Constants.PropertyType.PT_DATETIME:
			case Constants.PropertyType.PT_DATE: 
			case Constants.PropertyType.PT_TIME: 
			{
				 // The tag holds the tick string set by setValueToControl or by the date and time
				 // widgets; "0" means nothing has been chosen.
				 if(Long.parseLong((String) ((Button)field).getTag()) == 0)
					 s = null;
				 else if(_composite.getCDValue("useCtxTZ").equals("true"))
					 s=DateTimeToString((String) ((Button)field).getTag(),type,false);
				 else
						s=ConvertToUTC((String) ((Button)field).getTag(),type,true);
					break;
			}
			case Constants.PropertyType.PT_PASSWORD:
			{
				// A password field reads the tag written on each keystroke, so it is null until the
				// user has typed.
				s = (String) ((EditText) field).getTag();
				break;
			}
	
			default:
			{
				s = null;
				break;
			}
		}
		return s;
	}
	
	/**
	 * Writes a value into a control and chooses the branch by view class. The order matters:
	 * CheckBox extends Button and EditText extends TextView, so the narrower class must be tested
	 * first or the wider branch would handle it.
	 */
	protected void setValueToControl(int type, View field,String value, String PropId)
	{
		String oldValue = value;
		// Date values arrive as tick strings; an empty value leaves the control untouched, and
		// oldValue keeps the raw ticks for the button tag.
		if(type == Constants.PropertyType.PT_DATE || type == Constants.PropertyType.PT_DATETIME || type == Constants.PropertyType.PT_TIME)
		{
			if(oldValue == null || oldValue.equals(""))
				return;
			// With useCtxTZ "true" the text shown is shifted to UTC; otherwise the ticks are
			// formatted as they are.
			if(_composite.getCDValue("useCtxTZ").equals("true"))
				value=ConvertToUTC(oldValue,type,true);
			else
			value=DateTimeToString(value,type,true);
		}
		
		if (field instanceof CheckBox)
		{
				boolean checked;
				// Only "1" or "true" checks the box; for example "0", null or "yes" clears it.
				if(value != null && (value.equals("1") || value.equals("true")))
					value = "true";
				else
					value = "false";
				
				checked = Boolean.parseBoolean(value);
				((CheckBox)field).setChecked(checked);
		}
		else if(field instanceof Button)
		{
			// The tag keeps the raw ticks, the text the formatted value
			if(value != null && !value.equalsIgnoreCase("0"))
				((Button) field).setText(value);
			Button button = (Button)field;
			if(oldValue == null)
				oldValue = "0";
			button.setTag(oldValue);
		}
		else if (field instanceof Spinner)
		{
			Spinner ddl = (Spinner) field;
			int selVal;
			// A null value selects the option whose value is 0. The first option whose value
			// matches is selected, and no match leaves the current selection. A non-numeric value
			// throws NumberFormatException.
			if (value == null)
				selVal = 0;
			else
				selVal = Integer.parseInt(value);
			
			
			int size = ddl.getCount();
			for (int i = 0; i < size; i++)
			{
				EnumOption option = (EnumOption) ddl.getItemAtPosition(i);
				if (option.getValue() ==  selVal)
				{
					ddl.setSelection(i);
					break;
				}
			}
		}
		else if(field instanceof NumberPicker)
		{
			if(value != null && value.length() > 0)
				((NumberPicker) field).setCurrent((int) Double.parseDouble(value));
		}
		else if(field instanceof ImageView)
			;
		else if(field instanceof EditText)
		{
			// For a password field only the masking is applied; the value is not written into the
			// field.
			if(type == Constants.PropertyType.PT_PASSWORD)
				((EditText)field).setTransformationMethod(PasswordTransformationMethod.getInstance());
			else
				((EditText)field).setText(value);
		}
		else if (field instanceof TextView || field instanceof WebView)
		{
			
			  // A read-only password field always shows "****", whatever the value.
			  if (type == Constants.PropertyType.PT_PASSWORD)
				{
				  ((TextView) field).setText("****");
				}
			  else if (type == Constants.PropertyType.PT_EMAIL)
			  {
				  // The address is both the link target and the visible text.
				  String source = "<a href="+value+">" +value +"</a>";
				  ((TextView)field).setText(Html.fromHtml(source));
				   
			  }
			  else if ((Constants.PropertyType.PT_URL == type) || (Constants.PropertyType.PT_FSATTACHMENT == type)) 
			  {
				  // Value is either a link or "link±anchor text"
				  String strhref = value;
				  String stranchor = value;
				  
				  if(value != null)
				  {
					  if (value.contains("±"))
					  {
						  String[] arr;
						  arr = value.split("±"); 
						  if (arr.length > 1)
						  {
							  strhref = arr[0];
							  stranchor = arr[1];
						  }
						  
					  }
					  // Relative links are made absolute under STR_URL. For example
					  // "docs/a.pdf±Manual" gives the link STR_URL + "/docs/a.pdf" and the text
					  // "Manual". A value like "abc±" splits into one part and keeps the whole
					  // value as both link and text.
					  if(strhref != null && !strhref.startsWith("http"))
					  {
						  strhref = ConstantString.STR_URL + "/" +strhref;
					  }
				  
					// Rebuild the link through URI so that it is properly encoded
					try 
					{
						String scheme = strhref.substring(0, strhref.indexOf("://"));
						 
						
						String host;
						
						
						// The host ends at the first '/' after "://", or at the end of the link if
						// there is none.
						if(strhref.indexOf('/', strhref.indexOf("://")+3) !=-1)
						 host = strhref.substring(strhref.indexOf("://")+3, strhref.indexOf('/', strhref.indexOf("://")+3));
						else
							host = strhref.substring(strhref.indexOf("://")+3);
					
						
						String path;
						String query;
						URI uri;
						if(-1 == strhref.indexOf('?'))
						{
							path = strhref.substring(strhref.indexOf(host) + host.length());
							uri = new URI(scheme,host, path,null);
						}
						else
						{
							path = strhref.substring(strhref.indexOf(host) + host.length(), strhref.indexOf('?'));
							query = strhref.substring(strhref.indexOf('?') + 1);
							uri = new URI(scheme,host, path, query ,null);
						}
						
						strhref = uri.toASCIIString();
					} 
					catch (URISyntaxException e) 
					{
						e.printStackTrace();
					}
				  
			  	}
			
			  	
				try 
				{
					// The link is only checked here: a malformed link, or a null value, leaves the
					// field's text unchanged and returns.
					URL url = new URL(strhref);
				} 
				catch (MalformedURLException e) 
				{
					e.printStackTrace();
					return;
				}
			  
			  	 String source = "<a href="+strhref+">" +stranchor +"</a>";
				  ((TextView)field).setText(Html.fromHtml(source));
				  ((TextView)field).setMovementMethod(LinkMovementMethod.getInstance());
				   
			  }
				else
				{
				  if(Constants.PropertyType.PT_HTML == type)
				  {
					  
					  // em and strong become i and b for Html, and each % becomes a numeric
					  // character reference so neither renderer treats it as an escape.
					  String sourceFromatted = null;
					  if (value != null)
					  {
						  sourceFromatted = value;
						  
						sourceFromatted = Utilities.replace(sourceFromatted,"<em>", "<i>");
						  	sourceFromatted = Utilities.replace(sourceFromatted,"</em>", "</i>");
						  	sourceFromatted = Utilities.replace(sourceFromatted,"<strong>", "<b>");
						  	sourceFromatted = Utilities.replace(sourceFromatted,"</strong>", "</b>");
							sourceFromatted = Utilities.replace(sourceFromatted,"%", "&#37");

							if(field instanceof WebView)
					  			((WebView) field).loadData(sourceFromatted, "text/html",  null);
							else
							{
								  // TextView does not render lists, so they are flattened to bullets
								  sourceFromatted = Utilities.replace(sourceFromatted,"<ol>", "");
								  sourceFromatted = Utilities.replace(sourceFromatted,"</ol>", "");
								  // For example "<ol><li>A</li></ol>" becomes "&nbsp;&nbsp;&#8226;
								  // A<br/>", one bulleted line per item.
								  sourceFromatted = Utilities.replace(sourceFromatted,"<li>", "&nbsp;&nbsp;&#8226; ");
								  sourceFromatted = Utilities.replace(sourceFromatted,"</li>", "<br/>");
						
								((TextView) field).setText(Html.fromHtml(sourceFromatted, imageGetter, null));
								if(PropId.equals("-100"))
								{
									((TextView)field).setTypeface(Typeface.DEFAULT_BOLD);
								}
							}
							
					  }
				  }
				  
				else
				{
					((TextView)field).setText(value);
					// Read-only text other than multi-line text is shown in italic, in this blue, with
					// a space appended.
					if (type != Constants.PropertyType.PT_TEXT)
				   {
						((TextView)field).setTextColor(Color.rgb(51, 102, 153));
						  ((TextView)field).setTypeface(((TextView)field).getTypeface(), Typeface.ITALIC);
						  ((TextView)field).setText(value + " ");
				   }
				  
				   
				}

			}
		}
			
	}
	
	/**
	 * Same as the three-argument form with showNoon false.
	 */
	public static String ConvertToUTC(String Value, int type)
	{
		return 	ConvertToUTC(Value,type, false);
	}
	/**
	 * Subtracts the default zone's offset at that instant from the ticks, then formats. With a +2
	 * h offset (7,200,000 ms), ticks of 1,000,000,000 become 992,800,000, so the text shows the
	 * UTC wall time. A non-numeric Value throws NumberFormatException.
	 */
	public static String ConvertToUTC(String Value, int type, boolean showNoon)
	{
		TimeZone tzLocal = TimeZone.getDefault();
		int offSetFromGMT=tzLocal.getOffset(Long.parseLong(Value));
		
		
		Long UTCTime_Long=(Long.parseLong(Value)-(offSetFromGMT));
		
		return DateTimeToString(Long.toString(UTCTime_Long),type, showNoon);
	}
	
	/**
	 * The inverse of ConvertToUTC: it adds the default zone's offset at that instant before
	 * formatting.
	 */
	public String ConvertUTCToLocal(String Value, int type, boolean showNoon)
	{
		TimeZone tzLocal = TimeZone.getDefault();
		int offSetFromGMT=tzLocal.getOffset(Long.parseLong(Value));
		
		
		Long LocalTime_Long=(Long.parseLong(Value)+(offSetFromGMT));
		
		return DateTimeToString(Long.toString(LocalTime_Long),type, showNoon);
	}
	
	/**
	 * An id of -1 clears the whole action panel; any other id removes the matching view if there
	 * is one, and nothing happens when no action panel exists.
	 */
	public void removeAction(int actionId)
	{
		if(_actionPanel == null)
			return;
		
		if (actionId == -1)
			_actionPanel.removeAll();
		else
		{
			if (_actionPanel.getFieldManager().findViewById(actionId) != null)
				_actionPanel.getFieldManager().removeView(_actionPanel.getFieldManager().findViewById(actionId));
		}
	}
	
	/**
	 * The panel must exist and hold a Button with this id; GONE also frees the space the button
	 * took.
	 */
	public void hideAction(int actionId)
	{
		Button bf = (Button)_actionPanel.getFieldManager().findViewById(actionId);
		bf.setVisibility(View.GONE);
	}
	
	/**
	 * A positive id shows that one button; zero or a negative id shows every child, and each child
	 * must be a Button.
	 */
	public void unHideActions(int actionId)
	{
		ViewGroup vg = _actionPanel.getFieldManager();
		if (actionId > 0)
		{
			Button bf = (Button)vg.findViewById(actionId);
			bf.setVisibility(View.VISIBLE);
		}
		else
		{
			for (int i = vg.getChildCount() - 1; i >=0 ; i--)
			{
				Button bf = (Button)vg.getChildAt(i);
				bf.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Inserts a button at index, clamped to the current child count, so with 3 buttons an index of
	 * 7 appends at position 3. Width and font size come from GetButtonSpecifications.
	 */
	public void addAction(String name, int id, int index)
	{
		int[] Specifications = GetButtonSpecifications();
		int buttonWidth = Specifications[0];
		int fontSize = Specifications[1];
		
		Button bf = new Button (_activity);
		
		bf.setText(name);
		bf.setId(id);
		bf.setOnClickListener(_bch);
		bf.setWidth(buttonWidth);
		bf.setTextSize(fontSize);

		android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f); 
		bf.setLayoutParams(lp); 
		
		int childCount = _actionPanel.getFieldManager().getChildCount();
		_actionPanel.getFieldManager().addView(bf, (index > childCount) ? childCount : index);
	}
	
	/**
	 * Appends a button with the same width and font rules, with its text gravity set to left and
	 * no explicit layout parameters.
	 */
	public void addAction(String name, int id)
	{
		int[] Specifications = GetButtonSpecifications();
		int buttonWidth = Specifications[0];
		int fontSize = Specifications[1];
		
		Button bf = new Button (_activity);
		
		bf.setText(name);
		bf.setId(id);
		bf.setOnClickListener(_bch);
		bf.setWidth(buttonWidth);
		bf.setTextSize(fontSize);
		bf.setGravity(Gravity.LEFT);
		_actionPanel.getFieldManager().addView(bf);
	}
	
	class ButtonClickHandler implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			// The button id is passed as a string, so each action id must be unique within the
			// action panel.
			_composite.notifyAction(Integer.toString(v.getId()));
		}
		
	}
	
	public abstract String getValue(String compositeId);
	
	public abstract void setValue(String compositeId, String data);
	
	 /**
	  * Sets each action button to a share of the screen width: 80% for rotation 0 or 1 and 60%
	  * otherwise, so 384 of 480 pixels. Any exception, including a missing action panel or a child
	  * that is not a Button, is swallowed.
	  */
	 public  void redrawActions() 
	 {
		 try
		 {
			 ViewGroup actionfm = _actionPanel.getFieldManager();
			
			Display display = _activity.getWindowManager().getDefaultDisplay(); 
			int screenWidth = display.getWidth();
			int pixels = 0;
			
			switch(display.getOrientation())
			{
				case 0:
					pixels = (int) (screenWidth * 0.8);
					break;
				case 1:
					pixels = (int) (screenWidth * 0.8);
					break;
				default:
					pixels = (int) (screenWidth * 0.6);
					break;
	        }
			
		
			for (int i = 0; i < actionfm.getChildCount(); i++)
			{
				Button b = (Button) actionfm.getChildAt(i);
				
				if(b.getLayoutParams() != null && pixels > 0)
				{
					b.getLayoutParams().width = pixels;
					b.setGravity(Gravity.CENTER);
					((LinearLayout)b.getParent()).setGravity(Gravity.CENTER);
				}
			}
		 }catch(Exception e){}
	 }
	
	/**
	 * Returns the button width in pixels and the font size. With at most two actions these come
	 * from ButtonWidth, converted from dp, and FontSize, or their defaults. With more actions the
	 * width comes from the display width and the font shrinks by one per extra action, so 5
	 * actions give BUTTON_FONTSIZE - 3.
	 */
	public int[] GetButtonSpecifications()
	{
		int[] Specifications = new int[2];
		
		int actionsCount = _composite.getActionsCount();
		if(actionsCount <= 2)
		{
			Specifications[0] = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(_composite.getCDValue("ButtonWidth",ADDConstants.FieldSettings.BUTTON_WIDTH));
			Specifications[1] = _composite.getCDValue("FontSize",ADDConstants.FieldSettings.BUTTON_FONTSIZE);
		}
		else
		{
			// More buttons: a third of the screen each, with a smaller font
			Display display = _activity.getWindowManager().getDefaultDisplay(); 
			int width = display.getWidth();
			
			Specifications[0] = (int) (width * ADDConstants.FieldSettings.Button.WIDTH_REDUCTION_FACTOR);
			Specifications[1]=ADDConstants.FieldSettings.BUTTON_FONTSIZE - (actionsCount - 2);
		}
		return Specifications;
	}
	
	
	/**
	 * Formats ticks in the default time zone with the configured date and time patterns.
	 */
	public static String GetDateTimeValue(String dateTicks, int type, boolean showNoon) 
	{
		
		try {

			Date date = null;
			String strDatePart;
			String strTimePart;
			if (dateTicks == null)
				dateTicks = "0";
			if (Long.parseLong(dateTicks) == 0)
				dateTicks = "0";
			else {
				date = new Date(Long.parseLong(dateTicks));
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						Constants.GlobalConfig.GetMCDateFormat());
				SimpleDateFormat timeFormat = new SimpleDateFormat(
						Constants.GlobalConfig.GetMCTimeFormat());
				if (date != null) {
					strDatePart = dateFormat.format(date);
					strTimePart = timeFormat.format(date);
					// Only a time part that formats exactly as "12:00 PM", ignoring case, becomes
					// "Noon", so this depends on the configured time pattern.
					if (showNoon && strTimePart.equalsIgnoreCase("12:00 PM"))
						strTimePart = "Noon";
					// A date type gives the date part, a time type the time part, and a date-time
					// type both, joined by a space. Any other type returns the tick string unchanged.
					// Null and zero ticks both return "0", and any parse or format failure returns the
					// input.
					if (type == Constants.PropertyType.PT_DATE)
						dateTicks = strDatePart;
					else if (type == Constants.PropertyType.PT_TIME)
						dateTicks = strTimePart;
					else if (type == Constants.PropertyType.PT_DATETIME)
						dateTicks = strDatePart + " " + strTimePart;
					else
						date.toString();
				}
			}
		} catch (Exception e) {
			
		}
		return dateTicks;
	}
	/**
	 * Formats ticks in the default time zone with the configured patterns; setValueToControl and
	 * getValueFromControl use it for date controls.
	 */
	public static String DateTimeToString(String dateTicks, int type, boolean showNoon) 
	{
		try 
		{
			Date date = null;
			String strDatePart;
			String strTimePart;
			if (dateTicks == null)
				dateTicks = "0";
			// Zero ticks return "0", which setValueToControl takes to mean no date and so leaves
			// the button label unchanged.
			if (Long.parseLong(dateTicks) == 0)
				dateTicks = "0";
			else 
			{
				date = new Date(Long.parseLong(dateTicks));
				SimpleDateFormat dateFormat = new SimpleDateFormat(Constants.GlobalConfig.GetMCDateFormat());
				SimpleDateFormat timeFormat = new SimpleDateFormat(Constants.GlobalConfig.GetMCTimeFormat());
				
				if (date != null) 
				{
					strDatePart = dateFormat.format(date);
					strTimePart = timeFormat.format(date);
					
					// This matches GetDateTimeValue, except that a date-time type joins date and time
					// with ", " and no "Noon" substitution is made.
					if (type == Constants.PropertyType.PT_DATE)
						dateTicks = strDatePart;
					else if (type == Constants.PropertyType.PT_TIME)
						dateTicks = strTimePart;
					else if (type == Constants.PropertyType.PT_DATETIME)
						dateTicks = strDatePart + ", " + strTimePart;
					else
						date.toString();
				}
			}
		} catch (Exception e) {
			
		}
		return dateTicks;
	}
	
	
}
