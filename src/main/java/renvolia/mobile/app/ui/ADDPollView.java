/*
 * Renders one poll question into the composite's panel and later reads the user's answer back into
 * the vote. showQuestion adds a question label, a radio group or drop-down spinner for
 * option-bearing question types, and a comment box for comment types, filling each from the vote
 * it is given. Listeners on the radio group and spinner write the chosen option's array index into
 * selectedOption, and getVote maps that index back to an option Id. getVote reads question, vote
 * and fldComment, so showQuestion must run first. The spinner subclass starts with no selection
 * and shows its prompt until the user picks an option.
 */
package renvolia.mobile.app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import renvolia.mobile.app.ADDConstants;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.common.EnumOption;
import renvolia.mobile.framework.composite.IDevPollView;
import renvolia.mobile.framework.serialization.DAOADTPollQuestion;
import renvolia.mobile.framework.serialization.DAOADTVote;
import renvolia.mobile.framework.ui.IDevContainer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ADDPollView extends ADDComposite implements IDevPollView
{	
	/**
	 * Set by showQuestion and updated in place by getVote, which returns this same object.
	 */
	DAOADTVote vote = null;
	DAOADTPollQuestion question = null;	
	TextView lblQNo = null;
	TextView lblQuestion = null;
	
	NoDefaultSpinner spinnerField = null;
	RadioGroup radioGroup = null;
	EditText fldComment = null;
	
	/**
	 * Index into question.Options of the user's pick during this showing, or -1 when the user has
	 * not picked anything.
	 */
	int selectedOption = -1;
	public ADDPollView(IDevContainer container) {
		super(container, Constants.CompositeType.POLL);
	}	
	@Override
	public void showQuestion(DAOADTPollQuestion question, DAOADTVote vote, int totalQCount) 
	{
		this.vote = vote;
		this.question = question;
		// Reset so a pick made on the previous question cannot leak into this question's getVote.
		selectedOption = -1;
		// The counter appears only for multi-question polls, for example Order 2 with 5 questions
		// shows "[Question 2 of 5]".
		if(totalQCount > 1){
			lblQNo = new TextView(_activity);
			lblQNo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
			lblQNo.setTextColor(Color.GRAY);
			lblQNo.setText("[Question " + Integer.toString(question.Order)
				+ " of " + Integer.toString(totalQCount)+"]");
			_panel.add(lblQNo);
		}
		
		lblQuestion = new TextView(_activity);
		lblQuestion.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ADDConstants.FieldSettings.POLLQUESTION_FONTSIZE);			
		lblQuestion.setTextColor(ADDConstants.COLOR.POLLQUESTION_COLOR);
		lblQuestion.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD), Typeface.BOLD);
		lblQuestion.setText(question.Text);
		_panel.add(lblQuestion);
		// Regular and Comment questions offer options to choose from
		if(question.Type == Constants.Poll.QuestionType.Regular ||
			question.Type == Constants.Poll.QuestionType.Comment)
		{
			if(question.DisplayStyle == Constants.Poll.DisplayStyle.Radio)
			{
				radioGroup = new RadioGroup(_activity);
				for (int i = 0; i < question.Options.length; i++) {
					
					boolean isSelected = false;
					
					// Pre-selects the option whose Id matches the answer already stored in the
					// vote.
					if (vote.OptionId == question.Options[i].Id)
						isSelected = true;
					
					RadioButton radioBtnOption = new RadioButton(_activity);
					radioBtnOption.setText(question.Options[i].Text);
					// The tag holds the option's array index, which radioCheckedChangeListener
					// parses back into selectedOption.
					radioBtnOption.setTag(i);
					radioGroup.addView(radioBtnOption);

					// The listener is attached only after this loop, so this pre-check leaves
					// selectedOption at -1. getVote then keeps the stored OptionId unless the user
					// changes the choice.
					if (isSelected)
						radioGroup.check(radioBtnOption.getId());
				}
				radioGroup.setOnCheckedChangeListener(new radioCheckedChangeListener());
				_panel.add(radioGroup);
			}
			else if(question.DisplayStyle == Constants.Poll.DisplayStyle.DropDown) 
			{					
				// Array position of the stored OptionId. If several options share that Id, the
				// last match wins.
				int selectedIndex = -1;			
				EnumOption[] options = new EnumOption[question.Options.length];					
				for(int i = 0; i < question.Options.length; i++)
				{
					if(vote.OptionId == question.Options[i].Id)
						selectedIndex = i;
					// The ArrayAdapter displays each entry through its toString, in the same order
					// as question.Options, so spinner positions equal option indexes.
					options[i] = new EnumOption(question.Options[i].Id, question.Options[i].Text);
				}
				
				spinnerField = new NoDefaultSpinner(_activity);
				ArrayAdapter<EnumOption> adapter = 
						new ArrayAdapter<EnumOption>(_activity, android.R.layout.simple_spinner_item, options);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinnerField.setAdapter(adapter);
				spinnerField.setOnItemSelectedListener(new spinnerSelectionListener());				
				// With no stored answer the spinner stays at NoDefaultSpinner's -1 position and
				// shows its prompt.
				if(selectedIndex > -1)
					spinnerField.setSelection(selectedIndex);					
				_panel.add(spinnerField);
			}	
		}
			
		// Comment and CommentOnly questions take a comment
		if(question.Type == Constants.Poll.QuestionType.Comment || 
			question.Type == Constants.Poll.QuestionType.CommentOnly)
		{	
			TextView lblText = new TextView(_activity);
			lblText.setText("Comment");
			_panel.add(lblText);
			fldComment = new EditText(_activity);
			fldComment.setMinLines(3);
			// Caps the comment at 500 characters.
			fldComment.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
			// Restores a comment that was entered earlier.
			if(vote.Data != null)
				fldComment.setText(vote.Data);
			_panel.add(fldComment);			
		}
	}
	
	@Override
	public DAOADTVote getVote() {
		int selectedIndex = -1;
		if(question.Type == Constants.Poll.QuestionType.Regular ||
				question.Type == Constants.Poll.QuestionType.Comment){
			if(question.DisplayStyle == Constants.Poll.DisplayStyle.Radio)
			{
				selectedIndex = selectedOption;				
			}	
			// If DisplayStyle matches neither style, selectedIndex stays -1 and the option is left
			// unchanged.
			if(question.DisplayStyle == Constants.Poll.DisplayStyle.DropDown)
			{					
				selectedIndex = selectedOption;
			}
			// -1 means the user did not pick an option, so vote.OptionId keeps its previous value.
			if(selectedIndex > -1)
				vote.OptionId = question.Options[selectedIndex].Id;			
		}
		if(question.Type == Constants.Poll.QuestionType.Comment ||
				question.Type == Constants.Poll.QuestionType.CommentOnly)
		{
			// fldComment exists only for Comment and CommentOnly questions, so this condition must
			// match the one in showQuestion. An empty field stores "" rather than null.
			vote.Data = fldComment.getText().toString();			
		}
		return vote;
	}
	
	@Override
	public void clearField() {
		// Only the views are removed. The fields still point at the old widgets until the next
		// showQuestion replaces them.
		_panel.removeAll();
	}
	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public void setDirty(boolean dirty) {

	}

	@Override
	public String getValue(String prop) {
		return null;
	}

	@Override
	public void setValue(String prop, String data) {

	}

	@Override
	public boolean validateFields() {
		return false;
	}
	
	/**
	 * Spinner whose initial selection is -1 instead of position 0, so it displays its prompt
	 * rather than the first option.
	 */
	class NoDefaultSpinner extends Spinner {

	    public NoDefaultSpinner(Context context) {
	        super(context);
	    }

	    public NoDefaultSpinner(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }

	    public NoDefaultSpinner(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	    }

	    @Override
	    public void setAdapter(SpinnerAdapter orig) {
	        // The proxy lets position -1 render as the prompt.
	        final SpinnerAdapter adapter = newProxy(orig);

	        super.setAdapter(adapter);

	        // Sets both the pending and the current selected position to -1 through AdapterView's
	        // non-public setters, undoing the position-0 selection that super.setAdapter otherwise
	        // leaves. Any reflection failure is rethrown unchecked.
	        try {
	            final Method m = AdapterView.class.getDeclaredMethod("setNextSelectedPositionInt", int.class);
	            m.setAccessible(true);
	            m.invoke(this, -1);

	            final Method n = AdapterView.class.getDeclaredMethod("setSelectedPositionInt", int.class);
	            n.setAccessible(true);
	            n.invoke(this, -1);
	        }
	        catch (Exception e) {
	            throw new RuntimeException(e);
	        }
	    }    

	    protected SpinnerAdapter newProxy(SpinnerAdapter obj) {
	        // The proxy implements only SpinnerAdapter, so callers see only that interface of the
	        // wrapped adapter.
	        return (SpinnerAdapter)Proxy.newProxyInstance( obj.getClass().getClassLoader(), new Class[]{ SpinnerAdapter.class }, new SpinnerAdapterProxy(obj));
	    }

	    /**
	     * Forwards every call to the wrapped adapter, except getView with a negative position.
	     */
	    class SpinnerAdapterProxy implements InvocationHandler {
	        protected SpinnerAdapter obj;
	        protected Method getView;

	        protected SpinnerAdapterProxy(SpinnerAdapter obj) {
	            this.obj = obj;

	            try {
	                // Looked up once so that invoke can recognize getView calls by Method
	                // equality.
	                this.getView = SpinnerAdapter.class.getMethod("getView", int.class, View.class, ViewGroup.class );
	            }
	            catch (Exception e) {
	                throw new RuntimeException(e);
	            }
	        }

	        @Override
	        public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
	            try {
	                // For example, getView(-1, ...) builds the prompt view, while getView(2, ...)
	                // and every other method go to the real adapter.
	                return m.equals(getView) && (Integer)(args[0]) < 0
	                    ? getView((Integer)(args[0]), (View)(args[1]), (ViewGroup)(args[2]) )
	                    : m.invoke(obj, args);
	            }
	            catch (InvocationTargetException e) {
	                // Unwraps the exception so callers see the adapter's own exception, not the
	                // reflection wrapper.
	                throw e.getTargetException();
	            }   
	            catch (Exception e) {
	                throw new RuntimeException(e);
	            }
	        }

	        protected View getView(int position, View convertView, ViewGroup parent) throws IllegalAccessException 
	        {
	            // Create and return a new TextView with the Spinner's prompt string.
	            final View view;

	            if( position < 0 ) {
	                // Inflates the standard spinner item layout fresh and puts the prompt text
	                // into it. convertView is not reused here.
	                view = ((LayoutInflater)(NoDefaultSpinner.this.getContext()).getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(android.R.layout.simple_spinner_item, parent, false);              
	                ((TextView)view).setText(NoDefaultSpinner.this.getPrompt());
	            }
	            else {
	                view = obj.getView(position, convertView, parent);
	            }
	            return view;
	        }
	    }
	}
	
	class radioCheckedChangeListener implements RadioGroup.OnCheckedChangeListener
	{
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Finds the checked button through the activity and reads its tag, the option's array
			// index, into selectedOption.
			RadioButton rdBtn = (RadioButton) _activity.findViewById(group.getCheckedRadioButtonId());
			selectedOption = Integer.parseInt(rdBtn.getTag().toString());				
		}						
	}
	
	class spinnerSelectionListener implements AdapterView.OnItemSelectedListener
	{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			
			// Position equals the index into question.Options, because the adapter was built in
			// that order.
			selectedOption = position;
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}						
	}
}
