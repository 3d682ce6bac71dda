package renvolia.mobile.app;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/**
 * Host setting: lets the platform's TabHost.TabSpec run instead of Robolectric's shadow.
 */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
