/*
 * Lists string resource ids as text rows. Most rows show the resource text, but some ids are
 * swapped or styled at runtime from label holders such as LabelStrings and ModuleLabels.
 * textColorRes sets colour and gravity, and selectedPosition adds a check mark. Rows are reused
 * through a ViewHolder2 stored under a keyed tag.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ms.engage.ColorIds;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.Utility;

import unnamed.AppConstants;
import unnamed.LabelStrings;
import unnamed.ModuleLabels;

public final class ResourceStringAdapter extends ArrayAdapter<Object> {

    private final Context context;
    /**
     * getCount and getItem read this array, not ArrayAdapter's own list, so it fixes both the row
     * count and the items.
     */
    private final int [] itemIds;
    private final LayoutInflater inflater;
    /**
     * 14 dp in pixels, rounded: at density 2.0 it is (int)(28 + 0.5) = 28, and at 1.5 it is
     * (int)(21 + 0.5) = 21.
     */
    private final int iconPadding;
    /**
     * Taken from the first inflated row; each bind builds a new drawable from it, so rows do not
     * share one drawable and a header row's colour is undone when the view is reused.
     */
    private Drawable.ConstantState rowBackground;
    /**
     * At -1 getView leaves compound drawables alone; at any other value only that position gets
     * the check mark and other rows are cleared.
     */
    Integer selectedPosition = -1;

    boolean fixedDefault;
    /**
     * -1 keeps the default colour and gravity, 0 centres the text, and any other value is read as
     * a colour state list with left gravity.
     */
    private int textColorRes = -1;
    int horizontalPadding = 0;
    boolean allowNone;
    int verticalPadding;

    /**
     * Paddings are converted from 20 dp and 15 dp using the given context.
     */
    public ResourceStringAdapter(final Context context, int[] itemIds, int textColorRes)
    {
        super(context, ResourceIds.adapterItemLayout);
        this.context = context;
        this.itemIds = itemIds;
        this.textColorRes = textColorRes;
        iconPadding = (int)(14 * this.context.getResources().getDisplayMetrics().density + 0.5f);
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.horizontalPadding = Utility.dpToPx(20,context);
        this.verticalPadding = Utility.dpToPx(15,context);
    }

    /**
     * Passes -1 so rows keep the default colour and gravity, and sets fixedDefault.
     */
    public ResourceStringAdapter(final Context context, int[] itemIds)
    {
        this(context, itemIds, -1);
        fixedDefault = true;
    }


    @Override
    public final int getCount() {
        return itemIds.length;
    }

    @Override
    public final Object getItem(final int position) {
        return itemIds[position];
    }

    private Integer getItemResource(final int position) {
        return itemIds [position];
    }

    /**
     * Inflates and tags a row only when there is no view to reuse. Colour and background are reset
     * on each call, because a reused view may still carry header styling. The text starts as the
     * resource string and a few ids override it. The two separate checks for the app title and
     * inbox run after the chain.
     */
    @Override
    public final View getView(final int position, final View convertView, final ViewGroup viewgroup) {
        final ViewHolder2 viewHolder;
        View view;
        if(convertView == null)
        {
            view = inflater.inflate(ResourceIds.textItemLayout, viewgroup, false);
            viewHolder = new ViewHolder2();
            viewHolder.text = (TextView) view.findViewById(ViewIds2.itemText);
            // The holder is stored under a key, which leaves the plain tag free for the resource
            // id set at the end.
            view.setTag(StringIds.holderTag, viewHolder);
            if (view.getBackground() != null) {
                rowBackground = view.getBackground().getConstantState();
            }
        } else
        {
            view = convertView;
            viewHolder = (ViewHolder2) view.getTag(StringIds.holderTag);
        }
        viewHolder.text.setTextColor(context.getResources().getColor(ColorIds.defaultText));
        view.setBackgroundDrawable(rowBackground == null ? null : rowBackground.newDrawable());

        String textValue = context.getResources().getString(getItemResource(position));
        if(itemIds[position]==StringIds.pagesItem) {
            textValue = AppConstants.pagesLabel;
        }else if(itemIds[position]==StringIds.highlightedItem) {
            viewHolder.text.setTextColor(context.getResources().getColor(ColorIds.highlightText));
        }else if(itemIds[position]==StringIds.moduleTitleItem) {
            textValue = ModuleLabels.moduleTitle;
        }else if(itemIds[position]==StringIds.colleaguesItem) {
            textValue = textValue+" "+LabelStrings.colleaguePlural;
        }else if(itemIds[position]==StringIds.inviteColleaguesItem) {
            textValue = LabelStrings.inviteColleaguesLabel;
        }else if(itemIds[position]==StringIds.headerItem) {
            viewHolder.text.setTextColor(context.getResources().getColor(ColorIds.headerText));
            view.setBackgroundColor(context.getResources().getColor(ColorIds.headerBackground));
        }else if(itemIds[position]==StringIds.modulePrefixItem) {
            // The module rows put ModuleLabels.moduleName after a prefix resource or into a format
            // resource.
            textValue = context.getResources().getString(StringIds.moduleNamePrefix).concat(" ").concat(ModuleLabels.moduleName);
        }else if(itemIds[position]==StringIds.moduleFormatItem) {
            textValue = String.format(context.getResources().getString(StringIds.moduleNameFormat),ModuleLabels.moduleName);
        }
        if(itemIds[position]==StringIds.appTitleItem) {
            textValue = Utility.getAppTitle(context);
        }
        if(itemIds[position]==StringIds.inboxItem) {
            // The inbox row uses its own resource as a format string filled with the singular
            // inbox label.
            textValue = String.format(context.getResources().getString(StringIds.inboxItem),LabelStrings.inboxSingular);
        }
        if(textColorRes != -1 && textColorRes != 0)
        {
            viewHolder.text.setTextColor(context.getResources().getColorStateList(textColorRes));
            viewHolder.text.setPadding(iconPadding, iconPadding, 0, iconPadding);
            viewHolder.text.setGravity(Gravity.LEFT);
        } else if(textColorRes == 0) {
            viewHolder.text.setGravity(Gravity.CENTER);
        }
        // Every row ends with these paddings, 20 dp at the sides and 15 dp at top and bottom.
        viewHolder.text.setPadding(horizontalPadding,verticalPadding,horizontalPadding,verticalPadding);

        viewHolder.text.setText(textValue);
        // The plain tag holds the row's string resource id.
        view.setTag(getItemResource(position));
        if (selectedPosition!=-1) {
            if (selectedPosition.intValue() == position) {
                viewHolder.text.setCompoundDrawablesWithIntrinsicBounds(0, 0, ViewIds.checkMark, 0);
            } else {
                viewHolder.text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
        return view;

    }

    private void setSelectedPosition(Integer position) {
        this.selectedPosition = position;
    }
}
