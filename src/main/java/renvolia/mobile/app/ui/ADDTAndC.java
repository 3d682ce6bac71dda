/*
 * Shows a terms-and-conditions screen as its own Android activity and reports the user's choice
 * through a callback. show() runs on an instance that got the callback from setCallback, parks it
 * in ADDMainScreen under an id, and starts a new instance with that id. That new instance's
 * onCreate takes the callback back and calls showTC, which builds every view in code: header,
 * title strip, a centered body with the terms link and Accept/Cancel buttons, then footer. A
 * button click closes the screen and hands the button's tag to the callback.
 */
package renvolia.mobile.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import renvolia.mobile.app.ADDConstants;
import renvolia.mobile.app.ADDMainScreen;
import renvolia.mobile.app.ADDUtil;
import renvolia.mobile.app.common.ADDInfo;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.ConstantString;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.ICallBack;
import renvolia.mobile.framework.IDevTAndC;
import renvolia.mobile.framework.serialization.DAOAdData;

public class ADDTAndC extends Activity implements IDevTAndC
{ 
	/**
	 * The instance that calls show() and the instance the system creates for the intent are
	 * different objects, so this field only carries the callback from one to the other by way of
	 * ADDMainScreen and the id extra.
	 */
	ICallBack _callBack;
	
	/**
	 * Shared by both buttons; the button's tag tells the callback which one was pressed.
	 */
	class ButtonOnClickListener implements View.OnClickListener 
	{
		ADDTAndC _activity;
		
		ButtonOnClickListener(ADDTAndC activity) 
		{
			_activity = activity; 
		}
		
		public void onClick(View v) 
		{
			// Tag "0" means Accept and "1" means Cancel, as set in showTC; a button without a tag
			// would throw here.
			String cookie = v.getTag().toString();
			_activity.finish();
			// Uses the enclosing activity's _callBack, which onCreate restored, not _activity's
			// field.
			_callBack.Call(null, cookie);
		}
	}
	@Override
	public void show()
	{
		// The callback cannot travel in the Intent, so it is stored under a numeric id that
		// onCreate passes to ADDMainScreen.remove.
		int id = ADDMainScreen.put(_callBack);
		Activity _act = ((ADDContainer)Application.getTheLM().getActiveLayout().getContainer()).screen.getScreenActivity();
		Intent intent = new Intent(_act.getBaseContext(), ADDTAndC.class);
		// The activity is started from a base context rather than from an Activity, and Android
		// requires FLAG_ACTIVITY_NEW_TASK for that.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("id", id);
		_act.getBaseContext().startActivity(intent);			
	}
	
	@Override
	public void setCallback(ICallBack cb)
	{
		_callBack = cb; 
	}
	
	private LinearLayout _fm;
	private LinearLayout _headerfm; //header
	private LinearLayout _lytfm; //title
	private LinearLayout _footerfm; //footer
	private LinearLayout _Adsfm; //ads
	private LinearLayout _rootfm; //root
	
	ADDContainer _container;
	
	public void showTC()
	{
		String tnc = Constants.GlobalConfig.GetTnCMessage();
		// Wraps the terms message in an HTML anchor pointing at the configured URL; Html.fromHtml
		// below turns it into a clickable span.
		String url = new StringBuilder().append("<a href='").append(Constants.GlobalConfig.GetTnCUrl()).append("'>").append(tnc).append("</a>").toString();
		
		// Root column of four children: header and footer take weight 0 and wrap their content,
		// and the FrameLayout holding _fm takes weight 1 to fill the height left between them.
		_rootfm =new LinearLayout(this);
        _rootfm.setOrientation(LinearLayout.VERTICAL);
        
        LinearLayout.LayoutParams containerParams=   new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
        _rootfm.setLayoutParams(containerParams);
        
        _headerfm =new LinearLayout(this);
        _headerfm.setOrientation(LinearLayout.HORIZONTAL);
               
        LinearLayout.LayoutParams headerParams=   new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0);
        _headerfm.setLayoutParams(headerParams);
        _rootfm.addView(_headerfm);
        
        _lytfm =new LinearLayout(this);
        _lytfm.setOrientation(LinearLayout.VERTICAL);
        _lytfm.setBackgroundColor(ADDConstants.COLOR.ROOTBGCOLOR);               
        
        _rootfm.addView(_lytfm);

        _fm =new LinearLayout(this);
        _fm.setOrientation(LinearLayout.VERTICAL);
                
