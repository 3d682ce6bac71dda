package renvolia.mobile.app.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import renvolia.mobile.app.ADDConstants;
import renvolia.mobile.app.ADDUtil;
import renvolia.mobile.app.common.ADDInfo;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.serialization.DAOAdData;

/**
 * A panel of a screen. BODY, ACTION and ADS panels are a single LinearLayout that is also their
 * field manager (ACTION holds only the action buttons). The ROOT panel is the whole screen: a
 * vertical stack of header, layout title, body, ads and footer; views added to it go to the body.
 * Colours of -1 or 0 are not set.
 */
public class ADDPanel {
	Activity _activity;
	private LinearLayout _fm; //field manager (body)
	private LinearLayout _rootfm; //root
	private LinearLayout _headerfm; //header
	private LinearLayout _lytfm; //title
	private LinearLayout _footerfm; //footer
	private LinearLayout _Adsfm; //ads
	private ImageView _logo;
	private TextView _title;
	private TextView _lytTitle;
	private ImageView _notifyImg;
	private ImageView _syncImg;
	
	public ADDPanel(ADDContainer container)
	{
		this(0, 0, 0, Constants.PANELTYPE.BODY, container);
	}
	
	public ADDPanel(int bodyColour, int titleColour, int footerColour, int panelType, ADDContainer container)
	{
		_activity = container.screen.getScreenActivity();
		
		_fm = new LinearLayout(_activity);
		// Buttons are stacked too, as redrawActions gives each one most of the screen width.
		_fm.setOrientation(LinearLayout.VERTICAL);
		_fm.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		if (bodyColour != -1 && bodyColour != 0)
			_fm.setBackgroundColor(bodyColour);
		_rootfm = _fm;
		
		if (panelType == Constants.PANELTYPE.ROOT)
			createRoot(footerColour);
	}
	
	private void createRoot(int footerColour)
	{
		_rootfm = new LinearLayout(_activity);
		_rootfm.setOrientation(LinearLayout.VERTICAL);
		_rootfm.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
		
		// Header: logo and title, then the notification icon, hidden until shown, and the sync icon
		_headerfm = new LinearLayout(_activity);
		_headerfm.setOrientation(LinearLayout.HORIZONTAL);
		_headerfm.setGravity(Gravity.CENTER_VERTICAL);
		_headerfm.setBackgroundColor(ADDConstants.COLOR.APPTITLEBGCOLOR);
		_rootfm.addView(_headerfm, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0));
		
