package renvolia.mobile.app;

/**
 * The activity of the home layout's screen. Back here leaves the application, so the start
 * activity under it (the splash) is ended too.
 */
public class ADDHomeScreenActivity extends ADDScreenActivity {
	
	@Override
	void Back() {
		super.Back();
		ADDApp.getTheApp().End(ADDApp.getTheApp().getActivity());
	}
}