        LinearLayout.LayoutParams panelParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        		LayoutParams.WRAP_CONTENT, 1);
        panelParams.gravity = Gravity.CENTER ;
        _fm.setLayoutParams(panelParams);
        
        // _fm sits inside this frame so that, with its CENTER gravity, the body stays centered in
        // the middle area.
        FrameLayout _sv = new FrameLayout(this);
        _sv.addView(_fm) ;
        _sv.setVerticalScrollBarEnabled(false);
        
        LinearLayout.LayoutParams svParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        		LayoutParams.MATCH_PARENT, 1);
        svParams.gravity = Gravity.CENTER ;
        _sv.setLayoutParams(svParams);
        _rootfm.addView(_sv); 
        
        _footerfm =new LinearLayout(this);        
        LinearLayout.LayoutParams footerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0) ;
        footerParams.gravity = Gravity.CENTER ;
        _footerfm.setLayoutParams(footerParams);
        _footerfm.setOrientation(LinearLayout.HORIZONTAL);
        _footerfm.setGravity(Gravity.TOP |Gravity.LEFT);
        _rootfm.addView(_footerfm);
        
        // Header gets only the image: an empty title with mode 1 in setHFPanel adds no text view.
        setTitle("", "header.png"); 
        setLytTitle(tnc);
		setFooter(ConstantString.STR_APP_FOOTER, null) ; 
		TextView hyperlinkField = new TextView(this);
		hyperlinkField.setText(Html.fromHtml(url));
		// Without LinkMovementMethod the anchor would show as styled text but taps would not open
		// the URL.
		hyperlinkField.setMovementMethod(LinkMovementMethod.getInstance());
		
		
		// Empty TextViews act as blank spacer lines above and below the link.
		_fm.addView(new TextView(this));
		_fm.addView(hyperlinkField);
		_fm.addView(new TextView(this));
		
		int buttonWidth = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(ADDConstants.FieldSettings.BUTTON_WIDTH);
		int fontSize = ADDConstants.FieldSettings.BUTTON_FONTSIZE;     
        
        LinearLayout _actionfm =new LinearLayout(this);
		_actionfm.setOrientation(LinearLayout.VERTICAL);
		final LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
				-3,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		btnParams.gravity = Gravity.CENTER;
		Button btnAccept = new Button(this);
		btnAccept.setLayoutParams(btnParams);
		// Both buttons get twice the pixel value returned for BUTTON_WIDTH, so they stay the same width.
		btnAccept.setWidth(buttonWidth*2);
		btnAccept.setText("Accept");
		btnAccept.setOnClickListener(new ButtonOnClickListener(this));
		btnAccept.setTextSize(fontSize);         
		btnAccept.setGravity(Gravity.CENTER);
		btnAccept.setTag("0");
		
		Button btnCancel = new Button(this);
		btnCancel.setLayoutParams(btnParams);
		btnCancel.setText("Cancel");
		btnCancel.setOnClickListener(new ButtonOnClickListener(this));
		btnCancel.setWidth(buttonWidth*2);
		btnCancel.setTextSize(fontSize);
		btnCancel.setGravity(Gravity.CENTER);
		btnCancel.setTag("1");
		
		_actionfm.addView(btnAccept);
		_actionfm.addView(btnCancel);
		
		_fm.addView(_actionfm);
	    // Content is set only after every child is attached, so the whole tree appears at once.
	    super.setContentView(_rootfm, containerParams);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Assumes the "id" extra that show() puts in; an intent without extras would throw here.
		int id = getIntent().getExtras().getInt("id");		
		// Takes back the callback that show() parked, so _callBack is set before any button can
		// fire. A screen recreated by the system (e.g. on rotation) gets it from the one before.
		_callBack = (ICallBack)getLastNonConfigurationInstance();
		if (_callBack == null)
			_callBack = (ICallBack)ADDMainScreen.remove(id);
		showTC();
	}
	
	@Override
	public Object onRetainNonConfigurationInstance()
	{
		// Returning the callback here is what getLastNonConfigurationInstance hands back in the
		// next instance's onCreate.
		return _callBack;
	}
	public void setTitle(String text, String img)
	{
		// text must not be null, since trim() is called on it before any check.
		String data = text.trim(); 
		if (data != null)
		{
			Bitmap bmp = null;
			// With no image name the bitmap stays null, and setHFPanel then adds no image view.
			if (img != null)
				bmp = BitmapFactory.decodeResource(getResources(), ADDUtil.getResource(img));	
			
			setHFPanel(_headerfm, data, bmp, 0, 1, ADDConstants.COLOR.APPTITLEBGCOLOR) ;
		}
           
	}
	
	/**
	 * Adds a bold white label to the title strip; it is called once from showTC with the terms
	 * message.
	 */
	public void setLytTitle(String text)
	{
		TextView txtv = new TextView(this);
		txtv.setText(text);
		txtv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ADDConstants.FieldSettings.LYT_HDR_FONTSIZE);
		txtv.setTypeface(txtv.getTypeface(), Typeface.BOLD);
		txtv.setTextColor(Color.WHITE);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		txtv.setGravity(Gravity.BOTTOM);
		lp.gravity = Gravity.CENTER;
		txtv.setLayoutParams(lp);
		_lytfm.addView(txtv);
	}
	
	public void setFooter(String text, String img)
	{
		// The footer image defaults to the bitmap of the ad returned by GetPtAd; a non-null img
		// replaces it, and showTC passes null, so the ad image is used.
		DAOAdData ptad = Application.getTheAM().GetPtAd();
		Bitmap bmp = (Bitmap)ptad._imgBitmap;
		if (img != null)
			bmp = BitmapFactory.decodeResource(getResources(), ADDUtil.getResource(img));	
		// A null text adds nothing to the footer, not even the image.
		if (text != null)
			setHFPanel(_footerfm, text, bmp, 0, 2, ADDConstants.COLOR.ROOTBGCOLOR) ; 
	}
	
	/**
	 * Both callers pass panelType 0. Header: mode 1 adds only the image, sized by params with
	 * weight 0.9. Footer: mode 2 adds the image and then the text, with the text height capped at
	 * FOOTER_HEIGHT converted from dp to pixels.
	 */
	private void setHFPanel(ViewGroup mgr, String data, Bitmap bmp, int panelType, int mode, int bgcolor)
	{
		//mode 1: header image only; otherwise image and text
		
		TextView tv = new TextView(this);
		tv.setText(data);
		ImageView imageView; 
		BitmapDrawable bmd = new BitmapDrawable(bmp);
		imageView =new ImageView(this);
		imageView.setImageDrawable(bmd);
		// Stays 0, so every margin built from it in the branches below is zero.
		int pxlHeight = 0; 
		
		if (panelType == 0)
		{
			if (mode == 1)
			{
				tv.setTextColor(Color.BLACK);
				LinearLayout.LayoutParams lpimg = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT, 0.9f) ;
							
				lpimg.bottomMargin = pxlHeight;
				lpimg.topMargin = pxlHeight;
				
				lpimg.gravity = Gravity.CENTER ;
				
				lpimg.height = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(0);
				imageView.setLayoutParams(lpimg);
			}
			else				
			{
				tv.setTextColor(Color.WHITE);
				tv.setTypeface(Typeface.create("", Typeface.BOLD_ITALIC));
				tv.setTextSize(ADDConstants.PANEL.FOOTER_FONTHEIGHT);
				LinearLayout.LayoutParams lpimg = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT, 1.0f) ;
				
				lpimg.gravity = Gravity.LEFT;
				lpimg.leftMargin = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(0);
				lpimg.bottomMargin = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(pxlHeight);
				lpimg.topMargin = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(pxlHeight);
				
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.5f) ;
				lp.rightMargin = 0 ;
				
				tv.setLayoutParams(lp);
				
				tv.setMaxHeight(((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(ADDConstants.PANEL.FOOTER_HEIGHT));
				
				imageView.setLayoutParams(lpimg);
				tv.setLayoutParams(lp);
				tv.setGravity(Gravity.CENTER);
			}
				
		}
		else
		{
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,0);
			lp.gravity = Gravity.LEFT;
			tv.setPadding(((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(0), 0, 0,0);
			tv.setTextColor(Color.WHITE);
			tv.setLayoutParams(lp);
		}
		
		// A null bitmap yields no image view; with mode 1 the panel is then left with only its
		// background color.
		if (bmp != null)
			mgr.addView(imageView) ;
		
		// For panelType 0 this adds the text only when mode is not 1, which keeps the header
		// image-only.
		if ((mode != 1) || (panelType != 0))
		{
			if (panelType == 0)
				mgr.addView(tv) ;
		}
		tv.setBackgroundColor(bgcolor);
		// Colors the whole header or footer strip, not only the text view, so the color spans the
		// full width.
		if (panelType == 0)
			mgr.setBackgroundColor(bgcolor);
		
	}
}
