/*
 * Renders each row of a list as Android views built from a JSON style template, falling back to
 * one plain text line per row when no template is given. GetCustomLayout first evaluates the
 * template's "EX" conditions against the row's field values and appends the results to
 * evaluatedExps. It then builds the child views recursively through getNodeField and styles them
 * in setAttributes, whose conditional "AT" blocks look those results up by row index. Because the
 * results are appended rather than stored by row, rows must be built once each in ascending order
 * from an empty list for the lookups to match. Image nodes show a hidden placeholder and ask
 * ImageMgr for the real image, passing this object as the callback; Notify later decodes, resizes
 * and reveals it.
 */
package renvolia.mobile.app.ui.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import renvolia.mobile.app.ADDConstants;
import renvolia.mobile.app.ADDUtil;
import renvolia.mobile.app.common.ADDInfo;
import renvolia.mobile.app.ui.ADDComposite;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.ErrorObject;
import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.INotify;
import renvolia.mobile.framework.ImageMgr;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.common.FieldInfo;
import renvolia.mobile.framework.common.FieldValue;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

/**
 * Implements INotify so that ImageMgr can hand back image bytes for the ImageView carried in the
 * request's cookie.
 */
public class ADDStyleListField implements INotify {

	/**
	 * Read only by FormatValue, which takes the composite's "useCtxTZ" value to choose how date
	 * and time values are turned into text.
	 */
	ADDComposite devComposite;	
	private Context ctx;
	/**
	 * ColorStateList takes the first entry whose states match. The empty set at the end matches
	 * any state, so it acts as the default.
	 */
	private int[][] states;
	/**
	 * Raw row objects appended by addRowData; rendering does not read them, since GetCustomLayout
	 * takes its row values as an argument.
	 */
	private Vector items;
	/**
	 * One Hashtable per built row, in build order, mapping an expression ID to the value Evaluate
	 * left for it.
	 */
	private Vector evaluatedExps;
	/**
	 * Column metadata used for column names and date formatting; may stay null, in which case
	 * names are empty and values are shown unformatted.
	 */
	private FieldInfo[] fields;
	/**
	 * Row container that only carries the height taken from the template; it is read back through
	 * GetCustomLayoutHeight.
	 */
	private LinearLayout customLayout;

	boolean useAlternateColors = false;
	JSONObject styleTemplate;	
	Bitmap placeholderBmp;	
	
	public ADDStyleListField(Context ctx, long styleId, JSONObject styleTemplate,boolean useAlternateColors, ADDComposite devComposite){
		this.ctx = ctx;
		this.styleTemplate = styleTemplate;
		this.useAlternateColors = useAlternateColors;

		states = new int[][] {
				new int[] { android.R.attr.state_selected},
				new int[] { android.R.attr.state_focused},
				new int[] { android.R.attr.state_pressed},
				new int[] {}
		};
		// Decoded once and reused as the placeholder for every image field in every row.
		placeholderBmp = BitmapFactory.decodeResource(ctx.getResources(), ADDUtil.getResource("user1.jpg"));
		items = new Vector();
		evaluatedExps = new Vector();
		this.devComposite = devComposite;
		
		// Must run after styleTemplate is assigned, because the height calculation reads it.
		initCustomLayout(ctx);		
	}

	public void initCustomLayout(Context ctx)
	{
		customLayout = new LinearLayout(ctx);
		customLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		
		if(styleTemplate != null)
		{
			JSONObject rootNode = styleTemplate.optJSONObject("ND");
			// Example: a vertical root group holding text nodes with FS 14 and FS 12 gives 26 dp,
			// and the row becomes the pixel size of 30 dp.
			int height = calculateNodeHeight(rootNode);
			if (height > 0){
				// Adds 4 dp of spacing to the template height, which is in dp. A zero or negative
				// height leaves the row at WRAP_CONTENT.
				lp.height = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(4 + height);
			}
		}
		
		customLayout.setLayoutParams(lp);
	}
	
	/**
	 * Returns the pixel height, or the negative WRAP_CONTENT constant when the template gave no
	 * positive height.
	 */
	public int GetCustomLayoutHeight(){
		return customLayout.getLayoutParams().height;
	}
	public void setFields(FieldInfo[] fields) {
		this.fields = fields;
	}

