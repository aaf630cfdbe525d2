/*
 * Lets the user reorder module rows by long-press dragging up or down. onMove moves rows in the
 * adapter's list as the drag happens and records the gesture's first source and latest target.
 * clearView runs when the drag ends; it saves the net move into ChatDataManager.moduleList once
 * and resets both positions to -1. Switch rows are tinted while dragged and restored at the end.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;

import com.ms.engage.widget.recycler.DraggableItem;

import java.util.Collections;

import unnamed.AccountInfo;
import unnamed.ChatDataManager;

final class ModuleTouchCallback extends ItemTouchHelper.Callback {

	final TeamModuleListFragment fragment;
	/**
	 * -1 means no drag is in progress. dragFromPosition is kept from the first onMove of a
	 * gesture, while dragToPosition follows every step.
	 */
	int dragFromPosition = -1, dragToPosition = -1;
	
	ModuleTouchCallback(TeamModuleListFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
		final int fromPos = viewHolder.getAdapterPosition();
		final int toPos = target.getAdapterPosition();
		
		if(dragFromPosition == -1) {
			dragFromPosition = fromPos;
		}
	    dragToPosition = toPos;
	    
		// Removing and reinserting keeps the other rows in order. For example, dragging from 2 to
		// 0 turns A,B,C into C,A,B.
		fragment.adapter.modules.add(toPos, fragment.adapter.modules.remove(fromPos));

		switch (viewHolder.getItemViewType()) {
		case ModuleListAdapter.VIEW_TYPE_SWITCH:
				((DraggableItem) viewHolder).applyHighlightColor();
			break;

		default:
			break;
		}
		fragment.adapter.notifyItemMoved(fromPos, toPos);
		return true;
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

	}
	
	@Override
	public boolean isLongPressDragEnabled(){
		return true;
	}
	
	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
	    return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, dragFlags);
	}
	
	/**
	 * Takes the module now at the final index of the adapter list and moves it to that same index
	 * in ChatDataManager.moduleList. This gives the same order as the adapter when both lists
	 * matched before the drag.
	 */
	private void persistMove(int fromPos, int toPos){
		int from = fromPos;
	    int to = toPos;

	    if(from!=-1 && to!=-1){
	    	Log.e("reallyMoved: ", from+" "+to);
	    	
	    	if(fragment.adapter.modules.get(to) != null){
	    		AccountInfo system = fragment.adapter.modules.get(to);
	    		ChatDataManager.moduleList.remove(system);
	    		ChatDataManager.moduleList.add(to, system);
	    		

	    		Collections.swap(fragment.adapter.modules, to, to);
	    		fragment.changed = true;
	    	}
	    }
	}
	
	@Override
	public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		if(dragFromPosition!=-1 && dragToPosition!=-1 && dragFromPosition!=dragToPosition)
			persistMove(dragFromPosition, dragToPosition);
		dragFromPosition = dragToPosition = -1;
		switch (viewHolder.getItemViewType()) {
		case ModuleListAdapter.VIEW_TYPE_SWITCH:
				((DraggableItem) viewHolder).applyDefaultColor();
				viewHolder.itemView.invalidate();
			break;

		default:
			break;
		}
		recyclerView.clearAnimation();
	}
}