		_logo = new ImageView(_activity);
		_logo.setAdjustViewBounds(true);
		_logo.setMaxHeight(px(Constants.CompositeHeight.Header));
		_headerfm.addView(_logo, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0));
		
		_title = new TextView(_activity);
		_title.setTextColor(ADDConstants.COLOR.APPTITLECOLOR);
		_title.setTypeface(_title.getTypeface(), Typeface.BOLD);
		_title.setPadding(px(5), 0, px(5), 0);
		_headerfm.addView(_title, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		
		_notifyImg = new ImageView(_activity);
		_notifyImg.setVisibility(View.GONE);
		_notifyImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Application.getTheNM().showNotifications();
			}
		});
		_headerfm.addView(_notifyImg, new LinearLayout.LayoutParams(px(ADDConstants.PANEL.NOTIF_ICONWIDTH), px(ADDConstants.PANEL.NOTIF_ICONHEIGHT), 0));
		
		_syncImg = new ImageView(_activity);
		_syncImg.setImageResource(ADDUtil.getResource("update.png"));
		// shown on every screen while no sync runs, so a sync can be started from any of them
		_syncImg.setVisibility(Application.getTheVM().isSyncInProgress() ? View.GONE : View.VISIBLE);
		_syncImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// VersionMgr asks for confirmation before it syncs
				Application.getTheVM().syncDataUser();
			}
		});
		_headerfm.addView(_syncImg, new LinearLayout.LayoutParams(px(ADDConstants.PANEL.NOTIF_ICONWIDTH), px(ADDConstants.PANEL.NOTIF_ICONHEIGHT), 0));
		
		// Layout title bar, shown once a title is set
		_lytfm = new LinearLayout(_activity);
		_lytfm.setOrientation(LinearLayout.VERTICAL);
		_lytfm.setBackgroundColor(ADDConstants.COLOR.ROOTBGCOLOR);
		_lytfm.setVisibility(View.GONE);
		_lytTitle = new TextView(_activity);
		_lytTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ADDConstants.FieldSettings.LYT_HDR_FONTSIZE);
		_lytTitle.setTypeface(_lytTitle.getTypeface(), Typeface.BOLD);
		_lytTitle.setTextColor(Color.WHITE);
		_lytTitle.setPadding(px(5), 0, px(5), 0);
		_lytfm.addView(_lytTitle);
		_rootfm.addView(_lytfm, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0));
		
		// Body: takes the height left over by the other parts
		_fm.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		FrameLayout sv = new FrameLayout(_activity);
		sv.addView(_fm);
		_rootfm.addView(sv, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		
		_Adsfm = new LinearLayout(_activity);
		_Adsfm.setOrientation(LinearLayout.VERTICAL);
		_rootfm.addView(_Adsfm, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0));
		
		_footerfm = new LinearLayout(_activity);
		_footerfm.setOrientation(LinearLayout.HORIZONTAL);
		_footerfm.setGravity(Gravity.TOP | Gravity.LEFT);
		if (footerColour != -1 && footerColour != 0)
			_footerfm.setBackgroundColor(footerColour);
		_rootfm.addView(_footerfm, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0));
	}
	
	private int px(int dp)
	{
		return ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(dp);
	}
	
	public View getRootFieldManager()
	{
		return _rootfm;
	}
	
	public ViewGroup getFieldManager()
	{
		return _fm;
	}
	
	public void add(View v)
	{
		_fm.addView(v);
	}
	
	public void remove(View v)
	{
		_fm.removeView(v);
	}
	
	public void removeView(View v)
	{
		_fm.removeView(v);
	}
	
	public void removeAll()
	{
		_fm.removeAllViews();
	}
	
	/**
	 * ROOT only. The ad replaces the previous one.
	 */
	public void addAds(ADDPanel panel, LinearLayout ad)
	{
		_Adsfm.removeAllViews();
		panel.add(ad);
		_Adsfm.addView(panel.getRootFieldManager());
	}
	
	/**
	 * ROOT only: the header's title and logo (an image name known to ADDUtil.getResource).
	 */
	public void setTitle(String title, String logo)
	{
		int res = (logo == null) ? 0 : ADDUtil.getResource(logo);
		if (res != 0)
			_logo.setImageResource(res);
		_logo.setVisibility(res != 0 ? View.VISIBLE : View.GONE);
		_title.setText(title == null ? "" : title.trim());
	}
	
	/**
	 * ROOT only: the bar under the header; an empty title hides it.
	 */
	public void setLytTitle(String title)
	{
		_lytTitle.setText(title);
		_lytfm.setVisibility((title == null || title.length() == 0) ? View.GONE : View.VISIBLE);
	}
	
	/**
	 * ROOT only. The footer image defaults to the current ad bitmap; null text adds nothing.
	 */
	public void setFooter(String text, String img)
	{
		_footerfm.removeAllViews();
		if (text == null)
			return;
		
		Bitmap bmp = null;
		DAOAdData ptad = Application.getTheAM().GetPtAd();
		if (ptad != null)
			bmp = (Bitmap) ptad._imgBitmap;
		if (img != null)
			bmp = BitmapFactory.decodeResource(_activity.getResources(), ADDUtil.getResource(img));
		
		if (bmp != null)
		{
			ImageView imageView = new ImageView(_activity);
			imageView.setImageBitmap(bmp);
			LinearLayout.LayoutParams lpimg = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
			lpimg.gravity = Gravity.LEFT;
			_footerfm.addView(imageView, lpimg);
		}
		
		TextView tv = new TextView(_activity);
		tv.setText(text);
		tv.setTextColor(ADDConstants.COLOR.APPFOOTERCOLOR);
		tv.setTypeface(Typeface.create("", Typeface.BOLD_ITALIC));
		tv.setTextSize(ADDConstants.PANEL.FOOTER_FONTHEIGHT);
		tv.setMaxHeight(px(ADDConstants.PANEL.FOOTER_HEIGHT));
		tv.setGravity(Gravity.CENTER);
		_footerfm.addView(tv, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.5f));
	}
	
	/**
	 * ROOT only. May be called off the UI thread.
	 */
	public void showNotification(final boolean show, final String image)
	{
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				if (show)
					_notifyImg.setImageResource(ADDUtil.getResource(image));
				_notifyImg.setVisibility(show ? View.VISIBLE : View.GONE);
			}
		});
	}
	
	/**
	 * ROOT only. May be called off the UI thread.
	 */
	public void showSync(final boolean show)
	{
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				_syncImg.setVisibility(show ? View.VISIBLE : View.GONE);
			}
		});
	}
}
