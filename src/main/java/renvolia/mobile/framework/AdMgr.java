/*
 * Keeps the advertisements shown by the app. Init loads rows from the local Advertisement table
 * into a rotating list, or into the special class-3 ad, and asks ImageMgr for each ad's image.
 * Every image request carries a cookie whose context holds the advertiser id, so the asynchronous
 * Notify callback can hand the returned bytes to SetImage for the matching ad. Until an image
 * arrives, or when no ads are loaded, the bitmaps bundled with the app set up in the constructor
 * are used.
 */
package renvolia.mobile.framework;

import renvolia.mobile.framework.serialization.DAOAdConfig;
import renvolia.mobile.framework.serialization.DAOAdData;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.util.Vector;

public class AdMgr implements INotify
{
	private static String ADOBJSELECT="SELECT cId, cClass, cName,cLinkURL,cAltText,cImageURL from Advertisement";
	private static Object _Lock = new Object();
	DAOAdConfig adconfig;
	DAOAdData _defaultAd = null;
	DAOAdData _defaultPtAd = null;
	Vector _ads = new Vector();
	/**
	 * Rotation counter for GetAd; it grows by one on each call that returns a stored ad.
	 */
	int _index = 0;
	
	public AdMgr()
	{
		_defaultAd = new DAOAdData();
		_defaultAd._imgBitmap = Application.getTheApp().GetDeviceFactory().GetUtil().getBitmapResource("samplesponsor.png");
		_defaultPtAd = new DAOAdData();
		_defaultPtAd._imgBitmap = Application.getTheApp().GetDeviceFactory().GetUtil().getBitmapResource("sponsor.png");		
	}
	
	/**
	 * Null bytes are ignored. The class-3 ad is checked first, then the first list entry with the
	 * same id; an id with no match is dropped silently.
	 */
	private void SetImage(int id, byte[] bytecodes)
	{
		if(bytecodes == null) return;
		
		if(_defaultPtAd._AdvertiserID != id)
		{
			for(int i = 0; i < _ads.size(); i++)
			{
				DAOAdData advt = (DAOAdData)_ads.elementAt(i);
				if(advt._AdvertiserID == id)
				{
					advt._imgBitmap = Application.getTheApp().GetDeviceFactory().GetUtil()
							.getImageFromBytes(bytecodes);
					return;
				}
			}
			return;
		}
		_defaultPtAd._imgBitmap = Application.getTheApp().GetDeviceFactory().GetUtil()
				.getImageFromBytes(bytecodes);
	}	
	
	public void Init()
	{
		try
		{
			// Rows are read before the lock is taken, so only the list rebuild runs under _Lock.
			DAOInstanceData idata = StoreMgr.FilterResultStore.GetRowsForRawSQL(ADOBJSELECT, null);
			synchronized (_Lock) 
			{
				_ads.removeAllElements();
				// With no rows the list stays empty and GetAd falls back to the default ad.
				if(idata.RecordList == null) return;
				
				int size = idata.RecordList.size();
				for(int i = 0; i < size; i++)
				{
					DAOAdData ad = new DAOAdData();
					{
						// Columns are read positionally, so this order must match ADOBJSELECT: id,
						// class, name, link, alt text, image URL.
						int column = 0;
						
						DAOInstanceData record = (DAOInstanceData)idata.RecordList.elementAt(i);
						DAOPropertyData idData = (DAOPropertyData) (record.DataList.elementAt(column++));
						// A non-numeric id throws and ends the loop; rows already handled stay in
						// the list.
						ad._AdvertiserID = Integer.parseInt(idData.Value);
						
						DAOPropertyData classData = (DAOPropertyData) (record.DataList.elementAt(column++));
						if(classData.Value != null && classData.Value.length() > 0)
						{
							ad._Class = Integer.parseInt(classData.Value);
						}
						
						DAOPropertyData nameData = (DAOPropertyData) (record.DataList.elementAt(column++));
						ad._Name = nameData.Value;
						
						DAOPropertyData linkData = (DAOPropertyData) (record.DataList.elementAt(column++));
						ad._LinkURL = linkData.Value;
	
						DAOPropertyData altData = (DAOPropertyData) (record.DataList.elementAt(column++));
						ad._AlternateText = altData.Value;
	
						DAOPropertyData imageData = (DAOPropertyData) (record.DataList.elementAt(column++));
						ad._ImageURL = imageData.Value;
					}
					
					// A class-3 row replaces the special ad instead of joining the rotation; if
					// several rows have class 3, the last one wins.
					if(ad._Class == 3)
					{
						_defaultPtAd = ad;
					}
					else
					{
						_ads.addElement(ad);
					}
					
					ImageMgr.getImage(new Cookie("GET_IMAGE", Integer.toString(ad._AdvertiserID)), 
							ad._ImageURL, this);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public DAOAdData GetPtAd()
	{
		return _defaultPtAd;
	}
	
	public DAOAdData GetDefaultAd()
	{
		return _defaultAd;
	}
	
	/**
	 * Only the count of stored ads decides the result. For example, with 3 ads and _index at 4,
	 * index 4 % 3 = 1 is returned and _index becomes 5.
	 */
	public DAOAdData GetAd(int layoutid, String context, int ad)
	{
		synchronized(_ads)
		{
			int index = 0;
	
			if(_ads.size() == 0)
			{
				return _defaultAd;
			}
			
			// rotate through the available ads
			index = _index%_ads.size();
			
			_index++;
	
			return (DAOAdData)_ads.elementAt(index);
		}
	}
	
	/**
	 * The cookie's first context is the advertiser id as a decimal string, set in Init; parse or
	 * cast failures are only logged.
	 */
	public void Notify(ExecutionContext ctx, Response resp) 
	{
		try
		{
			Cookie cookie = (Cookie)ctx.getCookie();
			int id = Integer.parseInt(cookie.getContext1());
			
			byte[] bytecodes = (byte[])resp.getRetObject();
			SetImage(id, bytecodes);
		}
		catch(Exception e)
		{
			Trace.WriteInfo("AdMgr.Notify", e.getMessage());	
		}
	}			
}
