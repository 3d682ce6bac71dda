/*
 * Builds a form composite row by row into the composite's panel. Each control is recorded in the
 * single field table at index 0 of _fieldData, keyed by its id. createControl makes the input view
 * through the inherited createControlInternal and adds a label and, where needed, a red asterisk.
 * On the sign-in composite it also adds instruction text, and it then records a FieldData that
 * later getValue and setValue calls resolve. createCompositeHeader adds a coloured HTML title row
 * stored under id "-100", which setCompositeHeader fills. The single-key accessors forward to the
 * inherited indexed versions with index 0.
 */
package renvolia.mobile.app.ui;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import renvolia.mobile.app.ADDConstants;
import renvolia.mobile.app.common.ADDInfo;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.common.EnumOption;
import renvolia.mobile.framework.common.IntRange;
import renvolia.mobile.framework.composite.IDevFormView;
import renvolia.mobile.framework.ui.IDevContainer;

import java.util.Hashtable;
import java.util.Vector;

public class ADDForm extends ADDComposite implements IDevFormView {

    public ADDForm(IDevContainer container, int type)
    {
        super(container, type);
        _fieldData = new Vector<Hashtable<String, FieldData>>();
        // A single Hashtable is created
        _fieldData.addElement( new Hashtable<String, FieldData>());
        
    }
    
    @Override
    public void init(boolean hasChildren, int type) {
    }
    
