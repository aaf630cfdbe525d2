/*
 * Builds the edit form for one profile section from the activity's profile entry, and later turns
 * the user's input back into JSON fragments. onCreateView copies the entry's nodes into items.
 * populateFields then adds one view per node at the node's index, choosing the widget by the
 * node's description and id. buildJsonValues walks items again and reads the container child at
 * the same index, so both passes rely on that ordering. A node's enabled flag makes the field
 * required and adds the asterisk. Its visible flag sets whether the input is enabled, and for
 * non-kid fields whether a value is emitted.
 */
package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ms.engage.ColorIds;
import com.ms.engage.LayoutIds;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ViewPressEffects;

import java.util.ArrayList;
import java.util.Date;

import unnamed.ErrorLogger;
import unnamed.MenuNode;

public class ProfileFormFragment extends TextEditFragment{
    View rootView;
	public LinearLayout container;
	/**
	 * Nodes in display order; buildJsonValues writes entered values back into their title and, for
	 * the kid group, their children.
	 */
	public ArrayList<MenuNode> items;
	public static String TAG="qq";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(ResourceIds.dc, container, false);
		this.container=(LinearLayout)rootView.findViewById(ViewIds2.DC);
		// The list is a new ArrayList, but the nodes in it are the same objects as in the
		// activity's entry, so title changes made here are seen there too.
		items =new ArrayList<MenuNode>(((EditProfileScreen)getActivity()).profileEntry.posts);
		populateFields();
		return rootView;
	}

	@SuppressLint("ClickableViewAccessibility")
	private void populateFields() {
        // Each view is inserted at index i, keeping container position equal to position in items
        // for buildJsonValues.
        for (int i = 0; i < items.size(); i++) {
            final MenuNode field = items.get(i);
			if(field.description.equals("text") || field.description.equals("multi_line"))
			{
				// A node with id "kid" holds a list of values in its children; each becomes its
				// own input in an inner container, and the add button appends more through
				// ProfileAddFieldListener.
				if(field.id.equals("kid"))
				{
					RelativeLayout kidView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(ResourceIds.eU, null,false);
					final LinearLayout innerContainer=(LinearLayout) kidView.findViewById(ViewIds2.ug);
					TextView title=(TextView) kidView.findViewById(ViewIds2.uk);
					title.setText(field.subtitle);
					ViewPressEffects.attach(kidView.findViewById(ViewIds2.aS));
					kidView.findViewById(ViewIds2.aS).setOnClickListener(new ProfileAddFieldListener(this,innerContainer,field));
					for (int j = 0; j < field.children.size(); j++) {
						MenuNode child=field.children.get(j);
						TextInputLayout layout=(TextInputLayout)LayoutInflater.from(getContext()).inflate(ResourceIds.cZ, null,false);
						layout.setHint(Html.fromHtml(child.subtitle+(field.enabled?"<span style=\"color:red;\">*</span>":"")));
						if(!TextUtils.isEmpty(child.title))
							layout.getEditText().setText(child.title);
						// The tag records the input's position within the group.
						layout.setTag(j);
						if(j==0)
							layout.setPadding(40, 10,10,10);
						else
							layout.setPadding(40, 10,10,10);
						layout.getEditText().addTextChangedListener(textWatcher);
						// Each existing value gets the same remove icon as inputs added later by
						// ProfileAddFieldListener.
						addRemoveButton(layout,innerContainer);
						innerContainer.addView(layout,j);
					}

					// The inner container's id is the hash of the node id, the same scheme used
					// for the other fields' views.
					innerContainer.setId(field.id.hashCode());
					this.container.addView(kidView,i);
				}
				else if(field.id.equals("work_fax") || field.id.equals("work_landline") || field.id.equals("work_mobile"))
				{
					// The three phone fields get a two-part row: a non-typable area input chosen
					// from a string array, and a single-line number input.
					LinearLayout dview = (LinearLayout) LayoutInflater.from(getContext()).inflate(ResourceIds.gE, null,false);
					TextInputLayout layout2 =(TextInputLayout) dview.findViewById(ViewIds2.Cy);
					layout2.setHint(Html.fromHtml(field.subtitle+(field.enabled?" <span style=\"color:red;\">*</span>":"")));
					layout2.setEnabled(field.visible);
					layout2.getEditText().setMaxLines(1);
					layout2.setId(field.id.hashCode());
					TextInputLayout spinner =(TextInputLayout) dview.findViewById(ViewIds2.hW);
					String area="";
					// Stored value is the area code, a ")" and then the number
					if(!TextUtils.isEmpty(field.title))
					{
						if(field.title.contains(")"))
						{
							// For a stored "(12)3456" the number becomes "3456" and the area
							// "(12", without the closing bracket; text with no ")" is all treated
							// as the number.
							String val=field.title.substring(field.title.indexOf(")")+1,field.title.length());
							area=field.title.substring(0,field.title.indexOf(")"));
							layout2.getEditText().setText(val);
							spinner.getEditText().setText(area);
						}
						else
						{
							layout2.getEditText().setText(field.title);
							spinner.getEditText().setText("");
						}
					}
					// The area input takes no focus, so it changes only through the dialog opened
					// by SelectOptionClickListener.
					spinner.getEditText().setFocusable(false);
					spinner.getEditText().addTextChangedListener(textWatcher);
					layout2.getEditText().addTextChangedListener(textWatcher);
					String[] data=getResources().getStringArray(LayoutIds.j);
					if(!area.isEmpty()){
						// The first array entry whose text contains the stored area, such as
						// "(12", replaces it, and its index is kept as the tag so the dialog can
						// preselect it.
						for(int j=0;j<data.length;j++)
						{
							if(data[j].contains(spinner.getEditText().getText().toString()))
							{
								spinner.getEditText().setText(data[j]);
								spinner.getEditText().setTag(j);
								break;
							}
						}
					}
					spinner.getEditText().setOnClickListener(new SelectOptionClickListener(this,field,spinner));

					this.container.addView(dview,i);
				}
				else {

					// Plain text input, used for any text or multi_line node that is neither the
					// kid group nor a phone field.
					TextInputLayout layout=(TextInputLayout)LayoutInflater.from(getContext()).inflate(ResourceIds.cZ, null,false);
					layout.setHint(Html.fromHtml(field.subtitle+(field.enabled?" <span style=\"color:red;\">*</span>":"")));
					layout.setEnabled(field.visible);
					layout.setPadding(15, 10,10,10);
					// With a value present, the cursor goes after it, and multi_line allows up to
					// 8 lines while others stay single-line. An empty multi_line field shows at
					// least 4 lines, with text starting at the top left.
					if(!TextUtils.isEmpty(field.title)) {
						layout.getEditText().setText(field.title);
						layout.getEditText().setSelection(field.title.length());
						if(field.description.equals("multi_line"))
							layout.getEditText().setMaxLines(8);
						else
							layout.getEditText().setMaxLines(1);
					}
					else {
						if (field.description.equals("multi_line")) {
							layout.getEditText().setMinLines(4);
							layout.getEditText().setMaxLines(8);
							layout.getEditText().setGravity(Gravity.TOP | Gravity.LEFT);
						} else
							layout.getEditText().setMaxLines(1);
					}
					layout.getEditText().addTextChangedListener(textWatcher);
					// The desk extension gets a numeric keyboard; buildJsonValues still checks its
					// format.
					if(field.id.equalsIgnoreCase("desk_extn"))
						layout.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
					layout.setId(field.id.hashCode());
					this.container.addView(layout,i);
				}
			}
			else
			{
				if(field.description.equals("date"))
				{
					TextInputLayout layout=(TextInputLayout)LayoutInflater.from(getContext()).inflate(ResourceIds.cZ, null,false);
					layout.setHint(Html.fromHtml(field.subtitle+(field.enabled?" <span style=\"color:red;\">*</span>":"")));
					layout.setEnabled(field.visible);
					// Dates are not typed: the input takes no focus and a tap opens the date
					// picker through DatePickerClickListener2.
					layout.getEditText().setFocusable(false);
					layout.getEditText().setCompoundDrawablesWithIntrinsicBounds(0,0, ViewIds.qL, 0);
					layout.setPadding(15, 10,10,10);
					// Empty or "0" values leave the input blank and its tag null, which
					// buildJsonValues reads as no date.
					if(field.title!=null && !field.title.isEmpty() && !field.title.equals("0")){
						// Seconds are turned into milliseconds
						if(field.title.length()==10) field.title=field.title+"000";
						try{
							// A ten-digit seconds value such as 1234567890 has become
							// 1234567890000 ms here; the Date tag keeps that millisecond value for
							// buildJsonValues.
							String date = DateTimeUtils.formatDate(Long.parseLong(field.title));
							// The text ", 1910" is removed from the formatted date before it is
							// shown.
							if(date.contains(", 1910")) date=date.replace(", 1910", "");
							layout.getEditText().setText(date);
							layout.getEditText().setSelection(date.length());
							layout.setTag(new Date(Long.parseLong(field.title)));
						}
						catch (Exception e) {
							ErrorLogger.logException(e);
							layout.getEditText().setText(field.title);
						}
					}
					layout.getEditText().addTextChangedListener(textWatcher);
					layout.getEditText().setOnClickListener(new DatePickerClickListener2(this, layout, field));
					layout.setId(field.id.hashCode());
					this.container.addView(layout,i);
				}
				else
				{
					// In the additional_information section, select fields use
					// AdditionalSelectClickListener and multi_select fields use
					// MultiChoiceClickListener. Elsewhere they use ListOptionsClickListener and
					// MultiChoiceTextListener. All four are non-focusable, show
					// Utility.formatOptionText of the title and carry a trailing icon.
					if(field.description.equals("select") && ((EditProfileScreen)getActivity()).profileEntry.subtitle.equalsIgnoreCase("additional_information")){
						TextInputLayout layout=(TextInputLayout)LayoutInflater.from(getContext()).inflate(ResourceIds.cZ, null,false);
						layout.setHint(Html.fromHtml(field.subtitle+(field.enabled?" <span style=\"color:red;\">*</span>":"")));
						if(!TextUtils.isEmpty(field.title))
							layout.getEditText().setText(Utility.formatOptionText(field.title));
						layout.setEnabled(field.visible);
						layout.getEditText().setFocusable(false);
						layout.setPadding(15, 10,10,10);
						layout.getEditText().setCompoundDrawablesWithIntrinsicBounds(0,0, ViewIds.cj, 0);
						layout.getEditText().addTextChangedListener(textWatcher);

						layout.getEditText().setOnClickListener(new AdditionalSelectClickListener(this, field, layout));
						layout.setId(field.id.hashCode());
						this.container.addView(layout,i);
					}
					else if(field.description.equals("select"))
					{
						TextInputLayout layout=(TextInputLayout)LayoutInflater.from(getContext()).inflate(ResourceIds.cZ, null,false);
						layout.setHint(Html.fromHtml(field.subtitle+(field.enabled?" <span style=\"color:red;\">*</span>":"")));
						if(!TextUtils.isEmpty(field.title))
							layout.getEditText().setText(Utility.formatOptionText(field.title));
						layout.setEnabled(field.visible);
						layout.getEditText().setFocusable(false);
						layout.setPadding(15, 10,10,10);
						layout.getEditText().setCompoundDrawablesWithIntrinsicBounds(0,0, ViewIds.cj, 0);
						layout.getEditText().addTextChangedListener(textWatcher);
						layout.getEditText().setOnClickListener(new ListOptionsClickListener(this, field, layout));
						layout.setId(field.id.hashCode());
						this.container.addView(layout,i);
					}
					else if(field.description.equals("multi_select") && ((EditProfileScreen)getActivity()).profileEntry.subtitle.equalsIgnoreCase("additional_information"))
					{
						TextInputLayout layout=(TextInputLayout)LayoutInflater.from(getContext()).inflate(ResourceIds.cZ, null,false);
						layout.setHint(Html.fromHtml(field.subtitle+(field.enabled?" <span style=\"color:red;\">*</span>":"")));
						// Here a title holding only whitespace is treated as empty and shown
						// blank.
						if (field.title != null && !TextUtils.isEmpty(field.title.trim()))
							layout.getEditText().setText(Utility.formatOptionText(field.title));
						layout.setEnabled(field.visible);
						layout.getEditText().setFocusable(false);
						layout.setPadding(15, 10,10,10);
						layout.getEditText().setCompoundDrawablesWithIntrinsicBounds(0,0, ViewIds.cj, 0);
						layout.getEditText().addTextChangedListener(textWatcher);
						layout.getEditText().setOnClickListener(new MultiChoiceClickListener(this,field,layout));
						layout.setId(field.id.hashCode());
						this.container.addView(layout,i);
					}
					else if(field.description.equals("multi_select"))
					{
						TextInputLayout layout=(TextInputLayout)LayoutInflater.from(getContext()).inflate(ResourceIds.cZ, null,false);
						layout.setHint(Html.fromHtml(field.subtitle+(field.enabled?" <span style=\"color:red;\">*</span>":"")));
						if (!TextUtils.isEmpty(field.title))
							layout.getEditText().setText(Utility.formatOptionText(field.title));
						layout.setEnabled(field.visible);
						layout.getEditText().setFocusable(false);
						layout.setPadding(15, 10,10,10);
						layout.getEditText().setCompoundDrawablesWithIntrinsicBounds(0,0, ViewIds.cj, 0);
						layout.getEditText().addTextChangedListener(textWatcher);
						layout.getEditText().setOnClickListener(new MultiChoiceTextListener(this,field,layout));
						layout.setId(field.id.hashCode());
						this.container.addView(layout,i);
					}

				}
			}
		}
	}

	/**
	 * Puts a tinted remove icon at the end of the input and passes touches to
	 * TouchClearIconListener with the input and its parent group. It sets textChanged on every
	 * call, including while populateFields first builds the kid group.
	 */
	final void addRemoveButton(TextInputLayout layout,LinearLayout parent) {
		textChanged=true;
		Drawable drawable = getResources().getDrawable(ViewIds.gy);
		drawable.setColorFilter(getResources().getColor(ColorIds.cv),PorterDuff.Mode.SRC_IN);
		layout.getEditText().setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

		layout.getEditText().setCompoundDrawablePadding(15);
		layout.getEditText().setOnTouchListener(new TouchClearIconListener(this,layout,parent));
	}

    /**
     * Returns one fragment per emitted field in the form ` "id": {"value":...}`, with
     * `,"type":"<description>"` added in the additional_information section. It returns null after
     * a toast when a required or malformed value is found. Titles are written back as the loop
     * goes, so a null return can leave earlier fields already updated.
     */
    ArrayList<String> buildJsonValues() {
        ArrayList<String> values=new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
			final MenuNode field = items.get(i);
			boolean isAdditional=((EditProfileScreen)getActivity()).profileEntry.subtitle.equalsIgnoreCase("additional_information");
			if(field.id.equals("kid"))
			{
				RelativeLayout kidView=(RelativeLayout)this.container.getChildAt(i);
				// The group's inner container is expected at child index 2 of the kid layout. A
				// missing or empty group fails a required field and otherwise emits an empty
				// array.
				LinearLayout kidLayout=(LinearLayout)kidView.getChildAt(2);
				// Children are rebuilt from what is on screen, so removed inputs and, for optional
				// groups, blank ones drop out of the node.
				field.children.clear();
				if(kidLayout==null || (kidLayout!=null && kidLayout.getChildCount()<=0))
				{
					if(field.enabled)
					{
						Toast.makeText(getContext(),getString(StringIds.aXz, field.subtitle), Toast.LENGTH_SHORT).show();
						return null;
					}
					else
					{
						values.add(" \""+Utility.escapeJson(field.id)+"\": {\"value\":[]}");
					}
				}
				else
				{
					String json="";
					int size=kidLayout.getChildCount();
					for (int j = 0; j <size; j++) {
						TextInputLayout layoutChild=(TextInputLayout)kidLayout.getChildAt(j);
						String val=layoutChild.getEditText().getText().toString().trim();

						// A required group rejects any blank input, while an optional one skips
						// blanks. Kept values are renumbered from 1 and quoted with a comma after
						// each, so "a" and "b" give "a","b" once the last comma is cut.
						if(field.enabled)
						{
							if(TextUtils.isEmpty(val))
							{
								Toast.makeText(getContext(),getString(StringIds.aXz, field.subtitle), Toast.LENGTH_SHORT).show();
								return null;
							}

							json +="\""+Utility.escapeJson(val)+"\",";
							MenuNode c=new MenuNode(getString(StringIds.cL)+(j+1),val);
							c.subtitle=getString(StringIds.cL)+(j+1);
							field.children.add(c);

						}
						else
						{
							if(!TextUtils.isEmpty(val))
							{
								json+="\""+Utility.escapeJson(val)+"\",";
								MenuNode c=new MenuNode(getString(StringIds.cL)+(j+1),val);
								c.subtitle=getString(StringIds.cL)+(j+1);
								field.children.add(c);
							}
						}
					}

					if(!json.isEmpty())
						json=json.substring(0,json.length()-1);
					values.add(" \""+Utility.escapeJson(field.id)+"\": {\"value\":["+json+"]}");
				}
			}
			else if(field.id.equals("work_fax") || field.id.equals("work_landline") || field.id.equals("work_mobile"))
			{
				// Hidden phone fields emit nothing. Child 0 of the row is read as the area input
				// and child 1 as the number input.
				if(field.visible)
				{
					LinearLayout dview = (LinearLayout)this.container.getChildAt(i);
					TextInputLayout yearl=(TextInputLayout)dview.getChildAt(0);
					TextInputLayout forml =(TextInputLayout)dview.getChildAt(1);
					String area=yearl.getEditText().getText().toString().trim();
					String number=forml.getEditText().getText().toString().trim();

					// A required field needs both parts. An optional one may be fully blank, but a
					// number with no area is rejected and focus moves to the area input.
					if((TextUtils.isEmpty(number) || TextUtils.isEmpty(area)) && field.enabled)
					{
						Toast.makeText(getContext(),getString(StringIds.aXz, field.subtitle), Toast.LENGTH_SHORT).show();
						return null;
					}
					else if(!TextUtils.isEmpty(number) && TextUtils.isEmpty(area))
					{
						Toast.makeText(getContext(),getString(StringIds.aXz,getString(StringIds.ev)), Toast.LENGTH_SHORT).show();
						yearl.requestFocus();
						return null;
					}

					// Only area text from its first "(" onward is kept, so an area reading "AB
					// (12)" with number "3456" stores "(12)3456", the shape populateFields splits
					// again. Two blank parts store an empty value.
					String value=number;
					if(!TextUtils.isEmpty(area))
					{
						int start=0;
						if(area.contains("("))
							start=area.indexOf("(");

						value=area.substring(start, area.length())+number;
					}
					field.title=value;
					values.add(" \""+Utility.escapeJson(field.id)+"\": {\"value\":\""+Utility.escapeJson(value)+"\""+(isAdditional?",\"type\":\""+ (field.description)+"\"" :"")+"}");
				}
			}
			else
			{
				// Every other field must be a TextInputLayout at index i; hidden ones are read but
				// emit nothing.
				TextInputLayout layout=(TextInputLayout)this.container.getChildAt(i);

				if(field.visible) {
					if(field.enabled){
						// A required date needs the Date tag set by populateFields or the picker.
						// The value is whole seconds by integer division: 1234567890999 ms gives
						// 1234567890.
						if (field.description.equals("date")) {
							if(layout.getTag()==null){
								field.title="";
								Toast.makeText(getContext(),getString(StringIds.aXz, field.subtitle), Toast.LENGTH_SHORT).show();
								return null;
							}
							else {
								Date date =(Date)layout.getTag();
								field.title=date.getTime() / 1000+"";
								values.add(" \""+Utility.escapeJson(field.id)+"\": {\"value\":\""+date.getTime() / 1000 +"\""+(isAdditional?",\"type\":\""+ (field.description)+"\"" :"")+"}");
							}
						} else {
							String value=layout.getEditText().getText().toString();
							value=value.trim();
							// In additional_information, the chosen text becomes a comma list of
							// attribute values. Each key of field.attributes found in the text,
							// matched case-sensitively here, adds its value in the map's key
							// order. For example, "Red, Blue" with Red→1 and Blue→2 gives "1,2". A
							// key that is part of another option's text also matches.
							if(isAdditional && (field.description.equalsIgnoreCase("multi_select") || field.description.equalsIgnoreCase("select") )){
								String array="";
								for(String s:field.attributes.keySet()){
									if(value.contains(s))
									{
										array += field.attributes.get(s) + ",";
									}
								}
								if(array.length()>0)
									array = array.substring(0,array.length()-1);
								value=array;
							}
							else if(field.id.equalsIgnoreCase("work_email")){
								if(!Utility.isValidEmail(value)){
									Toast.makeText(getContext(), getString(StringIds.aXA,field.subtitle), Toast.LENGTH_SHORT).show();
									return null;
								}
							}
							else if(field.id.equalsIgnoreCase("desk_extn")){
								// The extension must be digits, optionally followed by a dot and
								// more digits: "12" and "12.5" pass, while "12." and "" fail.
								String regexStr = "\\d+(?:\\.\\d+)?";
								if(!value.matches(regexStr)){
									Toast.makeText(getContext(), getString(StringIds.aXA,field.subtitle), Toast.LENGTH_SHORT).show();
									return null;
								}
							}

							// This check runs after the conversions, so a required select whose
							// text matched no attribute key also fails here.
							if(TextUtils.isEmpty(value))
							{
								Toast.makeText(getContext(),getString(StringIds.aXz, field.subtitle), Toast.LENGTH_SHORT).show();
								return null;
							}
							// In this required branch the title takes the converted value,
							// including the attribute list for additional_information selects.
							field.title=value;
							values.add(" \""+Utility.escapeJson(field.id)+"\": {\"value\":\""+Utility.escapeJson(value)+"\""+(isAdditional?",\"type\":\""+ (field.description)+"\"" :"")+"}");
						}
					}else{
						// For optional fields, a date with no tag still emits an empty string
						// value instead of being skipped.
						if(field.description.equals("date")){
							if(layout.getTag()!=null){
								Date date=(Date)layout.getTag();
								field.title=date.getTime() / 1000+"";
								values.add(" \""+Utility.escapeJson(field.id)+"\": {\"value\":\""+date.getTime() / 1000 +"\""+(isAdditional?",\"type\":\""+ (field.description)+"\"" :"")+"}");
							}
							else{
								field.title="";
								values.add(" \""+Utility.escapeJson(field.id)+"\": {\"value\":\"\""+(isAdditional?",\"type\":\""+ (field.description)+"\"" :"")+"}");
							}

						}
						else{
							String value=layout.getEditText().getText().toString();
							value=value.trim();
							field.title=value;
							// Here each key is trimmed and matched ignoring case, and the title
							// keeps the visible text while the JSON gets the attribute list.
							if(isAdditional && (field.description.equalsIgnoreCase("multi_select") || field.description.equalsIgnoreCase("select"))){
								String array="";
								for(String s:field.attributes.keySet()){
									if(value.toLowerCase().contains(s.trim().toLowerCase()))
									{
										array += field.attributes.get(s)+ ",";
									}
								}
								if(array.length()>0)
									array=array.substring(0,array.length()-1);
								field.title=value;
								value=array;
							}
							else if(field.id.equalsIgnoreCase("work_email")){
								// An optional email may be blank, but if present it must pass
								// Utility.isValidEmail.
								if(!value.trim().isEmpty() && !Utility.isValidEmail(value)){
									Toast.makeText(getContext(), getString(StringIds.aXA,field.subtitle), Toast.LENGTH_SHORT).show();
									return null;
								}
							}
							else if(field.description.equalsIgnoreCase("multi_select")
									|| field.description.equalsIgnoreCase("select")){
								field.title=value;
								value=value.toLowerCase();
							}
							values.add(" \""+Utility.escapeJson(field.id)+"\": {\"value\":\""+Utility.escapeJson(value)+"\""+(isAdditional?",\"type\":\""+ (field.description)+"\"" :"")+"}");
						}

					}
				}
			}
		}
		return values;
    }

}