	/**
	 * Appends in order and leaves evaluatedExps alone; expression results are only added when a
	 * row is built.
	 */
	public void addRowData(Vector rowData)
	{
	
		for(Object obj: rowData){
			items.addElement(obj);
		}
	}

	public Vector getRowData()
	{
		return items;
	}

	public int getSize()
	{
		return items.size();
	}
	/**
	 * Equals the number of GetCustomLayout calls that reached expression evaluation since the last
	 * delete.
	 */
	public int getEvaluatedExpsSize(){
		return evaluatedExps.size();
	}
	
	/**
	 * Each "EX" entry gives an ID, an operator (OP), a left operand (LO, a field ID) and a
	 * constant right operand (RO). An entry that throws is skipped without a trace. A table,
	 * possibly empty, is always appended, so every call adds exactly one element.
	 */
	private void EvaluateExpressions(int rowIndex, JSONObject rootNode, FieldValue[] rowData){
		
		Hashtable rowExpValues = new Hashtable();
		JSONArray nodes = rootNode.optJSONArray("EX");
		
		if (nodes != null && nodes.length() > 0){
			for(int i = 0; i < nodes.length(); i++){
				try {
					JSONObject child = nodes.getJSONObject(i);
					Expression exp = new Expression(child.optString("ID"), "0", child.optInt("OP"), child.optString("LO"), child.optString("RO"));
					Evaluate(exp, rowData);
					rowExpValues.put(exp._id,exp._value);
				} catch (Exception e) {
				}
			}
		}
		
		evaluatedExps.addElement(rowExpValues);
	}
	
	/**
	 * Takes the value of the first FieldValue whose Id equals the left operand and compares it
	 * with the right operand, setting "1" on a match. Example: field value "12" with GreaterThan
	 * and RO "10" gives "1". Equals compares text exactly, so "010" does not equal "10". If the
	 * field is missing, nothing is set.
	 */
	private void Evaluate(Expression expression, FieldValue[] rowData){
		try 
		{
			String fieldData = null;
			
			for(FieldValue data : rowData){
				if (data.Id.equals(expression._leftOperand)){
					fieldData = data.Value;
					break;
				}
			}
			// TODO: Right Operand is constant for now.
			if (fieldData != null && expression._rightOperand != null){
				// The four ordering operators compare the operands as integers.
				// Non-numeric text makes parseInt throw, which the outer catch swallows.
				switch (expression._operator){
				case Constants.NodeOperators.Equals: 
					if (fieldData.equals(expression._rightOperand)){
						expression.SetValue("1");
					}
					return;
				case Constants.NodeOperators.NotEquals: 
					if (!fieldData.equals(expression._rightOperand))
						expression.SetValue("1");
					return;
				case Constants.NodeOperators.GreaterThan: 
					if (Integer.parseInt(fieldData) > Integer.parseInt(expression._rightOperand))
						expression.SetValue("1");
					return;
				case Constants.NodeOperators.LessThan: 
					if (Integer.parseInt(fieldData) < Integer.parseInt(expression._rightOperand))
						expression.SetValue("1");
					return;
				case Constants.NodeOperators.GreaterThanEquals: 
					if (Integer.parseInt(fieldData) >= Integer.parseInt(expression._rightOperand))
						expression.SetValue("1");
					return;
				case Constants.NodeOperators.LessThanEquals: 
					if (Integer.parseInt(fieldData) <= Integer.parseInt(expression._rightOperand))	
						expression.SetValue("1");
					return;
				// Unknown operators store "0".
				default:
					expression.SetValue("0");
					return;
				}
			}
		} catch (Exception e){
			
		}
	}
	
	/**
	 * Yields 1 only when the stored value parses to 1. A row with no table yet, an unknown ID or a
	 * non-numeric value all yield 0, so conditional attributes are then skipped.
	 */
	private int GetExpressionValue(String expId, int rowIndex){
		int rtnValue = 0;
		try {
			Hashtable rowExpValues = (Hashtable) evaluatedExps.elementAt(rowIndex);
			if (rowExpValues.containsKey(expId)){
				rtnValue = Integer.parseInt(rowExpValues.get(expId).toString()); 
			}
		} catch (Exception e){}
		return rtnValue;
	}

