package com.ms.engage.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ms.engage.EngageApp;
import com.ms.engage.R;
import com.ms.engage.reactactivity.RoosterReactActivity;
import com.ms.engage.utils.UiUtils;

import java.util.Vector;

import unnamed.ChatDataManager;
import unnamed.ConversationCache;
import unnamed.TabSpec;

/**
 * Bottom module bar. It has one cell per TabSpec plus a trailing drawer cell unless hidden, and
 * all cells split the screen width equally.
 */
public final class ModuleMenuAdapter extends RecyclerView.Adapter
{
    Context context;
    Vector<TabSpec> items;
    private boolean extraItemHidden;
    private int     screenWidth;
    private int     itemWidth;

    ModuleMenuAdapter(Context context, Vector<TabSpec> modules)
    {
        extraItemHidden = false;
        this.context = context;
        items = modules;
        extraItemHidden = false;
        screenWidth = UiUtils.getScreenWidth(context);
    }

    /**
     * When hideBlank is true the trailing drawer cell is dropped, so the count equals the module
     * count.
     */
    private ModuleMenuAdapter(Context context, Vector<TabSpec> modules, boolean hideBlank)
    {
        this(context, modules);
        extraItemHidden = hideBlank;
    }

    private MenuItemViewHolder2 createItemViewHolder(ViewGroup parent)
    {
        int moduleItemLayout = R.layout.bottom_menu_item;
        return new MenuItemViewHolder2(this,
                                       LayoutInflater.from(context).inflate(moduleItemLayout,
                                                                            parent,
                                                                            false));
    }

    /**
     * The width comes from itemWidth, which getItemCount sets; RecyclerView queries the count
     * before binding.
     */
    private void bindItemViewHolder(MenuItemViewHolder2 vhItem, int position)
	{
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

		vhItem.itemView.setLayoutParams(lp);
		
		TabSpec module;
		// Positions at or past items.size() are the trailing drawer cell.
		if (position < items.size())
		{
			module = items.get(position);
		}
		else
		{
			// Trailing item that is not a module
			vhItem.awesomeIcon.setVisibility(View.VISIBLE);
			vhItem.awesomeIcon.setText(R.string.more_icon);
			if (context.getResources().getBoolean(R.bool.show_short_labels))
				vhItem.label.setText(R.string.more_label);
			// The drawer cell is fully opaque only when no listed module targets the current
			// activity class.
			if (noModuleSelected())
				vhItem.awesomeIcon.setAlpha(1.0f);
			else
				vhItem.awesomeIcon.setAlpha(0.5f);
			vhItem.awesomeIcon.setOnClickListener(new MenuFooterClickListener(this));
			vhItem.image.setVisibility(View.GONE);
			vhItem.badge.setVisibility(View.GONE);
			return;
		}

		vhItem.awesomeIcon.setText(module.summary);
		setModuleTitle(vhItem.label, module);

		// An iconRes of 0 means the module shows a font glyph taken from summary instead of an
		// image.
		if (module.iconRes == 0)
		{
			if (BaseActivity.currentClass != null && module.targetClass == BaseActivity.currentClass)
			{
				// Several modules can share one of these activity classes, so shortTitle must also
				// match the current module name.
				if (BaseActivity.currentModuleName != null && isSpecialModule (module))
				{
					if (BaseActivity.currentModuleName.equals (module.shortTitle))
					{
						vhItem.awesomeIcon.setAlpha(1.0f);
						vhItem.label.setAlpha(1.0f);
					}
					else
					{
						vhItem.image.setAlpha(0.5f);
						vhItem.label.setAlpha(0.5f);
						vhItem.image.setImageResource(module.iconRes);
					}
				}
				else
				{
					vhItem.awesomeIcon.setAlpha(1.0f);
					vhItem.label.setAlpha(1.0f);
				}
			}
			else
			{
				vhItem.awesomeIcon.setAlpha(0.5f);
				vhItem.label.setAlpha(0.5f);
			}
			vhItem.image.setVisibility(View.GONE);
			vhItem.awesomeIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			if (BaseActivity.currentClass!=null && module.targetClass == BaseActivity.currentClass)
			{
				vhItem.image.setImageResource(module.iconRes);
				vhItem.image.setAlpha(1.0f);
				vhItem.label.setAlpha(1.0f);
			}
			else
			{
				vhItem.image.setAlpha(0.5f);
				vhItem.label.setAlpha(0.5f);
				vhItem.image.setImageResource(module.iconRes);
			}
			vhItem.awesomeIcon.setVisibility(View.GONE);
			vhItem.image.setVisibility(View.VISIBLE);
		}

		vhItem.itemView.setOnClickListener(new ModuleClickListener(this, module));

		// The badge is cleared first so a recycled holder never keeps another module's badge.
		vhItem.badge.setVisibility(View.GONE);

		// App type 7 shows no unread badges.
		if(EngageApp.loadAppType() != 7)
		{
			if (module.title.equalsIgnoreCase("Messages"))
			{	
				if (ChatDataManager.unreadFeedsCount>0)
				{
					vhItem.badge.setVisibility(View.VISIBLE);
					vhItem.badge.setText(R.string.badge_text);
				}
				else
					vhItem.badge.setVisibility(View.GONE);
			}
			else if (module.title.equalsIgnoreCase("DirectMessage"))
			{
				if (ChatDataManager.unreadDirectMessageCount>0)
				{
					vhItem.badge.setVisibility(View.VISIBLE);
					vhItem.badge.setText(R.string.badge_text);
				}
				else
					vhItem.badge.setVisibility(View.GONE);
			}
			else if (module.title.equalsIgnoreCase("Chat"))
			{
				if (ConversationCache.counter>0)
				{
					vhItem.badge.setVisibility(View.VISIBLE);
					vhItem.badge.setText(R.string.badge_text);
				}
				else
					vhItem.badge.setVisibility(View.GONE);
			}
		}
	}

