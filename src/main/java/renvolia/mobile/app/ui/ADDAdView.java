/*
 * Builds an advertisement strip for a container from the ad data's bitmap, falling back first to
 * the default ad's bitmap and then to a bundled sample image. The sample image is decoded once per
 * screen orientation and kept in a static table. The chosen bitmap is scaled to the ad composite
 * height and centred in an ImageView inside a LinearLayout. That layout is handed, together with a
 * new ADS panel, to the container's main panel. The remaining form-style methods do nothing or
 * return fixed values.
 */
package renvolia.mobile.app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.LinearLayout;

import renvolia.mobile.app.ADDApp;
import renvolia.mobile.app.ADDUtil;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.composite.IDevAdView;
import renvolia.mobile.framework.serialization.DAOAdData;
import renvolia.mobile.framework.ui.IDevContainer;

import java.util.Hashtable;

public class ADDAdView extends ADDComposite implements IDevAdView
{

    // Fallback ad bitmaps cached per screen orientation
    private static Hashtable<Integer, Bitmap> _adBmp = new Hashtable<Integer, Bitmap>();

    public ADDAdView(IDevContainer container)
    {
        super(container, Constants.CompositeType.AD);
    }

    private Bitmap getImage(DAOAdData addata)
    {
        // Prefers the ad's own bitmap and otherwise uses the application-wide default ad's bitmap;
        // either may be null, and showAd handles that.
        return (addata._imgBitmap != null) ? (Bitmap) addata._imgBitmap : (Bitmap) Application.getTheAM().GetDefaultAd()._imgBitmap;
    }

    @Override
    public void showAd(DAOAdData addata)
    {
        addHeader(" ", null);

        Bitmap bmp = getImage(addata);
        LinearLayout mgr = null;
        if (bmp == null)
        {
            // The orientation is boxed as an Integer so it can key the static Hashtable.
            Integer orientation = ADDApp.getTheApp().getActivity().getResources().getConfiguration().orientation;

            if(_adBmp.containsKey(orientation))
            {
                bmp = _adBmp.get(orientation);
            }
            else
            {
                // Decoded only on the first miss for this orientation; later ads in the same
                // orientation reuse the cached bitmap.
                bmp = BitmapFactory.decodeResource(ADDApp.getTheApp().getActivity().getResources(), ADDUtil.getResource("samplesponsor.png"));
                _adBmp.put(orientation, bmp);
            }
        }

        mgr = new LinearLayout(ADDApp.getTheApp().getActivity().getApplicationContext());
        // Scaling happens after caching, so the cached bitmap keeps its decoded size and every
        // call rescales it.
        bmp = ADDUtil.ScaleByHeight(bmp, renvolia.mobile.framework.Constants.CompositeHeight.Advt);
        ImageView imageView = new ImageView(ADDApp.getTheApp().getActivity().getApplication());
        imageView.setImageBitmap(bmp);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        LinearLayout.LayoutParams lpimg = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
        imageView.setLayoutParams(lpimg);
        mgr.addView(imageView);

        // The container passed to the constructor must be an ADDContainer, or this cast throws.
        ADDPanel adPanel = new ADDPanel(-1, -1, 
            -1, Constants.PANELTYPE.ADS, (ADDContainer)_container);

        ((ADDContainer) _container).getmainpanel().addAds(adPanel, mgr);
    }

    @Override
    public void addAction(String name, int cookie)
    {
    }

    @Override
    public String getValue(String prop)
    {
        return null;
    }

    @Override
    public boolean isDirty(){
        return false;
    }

    @Override
    public void setDirty(boolean dirtyFlag) {}

    @Override
    public void setValue(String prop, String data){}

    @Override
    public boolean validateFields()
    {
        // Always reports failure.
        return false;
    }
}