    @Override
    public void createControl(String id, int type, String label, boolean mandatory, boolean editable, boolean visible, int maxlen, EnumOption[] enumOptions, IntRange intRange, int[] colorArray,  boolean hasChoiceField)
    {
        // The label stays null unless a non-blank label is given; useUIField becomes true only for
        // fields that end up editable.
        TextView labelField = null;
        View field = null;
        boolean useUIField = false;
        
        // Invisible fields add no views but are still recorded below, with a null label and a null
        // field.
        if(!visible){
            
        } else {
            field = createControlInternal(id, type, mandatory, editable, maxlen, enumOptions, intRange, colorArray); 

            // Converts 10 density-independent units to pixels, so the padding looks the same on
            // screens of different density.
            int padding = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(10);
        
            //Padding for views
            field.setPadding(padding, padding, padding, padding);
            // A null label, an empty label or a single space gets no label view.
            if(label != null && !label.equals(" ") && label.length() > 0) {
                labelField = new TextView(_activity);
                labelField.setPadding(padding, padding, padding, padding);
                
                labelField.setTextAppearance(_activity, android.R.style.TextAppearance_Medium);

                // A check box field carries its own label
                if(type == Constants.PropertyType.PT_CHECKBOX){
                    ((CheckBox)field).setText(label);
                } else {
                    labelField.setText(label + ":");
                }

                switch (this._composite.getCompositeType())
                {
                                    
                }
            }

            // Recomputed before the layout choice below, so non-editable types get neither an
            // asterisk row nor a UI field flag.
            editable = isFieldEditable(type, editable);

            if (editable) 
                useUIField = true;

            // A check box sits in a horizontal row with an optional asterisk; its separate label
            // view is recorded but never added to the panel.
            if (type == Constants.PropertyType.PT_CHECKBOX)
            {
                LinearLayout vg = new LinearLayout(_activity);
                vg.addView(field);

                if (mandatory) 
                    vg.addView(getMandatoryField());

                _panel.add(vg);
            } 
            else
            {
                // For editable mandatory fields, the label and the asterisk share one row, and the
                // field goes on its own row below it.
                if (editable && mandatory) {
                    LinearLayout vg = new LinearLayout(_activity);
                    if(labelField != null){
                        vg.addView(labelField);
                        labelField.setTag("label");
                    }
                    vg.addView(getMandatoryField());
                    _panel.add(vg);
                } 
                else if(labelField != null){
                    // Gives the label default wrap-content params if it has none, so that a bottom
                    // margin can be set on them; any exception here is ignored and the label is
                    // still added.
                    try{
                        if (labelField.getLayoutParams() == null){
                            labelField.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        }                    
                        if(labelField.getLayoutParams() instanceof LinearLayout.LayoutParams){
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)labelField.getLayoutParams();
                            params.setMargins(0, 0, 0, ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(ADDConstants.FieldSettings.Margin.LABEL_BOTTOM));
                        }
                    }
                    catch(Exception ex){
                    }
                    
                    _panel.add(labelField);      

                    // The tag marks this view as a label, as is also done in the mandatory row
                    // above.
                    labelField.setTag("label");
                }
                
                if (field != null)
                {

                    try{
                        // Uses the same params handling as the label, but with the field's bottom
                        // margin.
                        if (field.getLayoutParams() == null){
                            field.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        }                    
                        if(field.getLayoutParams() instanceof LinearLayout.LayoutParams){
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)field.getLayoutParams();
                            params.setMargins(0, 0, 0, ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(ADDConstants.FieldSettings.Margin.FIELD_BOTTOM));
                        }
                    }
                    catch(Exception ex){
                    }
                    
                    _panel.add(field);
                    
                    // Sign-in composite: show the sign-in instructions below the field
                    if(_composite.getCompositeType() == Constants.CompositeType.LOGIN && type != Constants.PropertyType.PT_PASSWORD)
                    {
                        // The instruction text is added below every non-password field of a LOGIN
                        // composite, for example below a user name field.
                        View SignInTextField = super.createReadOnlyField(id, 0x00, null);

                        LinearLayout.LayoutParams lpSignInTextField = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.FILL_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                                );

                        ((TextView)SignInTextField).setText("Please use your Societies account to sign in. You will be navigated back to the Home screen while we validate your account and load data for the first time. Please wait as this may take a few moments during which you might not see any information on the application screens.");
                        SignInTextField.setLayoutParams(lpSignInTextField);
                        _panel.add(SignInTextField);
                    }
                }
            }
        }
        

        // Recorded under the caller's id in field table 0, whichever layout branch ran.
        FieldData fieldData  = new FieldData(type, labelField, field, null, useUIField, editable);
        addField(0, id, fieldData );
    }


    @Override
    public void createCompositeHeader() {
        // Create title
        LinearLayout compTitleLyt = new LinearLayout(_activity);
        // Uses the same 10-unit density-scaled padding as the form fields.
        int padding = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(10);
        compTitleLyt.setPadding(padding, padding, padding, padding);
        
        // The HTML view is created with id "-101", while its FieldData is recorded under "-100",
        // which setCompositeHeader uses.
        View compTitleTxtVw = super.createHTMLControl("-101", Constants.PropertyType.PT_HTML);

        compTitleTxtVw.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));

        compTitleLyt.addView(compTitleTxtVw);
        
        compTitleLyt.setGravity(Gravity.LEFT);
        // The header row is set apart from the form rows by a fixed tan background.
        compTitleLyt.setBackgroundColor(Color.rgb(215, 195, 132));
        
                

        compTitleLyt.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            }
        });

        _panel.add(compTitleLyt);

        // Marked as a UI field but not editable, so it only displays the header HTML.
        FieldData fieldData  = new FieldData(Constants.PropertyType.PT_HTML, null, compTitleTxtVw, null, true, false);
        addField(0, "-100", fieldData );
    }
    
    @Override
    public void setCompositeHeader(String data) {
        // Fills the header created by createCompositeHeader; the field must already have been
        // recorded under "-100".
        setValue(0, "-100", data);
    }
    
    
    
    /**
     * Builds a new red asterisk view on each call, because one view cannot be added to two
     * parents.
     */
    private View getMandatoryField() {
        TextView mandatoryIndicator = new TextView(_activity);
        mandatoryIndicator.setText("*");
        mandatoryIndicator.setGravity(Gravity.LEFT);
        mandatoryIndicator.setTextColor(Color.RED);
        
        return mandatoryIndicator;
    }

    @Override
    public void show() {
    }

    @Override
    public void setValue(String prop, String data) {
        // Each single-key accessor resolves against field table 0, the only table the constructor
        // creates.
        setValue(0, prop, data);
    }
    
    @Override
    public void setValue(String prop, byte[] bytecodes) {
        setValue(0, prop, bytecodes);
    }


    @Override
    public String getValue(String prop) {
        return getValue(0, prop);
    }

    @Override
    public void resetValue(String prop) {
    }
    
    @Override
    public void showError(String field, String msg) {
    }

    @Override
    public boolean isDirty() {
        // Returns false whatever setDirty has stored.
        return false;
    }

    @Override
    public void setDirty(boolean dirtyFlag) {
        dirty = dirtyFlag;
    }
    @Override
    public boolean validateFields() {
        // Always reports the fields as valid.
        return true;
    }
    
    // These field types are never treated as editable
    private static boolean isFieldEditable(int type, boolean editable) {
        // Only an editable request can be downgraded; for example, PT_PERCENTAGE with editable
        // true returns false, while any unlisted type keeps true.
        if(editable) {
            switch(type) {
                case Constants.PropertyType.PT_OBJECT:
                case Constants.PropertyType.PT_OBJECTLIST:
                case Constants.PropertyType.PT_IDENTITY:
                case Constants.PropertyType.PT_FILEBROWSE:
                case Constants.PropertyType.PT_BINARY:
                case Constants.PropertyType.PT_INLINE:
                case Constants.PropertyType.PT_INLINEATTACHMENTURL:
                case Constants.PropertyType.PT_ICONATTACHMENTURL:
                case Constants.PropertyType.PT_FSATTACHMENT:
                case Constants.PropertyType.PT_CATEGORY:
                case Constants.PropertyType.PT_PERCENTAGE:
                    editable = false;
                    break;
            }
        }
        
        return editable;

    }

    protected View FieldToRemove(String fldUId, String value) {
        return FieldToRemove(0, fldUId, value);

    }

    @Override
    public boolean removeField(String fldUId, String value)
    {
        boolean retVal=false;
        // The view found in table 0 is removed from the panel, and true is returned only when a
        // matching view was found.
        View v = FieldToRemove(0, fldUId, value);      

        if(v != null)
        {
            this._panel.remove(v);
            retVal = true;
        }
       

        return retVal;
    }
}
