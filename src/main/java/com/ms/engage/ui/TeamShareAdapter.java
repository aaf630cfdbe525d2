/*
 * List adapter for picking contacts, with rows grouped under first-letter section headers. getView
 * recycles rows through an ItemViewHolder8 stored in the row tag. It marks a row selected when
 * ChatDataManager.textMapA holds that contact's id, and it shows a radio button or a checkbox
 * depending on buttonMode. Whether a position starts a new section is found by comparing its name
 * with the previous row's, and the answer is cached in sectionTypes. refresh notifies this
 * adapter's own observers and then an optional DataChangeObserver.
 */
package com.ms.engage.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ColorIds;
import com.ms.engage.EngageApp;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.Utility;

import java.lang.ref.SoftReference;
import java.util.Vector;

import unnamed.ChatDataManager;
import unnamed.Colleague;
import unnamed.Contact;
import unnamed.Node;
import unnamed.RequestProcessor;

public final class TeamShareAdapter extends BaseAdapter implements Filterable{

    /**
     * Only MODE_SINGLE (0) gives radio buttons. Any other value, including MODE_MULTIPLE and
     * MODE_NONE, takes the checkbox branch in getView.
     */
    private final int buttonMode;
    /**
     * Inflated for every new row. It must contain the section header, avatar, name, badge,
     * checkbox and radio ids that getView looks up.
     */
    private final int layoutResId;

    private static final int MODE_MULTIPLE = 1;
    private static final int MODE_NONE = 2;
    private static final int MODE_SINGLE = 0;
    // Per position: 0 = not computed yet, 1 = shows a section header, 2 = no header
    int[] sectionTypes;
    /**
     * Created on the first getTeamFilter call and reused afterwards.
     */
    protected ColleagueFilter filter;
    boolean flagged;

    private DataChangeObserver<String> dataObserver;
    RequestProcessor listener;
    /**
     * This is the caller's vector itself, not a copy, so changes the caller makes show up in
     * getCount and getView.
     */
    Vector<Colleague> items;
    final SoftReference<Context> contextRef;
    boolean pendingReset;
    /**
     * A separate vector, filled once in the constructor with the same elements as items.
     */
    Vector<Colleague> itemsCopy;

    public TeamShareAdapter(Context context, int layoutResId, int buttonMode, Vector<Colleague> vector) {
        sectionTypes = null;
        flagged = false;
        pendingReset = false;
        contextRef = new SoftReference<Context>(context);
        this.layoutResId = layoutResId;
        this.buttonMode = buttonMode;
        items = vector;
        itemsCopy = new Vector<>();
        itemsCopy.addAll(items);
        // Sized once, to the item count at construction. Its zero entries mean no header decision
        // has been cached for that position yet.
        sectionTypes = (items == null) ? null : new int[items.size()];
    }

    @Override
    public final int getCount() {
        // A null items vector reads as an empty list.
        return (items != null) ? items.size() : 0;
    }

    public final Node getEntry(int paramInt) {
        // Vector.get throws ArrayIndexOutOfBoundsException for a position outside 0 to size-1.
        return this.items.get(paramInt);
    }

    @Override
    public final Object getItem(int paramInt) {
        return getEntry(paramInt);
    }

    @Override
    public final long getItemId(int paramInt) {
        // The id is the element's hashCode, so two elements with equal hash codes share an id.
        Object estimatedSize = this.items.get(paramInt);
        return estimatedSize.hashCode();
    }

    private void markDirty() {
        this.pendingReset = true;
    }

