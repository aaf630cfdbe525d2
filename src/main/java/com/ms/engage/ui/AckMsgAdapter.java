/*
 * Binds a Vector of AckMsgItem rows to a list, where each row shows the item's title and subtitle
 * and a check image only when the item is checked. getView inflates a row only when there is no
 * view to recycle and keeps the title and check views in an AckMsgViewHolder set as the view's
 * tag. It then rebinds text and check state from the Vector on every call. The Vector is held by
 * reference, so changes the caller makes appear the next time the list is redrawn.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ms.engage.ViewIds2;

import java.util.Vector;

public final class AckMsgAdapter extends BaseAdapter
{
	private final LayoutInflater inflater;

	private final int layoutId;

    private final Vector<AckMsgItem> items;
    private final Context context;

	/**
	 * Returns the row's title string, not the AckMsgItem itself.
	 */
	public Object getItem(int position)
	{
		return getTitle(position);
	}

	public AckMsgAdapter(Context context, int layoutid, Vector<AckMsgItem> items) 
	{
        this.context = context;
        this.layoutId = layoutid;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        this.items = items;
	}

    @Override
    public final int getCount()
    {
    	return items.size();
    }

    private String getTitle(int position)
    {
    	return items.get(position).title;
    }

    public final long getItemId(int position)
    {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }
  
    public View getView(int position, View convertView, ViewGroup parent) 
    {    
        View v = convertView;
        AckMsgViewHolder viewHolder = null;
        
        if(v == null)
        {
        	// The visibility calls below run once per inflated view and carry over when the view
        	// is recycled.
        	v = inflater.inflate(layoutId, null);
        	viewHolder = new AckMsgViewHolder(this);
        	
	        v.findViewById(ViewIds2.item_title).setVisibility(View.VISIBLE);
	        v.findViewById(ViewIds2.item_subtitle).setVisibility(View.VISIBLE);        
			viewHolder.title = (TextView) v.findViewById(ViewIds2.item_title);
			
			v.findViewById(ViewIds2.item_check).setVisibility(View.VISIBLE);
	        viewHolder.check = (ImageView) v.findViewById(ViewIds2.item_check);
			
			v.setTag(viewHolder);
        }
        
        else
			viewHolder = (AckMsgViewHolder) v.getTag();
        
        String data = getTitle(position);
            
        viewHolder.title.setText(data); 
        
        // The holder has no subtitle field, so the subtitle view is looked up again on each bind.
        TextView sub = (TextView) v.findViewById(ViewIds2.item_subtitle);        
        sub.setText(items.get(position).subtitle);
        
        // Both branches set visibility, so a recycled view never keeps the check state of the row
        // it showed before.
        if(items.get(position).checked)
        {
        	viewHolder.check.setVisibility(View.VISIBLE);
        	viewHolder.checked = true;
        }
        else
        {
        	viewHolder.check.setVisibility(View.GONE);
        	viewHolder.checked = false;
        }      
        return v;
    }
}