    /**
     * A vertical group (the default when "OR" is absent) stacks its children, so their heights add
     * up; a horizontal group is as tall as its tallest child. Example: children of 20 and 16 give
     * 36 when vertical and 20 when horizontal.
     */
    private int calculateGroupHeight(JSONObject node){
    	int h = 0;
        boolean vertical = node.optString("OR", "V").equals("V");
        JSONArray nodes = node.optJSONArray("ND");
        if (nodes == null)
            return h;
        int len = nodes.length();
        
        for (int n = 0; n < len; n++){
            int nodeHeight = calculateNodeHeight(nodes.optJSONObject(n));
            	if (vertical){
            	h += nodeHeight;
            }
            else{
            	if(nodeHeight > h){
            		h = nodeHeight;
            	}
            }
        }
        return h;
    }
    
    
    /**
     * The result is the larger of HX and the content height plus twice PD, so HX works as a
     * minimum. Example: text with FS 14 and PD 3 gives 20, and HX 24 raises that to 24. A PD given
     * as an array reads as 0 here through optInt.
     */
    private int calculateNodeHeight(JSONObject node){
    	int hx =0;
        
    	if (node.has("HX"))
            hx = node.optInt("HX");
    	
    	int h = 0;        
        int type = node.optInt("TP");
        switch (type){
            case Constants.NodeType.Group:
                h = calculateGroupHeight(node);
                break;
            case Constants.NodeType.TextPropValue:
            case Constants.NodeType.TextPropName:
            case Constants.NodeType.TextStatic:
                // Text nodes take DEFAULTTEXT_HEIGHT for DF 2 or 3. FS replaces that, falling back
                // to DEFAULTTEXT_HEIGHT if FS is not an integer.
                if (node.has("DF")){
                	int ds = node.optInt("DF");
                    switch (ds){
                        case 2:
                        case 3:
                            h = ADDConstants.FieldSettings.DEFAULTTEXT_HEIGHT;
                            break;
                    }                    
                }
                if (node.has("FS")){
                    h = ADDConstants.FieldSettings.DEFAULTTEXT_HEIGHT;
                    try {
						h = node.getInt("FS");
					} catch (Exception e) {}
                    
                }
                break;
            case Constants.NodeType.ImagePropValue:
            case Constants.NodeType.ImageStatic:
                // Images without HX count as zero height.
                if (node.has("HX"))
                    h = node.optInt("HX");
                break;
        }
        if (node.has("PD")){
            int p = node.optInt("PD");
            h += (p * 2);
        }
        // In dp, so that a group adds up its children before the one conversion to pixels
        return hx > h ? hx : h;
        
    }
    
	/**
	 * Returns a new layout for the row each call. Any exception stops the build and returns what
	 * was added so far. Calling it twice for one row appends a second expression table and shifts
	 * the lookups for later rows.
	 */
	public LinearLayout GetCustomLayout(Context ctx, int row, FieldValue[] rowData)
	{
		LinearLayout layout = new LinearLayout(ctx);
		
		if(styleTemplate != null)
		{
			try 
			{
				JSONObject rootNode = styleTemplate.optJSONObject("ND");
				// Must come before the children are built, since their "AT" blocks read this row's
				// results.
				EvaluateExpressions(row, rootNode, rowData);
				
				JSONArray nodes = rootNode.optJSONArray("ND");
				if (nodes != null){
					for(int i = 0; i < nodes.length(); i++)
					{
						JSONObject node = nodes.getJSONObject(i);
						layout.addView(getNodeField(ctx, row, node, rowData));
					}
				}
				
				// The root node's own keys, such as OR or PD, style the row layout itself, after
				// its children are added.
				setAttributes(row, layout, rootNode);
			} catch (Exception e){}
		}
		else
		{
			// Without a template, only the first value is shown, unformatted; it is empty when
			// rowData is null or empty.
			String rowText = getText(rowData, 0);
			ADDStyleField textField = new ADDStyleField(ctx, rowText);
			layout.addView(textField);
		}
		
		return layout;
	}

