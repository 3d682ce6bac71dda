/*
 * Wraps an ADDMainScreen together with the root ADDPanel that holds the title, the footer and the
 * child panels. The constructor stores the header text, footer text and layout, then calls create,
 * which hands the callback to the screen. The root panel is built only in create2, which also adds
 * its root view to the screen. Until create2 has run, _mainpanel is null. setTitle, showSync and
 * redrawHeader check for that, while addPanel and showNotification do not. The constructor's
 * colour arguments are not stored.
 */
package renvolia.mobile.app.ui;

import android.graphics.Color;

import renvolia.mobile.app.ADDMainScreen;
import renvolia.mobile.app.ADDScreenActivity;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.ICallBack;
import renvolia.mobile.framework.ui.IDevContainer;
import renvolia.mobile.framework.ui.Layout;

import java.util.Vector;

public class ADDContainer implements IDevContainer {

    ADDPanel _mainpanel;
    Vector _loadContext;
    /**
     * Initialised before the constructor body runs, so the screen already exists when the
     * constructor calls create.
     */
    ADDMainScreen screen = new ADDMainScreen(this);
    
    String _title;
    String _logo;
    String _footer;
    String _footerlogo;
    
    Layout _layout;
    
    public ADDContainer(int bodyColour, int titleColour, String title,
            String logo, int footerColour, String footer, String footerlogo,
            ICallBack cb, Layout layout) {
        _title = title;
        _logo = logo;
        _footer = footer;
        _footerlogo = footerlogo;
        _layout = layout;
        // Runs last, after the title, logo, footer and layout fields have been set.
        create(cb);

    }
    
    
    
    @Override
    public void setLayout(Layout layout) {
        _layout = layout;
    }
    
    public Layout getLayout() {
        return _layout;
    }
    
    public void addPanel(ADDPanel UIPanel) {
        // Adds the child panel's root view to the main panel, not the panel object itself.
        _mainpanel.add(UIPanel.getRootFieldManager());
    }
    
    public ADDPanel getmainpanel(){
        return _mainpanel;
    }

    public void remove() {

    }

    @Override
    public void create(ICallBack cb) {
        screen.create(cb);
        
    }

    
    @Override
    public void create2() {
        // The root panel has a dark grey background and records this container as its owner.
        _mainpanel = new ADDPanel(-1,
                -1, Color.DKGRAY,
                Constants.PANELTYPE.ROOT, this);
        _mainpanel.setTitle(_title, _logo);
        _mainpanel.setFooter(_footer, _footerlogo);
        this.screen.addView(_mainpanel.getRootFieldManager());
    }

    @Override
    public void show() {
        screen.show();
    }
    
    
    @Override
    public void showNotification(boolean show, String message) 
    {
        _mainpanel.showNotification(show, message);
    }

    @Override
    public void showPreviousScreen() {
        screen.showPreviousScreen();

    }

    /**
     * The screen's activity must be an ADDScreenActivity, or the cast throws.
     */
    @Override
    public void endDialog(int id) 
    {
        ((ADDScreenActivity)screen.getScreenActivity()).endDialog(id);
    }

    @Override
    public void setTitle(String lytHdr)
    {
        if(_mainpanel != null)
            _mainpanel.setLytTitle(lytHdr);
    }

    @Override
    public void showSync(boolean show)
    {
        if(_mainpanel != null)
            _mainpanel.showSync(show);
    }

    /**
     * Re-applies the stored title and logo to the root panel, if it exists yet.
     */
    public void redrawHeader() {
        if(_mainpanel != null)
            _mainpanel.setTitle(_title, _logo);
    }
}
