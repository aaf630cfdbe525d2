/*
 * RecyclerView holder for ModuleMenuAdapter rows. It caches the row's two icon views (a
 * TextAwesome text icon and a plain ImageView), the badge and the module name label, so they are
 * found only once per row view.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ms.engage.R;
import com.ms.engage.widget.TextAwesome;

final class MenuItemViewHolder2 extends RecyclerView.ViewHolder
{
    final ModuleMenuAdapter adapter;
    TextAwesome         awesomeIcon;
    ImageView           image;
    TextView            badge;
    TextView            label;

    public MenuItemViewHolder2(ModuleMenuAdapter moduleMenuAdapter, View view)
    {
        super(view);
        adapter = moduleMenuAdapter;
        awesomeIcon = (TextAwesome) view.findViewById(R.id.module_icon_text);
        badge = (TextView) view.findViewById(R.id.module_badge);
        label = (TextView) view.findViewById(R.id.module_name);
        image = (ImageView) view.findViewById(R.id.module_icon);
    }
}
