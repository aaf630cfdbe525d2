/*
 * Checkbox preference with a custom row layout that shows an optional icon and restyles the
 * checkbox on each bind. The icon and its visibility are held here, and the row reads them every
 * time it is bound. setIcon refreshes the row only when the drawable changes, while hideIcon just
 * updates the stored visibility.
 */
package com.ms.engage.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.ms.engage.ColorIds;
import com.ms.engage.EngageApp;
import com.ms.engage.ResourceIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;

public class IconCheckBoxPreference extends CheckBoxPreference
{

    /**
     * Applied only when an icon is set; hideIcon switches it to GONE.
     */
    private int		iconVisibility	= View.VISIBLE;
    private Drawable	icon;

    private Context context;
    public IconCheckBoxPreference(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // The row layout must contain the icon view and a standard checkbox id for onBindView's
        // lookups.
        setLayoutResource(ResourceIds.preference_icon_checkbox);
        this.context = context;
    }


    public IconCheckBoxPreference(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
        this.context = context;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindView(View view)
    {
        super.onBindView(view);
        View widgetFrame = view.findViewById(android.R.id.widget_frame);
        widgetFrame.setVisibility(View.VISIBLE);
        ImageView iconView = (ImageView) view.findViewById(ViewIds2.icon);
        CheckBox checkBox = (CheckBox) view.findViewById(android.R.id.checkbox);
        // App type 6 keeps the platform checkbox drawable; every other type gets the custom
        // drawable and, above KITKAT, the normal tint.
        if(EngageApp.loadAppType() != 6) {
            checkBox.setButtonDrawable(ViewIds.checkbox_button);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                checkBox.setButtonTintList(context.getResources().getColorStateList(ColorIds.checkbox_tint));
            }
        }
        // Runs after the normal tint, so a disabled preference ends with the disabled tint.
        if (!isEnabled() && Build.VERSION.SDK_INT >Build.VERSION_CODES.KITKAT)
        {
            checkBox.setButtonTintList(context.getResources().getColorStateList(ColorIds.checkbox_disabled_tint));
        }
        // With no icon, the icon view keeps whatever visibility the layout gives it.
        if (iconView != null && icon != null)
        {
            iconView.setVisibility(iconVisibility);
            iconView.setImageDrawable(icon);
        }
    }

    @Override
    public void setIcon(Drawable icon)
    {
        // Refreshes only on a real change: a null icon replacing an existing one, or a non-null
        // icon that does not equal the stored one.
        if (icon == null && this.icon != null || icon != null && !icon.equals(this.icon))
        {
            this.icon = icon;
            notifyChanged();
        }
    }

    @Override
    public Drawable getIcon()
    {
        return icon;
    }

    /**
     * Does not call notifyChanged, so it applies at the next bind, and only if an icon is set.
     */
    public final void hideIcon()
    {
        iconVisibility = View.GONE;
    }

}
