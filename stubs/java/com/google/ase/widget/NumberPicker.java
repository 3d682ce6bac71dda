/*
 * Stands in for the NumberPicker widget of com.google.ase.widget, which no registry serves.
 */
package com.google.ase.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import renvolia.mobile.app.ADDConstants;

/**
 * Stand-in for the NumberPicker widget of com.google.ase.widget, which no registry serves: a
 * number between increment and decrement buttons (layout number_picker: ids increment,
 * decrement, timepicker_input), kept within the range set by setRange.
 */
public class NumberPicker extends LinearLayout {
    private int mStart = 0;
    private int mEnd = Integer.MAX_VALUE;
    private int mCurrent = 0;
    private TextView mText;

    public NumberPicker(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(ADDConstants.CustomR.layout.number_picker(), this, true);
        mText = (TextView) findViewById(ADDConstants.CustomR.id.timepicker_input());
        findViewById(ADDConstants.CustomR.id.increment()).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                setCurrent(getCurrent() + 1);
            }
        });
        findViewById(ADDConstants.CustomR.id.decrement()).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                setCurrent(getCurrent() - 1);
            }
        });
        setCurrent(mStart);
    }

    /**
     * Sets the allowed values, both ends included; the current value is moved into the range.
     */
    public void setRange(int start, int end) {
        mStart = start;
        mEnd = end;
        setCurrent(mCurrent);
    }

    /**
     * The value shown; typed text that is not a number gives the last valid value.
     */
    public int getCurrent() {
        try {
            mCurrent = clamp(Integer.parseInt(mText.getText().toString().trim()));
        } catch (NumberFormatException e) {
            // keeps mCurrent
        }
        return mCurrent;
    }

    public void setCurrent(int current) {
        mCurrent = clamp(current);
        mText.setText(Integer.toString(mCurrent));
    }

    private int clamp(int value) {
        return value < mStart ? mStart : (value > mEnd ? mEnd : value);
    }
}