    /**
     * Fades the tapped cell from 0.3 to full opacity over 50 ms. The module opens only when the
     * fade ends.
     */
    void animateAndOpen(View view, final TabSpec module)
    {
        new StringBuilder("Bottom callActivity -- START ").append(System.currentTimeMillis());
        ObjectAnimator fadeOutAnimation = ObjectAnimator.ofFloat(view,
                                                                 "alpha",
                                                                 0.3f,
                                                                 1f);
        fadeOutAnimation.setDuration(50);
        fadeOutAnimation.addListener(new CallAnimationListener(this, module));

        fadeOutAnimation.start();
    }

    private static boolean isSpecialModule(TabSpec module)
    {
        return module.targetClass == RoosterReactActivity.class || module.targetClass == ProjectsListView.class || module.targetClass == ProjectDetailsView.class;
    }

    /**
     * Short labels replace a few known titles, matched on shortTitle ignoring case. Any other
     * module keeps longTitle.
     */
    private void setModuleTitle(TextView tvTitle, TabSpec module)
    {
        new StringBuilder("setNameOdModule: ").append(module.shortTitle);

        String name = module.longTitle;
		if (context.getResources().getBoolean(R.bool.show_short_labels))
		{
            if (module.shortTitle.equalsIgnoreCase("Company"))
                name = "Home";
            
			else if (module.shortTitle.equalsIgnoreCase("Messages"))
				name = context.getString(R.string.messages_label);
			else if (module.shortTitle.equalsIgnoreCase("Company Apps"))
				name = "Apps";
			else if (module.shortTitle.equalsIgnoreCase("Chats"))
				name = context.getString(R.string.chats_label);
		}
        tvTitle.setText(name);
    }

    /**
     * This also sets itemWidth. A width change is refreshed by a post, since notifyDataSetChanged
     * may not run during a RecyclerView layout pass.
     */
    @Override
    public final int getItemCount()
    {
        // Refresh the item widths when the screen width has changed
        if (screenWidth != UiUtils.getScreenWidth(context))
        {
            screenWidth = UiUtils.getScreenWidth(context);
            ((BaseActivity) context).mainHandler.post(new NotifyDataRunnable3(this));
        }

        int count = extraItemHidden ? items.size() : items.size() + 1; 
        // For example, 1080 px over 4 modules plus the drawer cell gives 216 px per cell. Integer
        // division drops any remainder.
        itemWidth = screenWidth / count;

        return count;
    }

    /**
     * The existing vector is refilled in place, so the vector given to the constructor changes
     * too.
     */
    final void setItems(Vector<TabSpec> modules)
    {
        items.clear();
        items.addAll(modules);
        notifyDataSetChanged();
    }

    /**
     * Also returns true when items is empty.
     */
    private boolean noModuleSelected()
    {
        for (TabSpec module : items)
        {
            if (module.targetClass == BaseActivity.currentClass)
                return false;
        }
        return true;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createItemViewHolder(parent);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindItemViewHolder((MenuItemViewHolder2) holder, position);
    }
}
