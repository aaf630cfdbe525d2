/*
 * Shows terms of service in a dialog the user confirms by ticking a checkbox, which enables the
 * accept button, and then pressing it. Title and body come from shared preferences, with
 * LabelStrings texts as defaults. The body is rendered as a spannable with clickable links in the
 * highlight color. The listeners read prefs and acceptButton from this fragment, and both are
 * assigned in onCreateView before the listeners are attached.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ms.engage.ColorIds;
import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;

import unnamed.LabelStrings;

public final class TermsDialogFragment extends DialogFragment {

    SharedPreferences prefs;
    TextView headingView, contentView, titleView;
    Button acceptButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NORMAL, EngageResourceIdsPrimary.dialog_style);
    }
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(ResourceIds.terms_dialog, container, false);
		headingView = v.findViewById(ViewIds2.terms_heading);
        contentView = v.findViewById(ViewIds2.terms_content);        
        acceptButton = v.findViewById(ViewIds2.accept_button);
        titleView =  v.findViewById(ViewIds2.terms_title);
        
        // prefs must be set before loadTerms, which does nothing while prefs is null.
        prefs = getContext().getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        loadTerms();
        
        // The button starts disabled; only TermsCheckListener turns it on.
        acceptButton.setEnabled(false);
        ((CheckBox) v.findViewById(ViewIds2.accept_checkbox)).setOnCheckedChangeListener(new TermsCheckListener(this));
        
        acceptButton.setOnClickListener(new TermsAcceptListener(this));
        
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
		return v;
	}
    
    private void setAcceptEnabled(boolean enable){
    	acceptButton.setEnabled(enable);
    }
    
    private void acceptTerms(){
    	prefs.edit().putBoolean("terms_of_service_accept", true).commit();
        getDialog().dismiss();
        RequestUtility.acceptTerms((BaseActivity) getActivity());
    }
    
    public void loadTerms(){
        if(prefs!=null){
        	
            // Stored values take precedence; the LabelStrings texts appear only when a key is
            // absent.
            String content = prefs.getString("terms_of_service_content", LabelStrings.TERMS_CONTENT);
            String title = prefs.getString("terms_of_service_title", LabelStrings.DEFAULT_TERMS_TITLE);
            
            Spannable spannable = UiUtils.toSpannableWithColorLinks(content, getResources().getColor(ColorIds.highlight_color));
            
            contentView.setLinksClickable(true);
            // LinkMovementMethod makes the link spans react to taps; without it they are only
            // drawn.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
            
            // The title appears in three places: after a prefix in the heading, in titleView and
            // as the dialog's window title.
            headingView.setText(getString(StringIds.terms_heading_prefix)+" "+title);
            contentView.setText(spannable);
            titleView.setText(title);
            getDialog().setTitle(title);
        }
    }
}