	/**
	 * Recurses through groups, so nested "ND" arrays become nested LinearLayouts. "VL" is a field
	 * ID for property nodes, literal text for static text, or a resource name for static images.
	 */
	public View getNodeField(Context ctx, int row, JSONObject node, FieldValue[] rowData) {
		View field = null;
		
		int type = node.optInt("TP");
		String val = node.optString("VL");
		
		switch (type)
		{
			case Constants.NodeType.Group:
			{
				ADDStyleGroupField groupField = new ADDStyleGroupField(ctx, node);
				JSONArray nodes = node.optJSONArray("ND");
				 
				if (nodes != null)
				{
					 int len = nodes.length();
					 for(int n = 0; n < len; n++)
					 {
						 groupField.addView(getNodeField(ctx,row,nodes.optJSONObject(n), rowData));
					 }
				}
				
				field = groupField;
				break;
			}
			case Constants.NodeType.TextPropValue:
				val = getText(rowData, val);
				field = new ADDStyleField(ctx, val);
				break;
			case Constants.NodeType.TextPropName: // Column Name
				val = getName(val);
				field = new ADDStyleField(ctx, val);
				break;
			case Constants.NodeType.TextStatic: // Text
				field = new ADDStyleField(ctx, val);
				break;
			case Constants.NodeType.ImagePropValue: // Field image
				// Placeholder image stays hidden until the actual image is loaded
				val = getText(rowData, val);
				field = new ImageView(ctx);
				((ImageView)field).setAdjustViewBounds(true);
				// Styled here rather than below, because the WX and HX keys write the size tag
				// that the next line's resize reads. The check at the end skips this type so it is
				// not styled twice.
				setAttributes(row, field, node);
				((ImageView)field).setImageBitmap(ResizeBitmap((int[]) field.getTag(), placeholderBmp));
				((ImageView)field).setVisibility(View.GONE);
				
				// The cookie carries the row number and the view; loadImage gets the view back
				// through getContext2.
				ImageMgr.getImage(new Cookie("GET_IMAGE", Integer.toString(row), field), val, this);
				break;
			case Constants.NodeType.ImageStatic: // Static image
				// The resource is found by name through ADDUtil.getResource and shown at its own
				// size.
				Bitmap bmp = BitmapFactory.decodeResource(ctx.getResources(), ADDUtil.getResource(val));
				ImageView bf = new ImageView(ctx);
				bf.setImageBitmap(bmp);
				field = bf;
				break;
		}
		
		if (type != Constants.NodeType.ImagePropValue)
			setAttributes(row, field, node);

		return field;
	}
	
	/**
	 * Returns the Name of the first column whose Id matches, or an empty string.
	 */
	private String getName(String id) {
		
		if (fields == null || fields.length == 0)
			return "";
		int len = fields.length;
		
		for(int i = 0; i < len; i++)
		{
			if (id.equals(fields[i].Id))
				return fields[i].Name;
		}
		
		return "";
	}

	/**
	 * Checks only the upper bound of the index.
	 */
	private static String getText(FieldValue[] rowData, int index)
	{
		return rowData != null && index < rowData.length ? rowData[index].Value: "";
	}
	
	/**
	 * Formats the first value whose Id matches; returns an empty string when none matches.
	 */
	private String getText(FieldValue[] rowData, String id) {
		
		if (rowData == null || rowData.length == 0)
			return "";
		
		int len = rowData.length;
		
		for(int i = 0; i < len; i++)
		{
			if (id.equals(rowData[i].Id))
				return FormatValue(rowData[i].Id, rowData[i].Value);
		}
		
		return "";
	}
	
