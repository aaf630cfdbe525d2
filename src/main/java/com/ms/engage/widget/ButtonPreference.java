/*
 * Renders a preference row from a custom layout holding a summary text, a primary button and a
 * secondary button, filled from values kept in fields. Each setter stores a value and calls
 * notifyChanged so the framework rebinds the row. onBindView then copies the stored title,
 * summary, visibility and tags onto the views.
 */
package com.ms.engage.widget;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ms.engage.R;

public final class ButtonPreference extends Preference {
	
	private View view;
	private String title;
	private String summary;
	/**
	 * Starts at zero, which equals View.VISIBLE, so the secondary button shows until
	 * setButtonVisible(false) is called.
	 */
	private int buttonVisibility;
	private String buttonTag;
	private String buttonSecondaryTag;

	public ButtonPreference(Context context) {
		super(context);
	}

	public ButtonPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ButtonPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
    protected final View onCreateView(ViewGroup parent) {
		
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        view = inflater.inflate(R.layout.button_preference, parent, false);
        return view;
    }
	
	@Override
    protected final void onBindView(View view) {
        super.onBindView(view);
        
        // Makes the standard widget_frame container in the inflated layout visible on every bind.
        view.findViewById(android.R.id.widget_frame).setVisibility(View.VISIBLE);
        
        TextView tvSummary = (TextView) view.findViewById(R.id.tvSummary);
        // A null summary leaves the summary view as it was, while an empty string hides it; for
        // example, bindSummary("") gives GONE.
        if (tvSummary != null  && summary != null) {
            if (summary.length() != 0) {
                tvSummary.setVisibility(View.VISIBLE);
                tvSummary.setText(summary);
            }else {
                tvSummary.setVisibility(View.GONE);
            }
        }
        
        Button buttonPreference = (Button) view.findViewById(R.id.btnPrimary);
        // The primary button is shown and labelled only once a non-null title has been bound;
        // until then it keeps its layout defaults.
        if (buttonPreference != null && title != null) {
            buttonPreference.setVisibility(View.VISIBLE);
            buttonPreference.setText(title);
            if (buttonTag != null)
            	buttonPreference.setTag(buttonTag);
        }
        
        Button buttonPreference2 = (Button) view.findViewById(R.id.btnSecondary);
        if (buttonPreference2 != null) {
            buttonPreference2.setVisibility(buttonVisibility);
            
            if (buttonSecondaryTag != null)
            	buttonPreference2.setTag(buttonSecondaryTag);
        }
    }
	
	/**
	 * Compares with the stored title, treating two nulls as equal, and calls notifyChanged only on
	 * a real change, which avoids needless rebinds.
	 */
	public void bindTitle(String title) {
        if ((title == null && this.title != null)
                || (title != null && !title.equals(this.title))) {
            this.title = title;
            notifyChanged();
        }
    }
	
	public void bindSummary(String s) {

        if ((s == null && summary != null) || (s != null && !s.equals(summary))) {
            summary = s;
            notifyChanged();
        }
    }
	
	public void setButtonVisible(boolean visible) {
        
		if (visible) {
			buttonVisibility = View.VISIBLE;
        }
		else {
			buttonVisibility = View.GONE;
        }
        notifyChanged();
    }
	
	public void setButtonSecondaryTag(String tag) {
        
		buttonSecondaryTag = tag;
        notifyChanged();
    }
	
	public void setButtonTag(String tag) {
        
		buttonTag = tag;
        notifyChanged();
    }
}