    @Override
    @TargetApi(value=21)
    public final View getView(int paramInt, View convertView, ViewGroup parent) {
        // Every element must be a Contact, or this cast throws.
        Contact contacts = (Contact) getEntry(paramInt);
        Object holder;
        // New-row path: inflate the layout, look up every view once and keep them in a holder
        // stored as the row's tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)contextRef.get().getSystemService("layout_inflater");
            holder = new ItemViewHolder8(this);
            convertView = inflater.inflate(layoutResId, parent, false);
            ((ItemViewHolder8)holder).titleText = ((TextView)convertView.findViewById(ViewIds2.section_header));
            ((ItemViewHolder8)holder).avatarView = ((SimpleDraweeView)convertView.findViewById(ViewIds2.contact_avatar));
            ((ItemViewHolder8)holder).subtitleText = ((TextView)convertView.findViewById(ViewIds2.contact_name));
            ((ItemViewHolder8)holder).timeText = ((TextView)convertView.findViewById(ViewIds2.type_badge));

            // The setVisibility(MODE_SINGLE) calls in this method pass 0, which is the value of
            // View.VISIBLE. In single mode the checkbox is hidden, and the radio button is shown
            // and tagged with the row's contact.
            if (buttonMode == MODE_SINGLE) {
                ((ItemViewHolder8)holder).checkBox = ((CheckBox)convertView.findViewById(ViewIds2.select_checkbox));
                ((ItemViewHolder8)holder).checkBox.setVisibility(View.GONE);

                ((ItemViewHolder8)holder).radioButton = (RadioButton)convertView.findViewById(ViewIds2.select_radio);
                ((ItemViewHolder8)holder).radioButton.setTag(contacts);
                ((ItemViewHolder8)holder).radioButton.setVisibility(MODE_SINGLE);

                // When loadAppType returns 6, the custom button drawable and tint are skipped and
                // the platform default is used.
                if (EngageApp.loadAppType() != 6) {
                    ((ItemViewHolder8)holder).radioButton.setButtonDrawable(ViewIds.radio_selector);
                    // The tint is applied only on SDK levels above KITKAT.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                        ((ItemViewHolder8)holder).radioButton.setButtonTintList(contextRef.get().getResources().getColorStateList(ColorIds.selector_tint));
                    }
                }
            } else {
                ((ItemViewHolder8)holder).checkBox = ((CheckBox)convertView.findViewById(ViewIds2.select_checkbox));
                ((ItemViewHolder8)holder).checkBox.setTag(contacts);
                ((ItemViewHolder8)holder).checkBox.setVisibility(MODE_SINGLE);

                ((ItemViewHolder8)holder).radioButton = (RadioButton)convertView.findViewById(ViewIds2.select_radio);
                ((ItemViewHolder8)holder).radioButton.setVisibility(View.GONE);

                if (EngageApp.loadAppType() != 6) {
                    ((ItemViewHolder8)holder).checkBox.setButtonDrawable(ViewIds.checkbox_selector);
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                        ((ItemViewHolder8)holder).checkBox.setButtonTintList(contextRef.get().getResources().getColorStateList(ColorIds.selector_tint));
                    }
                }
            }
            convertView.setTag(holder);
            // Reads back the same holder object that was just stored.
            holder = (ItemViewHolder8)convertView.getTag();
            // A null contact leaves the freshly inflated row unbound.
            if (contacts == null) {
                return convertView;
            }
        } else {
            // A recycled row with a null contact is returned as is, still showing the data of the
            // row it last held.
            if (contacts == null) {
                return convertView;
            }
            // Retags the visible selector so it names the contact now in this row rather than the
            // one it showed before.
            holder = (ItemViewHolder8)convertView.getTag();
            if (buttonMode == MODE_SINGLE) {
                ((ItemViewHolder8)holder).radioButton.setTag(contacts);
            } else {
                ((ItemViewHolder8)holder).checkBox.setTag(contacts);
            }
        }

        // Selection lives in ChatDataManager.textMapA, keyed by contact id, and any non-null value
        // counts as selected. Both checked and unchecked are set because a recycled row keeps its
        // previous checked state.
        Object localStringBuilder = ChatDataManager.textMapA.get(contacts.id);
        if (localStringBuilder != null) {
            if (buttonMode == MODE_SINGLE) {
                ((ItemViewHolder8)holder).radioButton.setChecked(true);
            } else {
                ((ItemViewHolder8)holder).checkBox.setChecked(true);
            }
        } else if (buttonMode == MODE_SINGLE) {
            ((ItemViewHolder8)holder).radioButton.setChecked(false);
        } else {
            ((ItemViewHolder8)holder).checkBox.setChecked(false);
        }

        // a colleague's name is his id; the row shows and sorts by the name he goes by
        ((ItemViewHolder8)holder).label = contacts.displayName().trim().toUpperCase();
        boolean hasHeader;
        // Cached values are 1 (header) and 2 (no header), which match MODE_MULTIPLE and MODE_NONE.
        // Any other value, including the initial 0, falls to default and is computed.
        int i = sectionTypes[paramInt];
        switch(i) {
            case MODE_MULTIPLE: {
                hasHeader = true;
                break;
            }
            case MODE_NONE: {
                hasHeader = false;
                break;
            }
            default: {
                // The first row always starts a section.
                if (paramInt == 0) {
                    hasHeader = true;
                } else {
                    String str1;
                    // A null previous contact or a null name compares as an empty string.
                    Contact localContacts = (Contact)getEntry(paramInt - 1);
                    if ((localContacts != null) && (localContacts.displayName() != null)) {
                        str1 = localContacts.displayName().trim().toUpperCase();
                    } else {
                        str1 = "";
                    }
                    // If either name is empty, the row gets no header. Otherwise letters are
                    // grouped by their first character, and all non-letters form one "#" group.
                    // For example, ANNA after ADAM gets no header, BEN after ADAM does, 9LIVES
                    // after ZOE does, and 7UP after 9LIVES does not.
                    if ((((ItemViewHolder8)holder).label == null) || (((ItemViewHolder8)holder).label.isEmpty()) || (str1 == null) || (str1.isEmpty())) {
                        hasHeader = false;
                    } else if (Character.isLetter(((ItemViewHolder8)holder).label.charAt(0))) {
                        if (Character.isLetter(str1.charAt(0))) {
                            if (str1.charAt(0) != ((ItemViewHolder8)holder).label.charAt(0)) {
                                hasHeader = true;
                            } else {
                                hasHeader = false;
                            }
                        } else {
                            hasHeader = true;
                        }
                    } else if (Character.isLetter(str1.charAt(0))) {
                        hasHeader = true;
                    } else {
                        hasHeader = false;
                    }
                }
                // Cached so later binds of this position reuse the answer without comparing names
                // again.
                sectionTypes[paramInt] = ((hasHeader) ? 1 : 2);
            }
        }
        if (hasHeader) {
            // The header shows the first letter of the name, or "#" when the name is empty or
            // starts with a non-letter.
            if ((((ItemViewHolder8)holder).label != null) && (!((ItemViewHolder8)holder).label.isEmpty()) && (Character.isLetter(((ItemViewHolder8)holder).label.charAt(0)))) {
                ((ItemViewHolder8)holder).titleText.setText(((ItemViewHolder8)holder).label.subSequence(0, 1));
            } else {
                ((ItemViewHolder8)holder).titleText.setText("#");
            }
            ((ItemViewHolder8)holder).titleText.setVisibility(MODE_SINGLE);
        } else {
            ((ItemViewHolder8)holder).titleText.setVisibility(View.GONE);
        }

        if (contacts != null) {
            ((ItemViewHolder8) holder).subtitleText.setText(contacts.displayName());
            // The badge text is shown only when userType equals G, ignoring case. Otherwise it is
            // hidden, so recycled rows do not keep an old badge.
            if (contacts.userType != null && contacts.userType.equalsIgnoreCase("G")) {
                ((ItemViewHolder8)holder).timeText.setText(Html.fromHtml(contextRef.get().getString(StringIds.type_badge_text)));
                ((ItemViewHolder8)holder).timeText.setVisibility(MODE_SINGLE);
            } else {
                ((ItemViewHolder8) holder).timeText.setVisibility(View.GONE);
            }
            bindImage(((ItemViewHolder8) holder).avatarView, contacts);
        }

        // A click listener is attached only when the context is an MAColleagueTeamShare.
        if(this.contextRef.get() instanceof MAColleagueTeamShare)
            convertView.setOnClickListener(new ColleagueShareClickListener(this, contacts));

        return convertView;
    }

    private void bindImage(SimpleDraweeView paramSimpleDraweeView, Object paramObject) {
        if (paramSimpleDraweeView != null) {
            Contact contact = (Contact)paramObject;
            paramSimpleDraweeView.setVisibility(MODE_SINGLE);
            // Circular cropping applies only when getPhotoShape returns 2, and only if the
            // hierarchy already has rounding params to change.
            if (Utility.getPhotoShape(contextRef.get()) == 2) {
                RoundingParams params = paramSimpleDraweeView.getHierarchy().getRoundingParams();
                if (params != null) {
                    params.setRoundAsCircle(true);
                    paramSimpleDraweeView.getHierarchy().setRoundingParams(params);
                }
            }
            // The placeholder is set first, so it shows while a remote image loads or when none is
            // set.
            paramSimpleDraweeView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContact(contextRef.get(), contact));
            if (!contact.hasDefaultPhoto) {
                if (contact.imageUrl != null) {
                    // Spaces are encoded before parsing, so "my pic.png" becomes "my%20pic.png".
                    // Other characters are passed as they are.
                    paramSimpleDraweeView.setImageURI(Uri.parse(contact.imageUrl.replaceAll(" ", "%20")));
                } else {
                    // Uri.EMPTY replaces any image from a previous binding, leaving the
                    // placeholder.
                    paramSimpleDraweeView.setImageURI(Uri.EMPTY);
                }
            } else {
                paramSimpleDraweeView.setImageURI(Uri.EMPTY);
            }
        }
    }

    public final void setDataObserver(DataChangeObserver<String> paramDataChangeObserver) {
        this.dataObserver = paramDataChangeObserver;
    }

    public final void refresh() {
        // Refreshes this adapter's own views first, then the external observer if one is set.
        notifyDataSetChanged();
        if (this.dataObserver != null) {
            this.dataObserver.notifyDataSetChanged();
        }
    }

    public final ColleagueFilter getTeamFilter() {
        // Created lazily on first use, and the same instance is returned afterwards.
        if (this.filter == null) {
            this.filter = new ColleagueFilter(this);
        }
        return this.filter;
    }

    @Override
    public final Filter getFilter() {
        return getTeamFilter();
    }

    public final void setListener(RequestProcessor paramRequestProcessor) {
        this.listener = paramRequestProcessor;
    }

    private void setFlagged(boolean paramBoolean) {
        this.flagged = paramBoolean;
    }
}