	/**
	 * Returns the value unchanged unless a matching column is of a date or time type.
	 */
	private String FormatValue(String id, String value) {
		
		if (fields == null || fields.length == 0)
			return value;
		
		int len = fields.length;
		FieldInfo fieldInfo = null;
		
		for(int i = 0; i < len; i++)
		{
			if (id.equals(fields[i].Id))
			{
				fieldInfo = fields[i];
				break;
			}
		}
		
		if (fieldInfo == null)
			return value;
		
		// Date and time field types
		if (fieldInfo.Type == Constants.PropertyType.PT_DATE || fieldInfo.Type == Constants.PropertyType.PT_TIME || fieldInfo.Type == Constants.PropertyType.PT_DATETIME){
			// Chooses ConvertToUTC when the composite's "useCtxTZ" value is "true", and
			// DateTimeToString otherwise.
			if (devComposite.getComposite().getCDValue("useCtxTZ").equals("true"))
				value = ADDComposite.ConvertToUTC(value, fieldInfo.Type, false);
			else
				value = ADDComposite.DateTimeToString(value, fieldInfo.Type, false);
		}
		
		return value;
	}
	
	/**
	 * Keys are handled in whatever order node.keys() gives, so when a node and its "AT" entries
	 * set the same attribute, the one applied last wins.
	 */
	private void setAttributes(int row, View field, JSONObject node){
		boolean altFGSet = false;
		
		Enumeration keys = node.keys();
		
		// Pixel size for ResizeBitmap, starting from the default image dimensions. It is attached
		// as the view's tag only when WX or HX is present. Each call, including a recursive "AT"
		// call, starts again from the defaults.
		int[] sizeTag = new int[2];
		sizeTag[0] = Constants.Image.dimX;
		sizeTag[1] = Constants.Image.dimY;
		// Every text view is limited to two lines unless HLMx sets another maximum.
		if(field instanceof TextView){
			((TextView) field).setMaxLines(2);			
		}
		
		while(keys.hasMoreElements())
		{
			String key = keys.nextElement().toString();

			if(key.equals("OR"))
			{
				if (field instanceof ADDStyleGroupField){
					String orientn=node.optString(key);
					if(orientn.equals("H"))
					{
						((ADDStyleGroupField)field).setOrientation(LinearLayout.HORIZONTAL);
					} 
					else 
					{
						((ADDStyleGroupField)field).setOrientation(LinearLayout.VERTICAL);
					}
				}
				
				if (field instanceof LinearLayout)
				{
					String orientn=node.optString(key);
					if(orientn.equals("H"))
					{
						((LinearLayout)field).setOrientation(LinearLayout.HORIZONTAL);
					}
					else
					{
						((LinearLayout)field).setOrientation(LinearLayout.VERTICAL);
					}
				}
			}
			else if(key.equals("FG"))
			{
				if (!altFGSet && field instanceof ADDStyleField){
					((ADDStyleField)field).setColor(node.optInt(key));
				}
			}
			else if(key.equals("AT"))
			{
				// Each entry is a set of attributes applied to this same view. An entry with "EX"
				// is applied only when that expression is 1 for this row; one without it is always
				// applied. An exception skips the remaining entries.
				JSONArray childNodes;
				try 
				{
					childNodes = node.optJSONArray(key);
					for(int i = 0; i < childNodes.length(); i++){
						
						JSONObject childNode = childNodes.getJSONObject(i);
						
						if (childNode.has("EX")){
							int expValue = GetExpressionValue(childNode.optString("EX"), row);
							
							if (expValue == 1)
								setAttributes(row, field, childNode);
						}
						else{
							setAttributes(row, field, childNode);
						}
					}
				} catch (Exception e){}
			}
			else if(key.equals("BL"))
			{
				((ADDStyleField)field).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD), Typeface.BOLD);
			}
			else if(key.equals("IT"))
			{
				((ADDStyleField)field).setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC), Typeface.ITALIC);
				
				((TextView)field).setText(((TextView)field).getText() + " ");
			}
			else if(key.equals("UL"))
			{
				// Underline is not applied
			}
			else if(key.equals("DF"))
			{
				// DF 1 makes the text black and DF 3 dark gray in every state; other values leave
				// the colour alone. DF also affects the height estimate.
				if (field instanceof ADDStyleField){
					ADDStyleField sf = (ADDStyleField) field;					
					int[] colors = new int[] { Color.BLACK,Color.BLACK,Color.BLACK, Color.BLACK };
					
					int ds = node.optInt(key);
					switch (ds){
						case 1: 
							sf.setTextColor(new ColorStateList(states,colors));
							break;
						case 3:
							colors = new int[] { Color.DKGRAY,Color.DKGRAY,Color.DKGRAY, Color.DKGRAY };
							sf.setTextColor(new ColorStateList(states,colors));
							break;
					}
				}
			}
			else if(key.equals("FS"))
			{
				((ADDStyleField)field).setTextSize(node.optInt(key) + ADDConstants.FieldSettings.TESTSIZE_OFFSET);
			}
			else if(key.equals("PD"))
			{
				// PD is either an array whose first object holds LEFT, TOP, RIGHT and BOTTOM in
				// dp, or one number for all four sides. Example: PD 4 gives each side the pixel
				// size of 4 dp, and keys missing from the object stay 0.
				int[] padding= new int[4];
				
				try 
				{
					JSONArray paddingNodes =node.optJSONArray(key);
					if(paddingNodes != null)
					{
						JSONObject paddingNode = paddingNodes.getJSONObject(0);
						Enumeration paddingKeys = paddingNode.keys();
						
						while(paddingKeys.hasMoreElements())
						{
							String tempKey = paddingKeys.nextElement().toString();
							if(tempKey.equals("LEFT"))
							{
								padding[0]=paddingNode.optInt(tempKey);
							}
							else if(tempKey.equals("TOP"))
							{
								padding[1]=paddingNode.optInt(tempKey);
							}
							else if(tempKey.equals("RIGHT"))
							{
								padding[2]=paddingNode.optInt(tempKey);
							}
							else if(tempKey.equals("BOTTOM"))
							{
								padding[3]=paddingNode.optInt(tempKey);
							}
						}
					}
					else
					{
						int p = node.optInt(key);
						padding = new int[]{p,p,p,p};
					}
				}
				catch(Exception e){}

				field.setPadding(
						((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(padding[0]), 
						((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(padding[1]), 
						((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(padding[2]), 
						((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(padding[3]));
				
			}
			else if(field instanceof ImageView && key.equals("WX"))
			{
				// For images, width and height only go into the size tag for scaling and are not
				// set on the view.
				sizeTag[0] = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(node.optInt(key));
				field.setTag(sizeTag);
			}
			else if(field instanceof ImageView && key.equals("HX"))
			{
				sizeTag[1] = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(node.optInt(key));
				field.setTag(sizeTag);
			}
			else if(key.equals("WX"))
			{
				// Sets a fixed pixel width on text views; other views ignore WX here.
				if(field instanceof TextView)
					((TextView)field).setWidth(((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(node.optInt(key)));
				
			}
			else if(key.equals("HLMx"))
			{
				if(field instanceof TextView)
					((TextView)field).setMaxLines(node.optInt(key));
				
			}
			else if(key.equals("HLMn"))
			{
				if (field instanceof TextView)
					((TextView)field).setMinLines(node.optInt(key));
			}
			else if (key.equals("VA")) /* Vertical Alignment */
			{
				{
					// Reuses the existing parameters so that VA and HA, whichever comes first, are
					// combined into one gravity. Example: VA CENTER and HA RIGHT give
					// CENTER_VERTICAL|RIGHT.
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) field.getLayoutParams();
					
					if (lp == null)
					{
						lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						lp.gravity = Gravity.NO_GRAVITY; 
					}
					
					if(node.optString(key).equals(Constants.Alignment.TOP))
					{
						lp.gravity |= Gravity.TOP;
					}
					else if(node.optString(key).equals(Constants.Alignment.CENTER))
					{
						lp.gravity |= Gravity.CENTER_VERTICAL;
					}
					else if(node.optString(key).equals(Constants.Alignment.BOTTOM))
					{
						lp.gravity |= Gravity.BOTTOM;
					}
					
					field.setLayoutParams(lp);
				}
			
			}
			else if(key.equals("HA")) /* Horizontal Alignment */
			{
				{
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) field.getLayoutParams();
					
					if (lp == null)
					{
						lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						lp.gravity = Gravity.NO_GRAVITY;
					}
					
					if(node.optString(key).equals(Constants.Alignment.LEFT))
					{
						lp.gravity |= Gravity.LEFT;
					}
					else if(node.optString(key).equals(Constants.Alignment.CENTER))
					{
						lp.gravity |= Gravity.CENTER_HORIZONTAL;
					}
					else if(node.optString(key).equals(Constants.Alignment.RIGHT))
					{
						lp.gravity |= Gravity.RIGHT;
					}
					
					field.setLayoutParams(lp);
				}
			
			}
		}
	}

	/**
	 * TextView whose text is set at construction and styled afterwards by setAttributes.
	 */
	class ADDStyleField extends TextView
	{
		public ADDStyleField(Context c, String val)
		{
			super(c);
			setText(val);
		}

		public void setColor(int color)
		{
			// The given colour is used in the default state too, as while selected, focused or
			// pressed.
			setTextColor(new ColorStateList(states, new int[] { color,color,color, color }));
		}
	}

	/**
	 * Container for a template group; its orientation is set from the group's OR key in
	 * setAttributes.
	 */
	class ADDStyleGroupField extends LinearLayout
	{
		int bg = 0;
		JSONObject groupNode;
		
		public ADDStyleGroupField(Context c, JSONObject groupNode)
		{
			super(c);
			this.groupNode=groupNode;
		}

		@Override
		public void setBackgroundColor(int col)
		{
			super.setBackgroundColor(col);
		}
		
		protected void setExtent(int width, int height)
		{
			
			// Takes width and height in dp and stores them in pixels.
			getLayoutParams().height = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(height);
			getLayoutParams().width = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(width);
		}

		public void add(View view) {
			addView(view);
		}
	}

	/**
	 * Clears both vectors together, so the next built row is row 0 again for expression lookups.
	 */
	public void delete(){
		items.removeAllElements();
		evaluatedExps.removeAllElements();
	}
	
	/**
	 * Removes the same position from both vectors so later rows stay aligned with their tables;
	 * the index must exist in both.
	 */
	public void delete(int index)
	{
		items.removeElementAt(index);
		evaluatedExps.removeElementAt(index);
	}

	public Object get(int index)
	{
		return items.elementAt(index);
	}

	/**
	 * Called when an image request completes.
	 */
	@Override
	public void Notify(ExecutionContext ctx, Response resp)
	{
		// The cookie is the one created in getNodeField for the image request.
		Cookie cookie = (Cookie)ctx.getCookie();
		loadImage(cookie, resp);
	}
	private void loadImage(Cookie cookie,  Response resp)
	{
		ImageView imgView = (ImageView)cookie.getContext2();
		ErrorObject err = resp.getError();
		// On any error, or when no bytes arrive, the view stays hidden with its placeholder.
		if(err.getErrorCode() == 0)
		{
			if( resp != null)
			{
				byte [] imgData = (byte[]) resp.getRetObject();
				if(imgData != null && imgData.length != 0)
				{	
					imgView.setVisibility(View.VISIBLE);
					// Returns null for bytes that are not an image. ResizeBitmap then catches the
					// failure and returns null, leaving the view visible but empty.
					Bitmap bitmap = BitmapFactory.decodeByteArray(imgData,0,imgData.length);
					bitmap = ResizeBitmap((int[]) imgView.getTag(), bitmap);
					imgView.setImageBitmap(bitmap);
					imgView.invalidate();
				}			
			}
		}
	}
	
	/**
	 * Stretches the bitmap to the exact tag size without keeping its aspect ratio. Example:
	 * 200x100 scaled to {50,50} uses factors 0.25 and 0.5. A null tag or bitmap makes the catch
	 * return the input unchanged.
	 */
	private Bitmap ResizeBitmap(int[] dimension,  Bitmap bitmap)
	{
		try{
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int newWidth = dimension[0];
		int newHeight = dimension[1];
		
		// Scale is the target divided by the source, taken separately for each axis, both in
		// pixels (the tag size was converted when it was read).
		float scaleWidth = ((float) newWidth)/width;
		float scaleHeight = ((float) newHeight)/height;
		Matrix matrix = new Matrix();
		 matrix.postScale(scaleWidth, scaleHeight);
		 bitmap = Bitmap.createBitmap(bitmap, 0, 0, width,height, matrix, true);
	}catch(Exception e){}
		 return bitmap;
	}
	
}
