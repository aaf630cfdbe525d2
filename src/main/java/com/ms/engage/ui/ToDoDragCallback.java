/*
 * ItemTouchHelper callback that lets to-do rows be reordered by long-press drag, in either the
 * card adapter (isNewLayout) or the list adapter. onMove checks each step, moves the item in the
 * adapter's list, and records the drag's first start position and latest target. clearView then
 * commits the net move once, into ItemRegistry.mainList and through activity.reorderTodo, and
 * clears the record. getMovementFlags turns the activity's pull-to-refresh off for a drag and
 * clearView turns it back on. Swiping is disabled.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;

import java.util.Collections;

import unnamed.ItemRegistry;
import unnamed.ListEntry;
import unnamed.TodoSection;

import com.ms.engage.ViewIds2;

/**
 * Custom Callback to handle item drag and drop
 */
final class ToDoDragCallback extends ItemTouchHelper.Callback {
    final ToDoListActivity activity;
    /**
     * Start index of the current drag, kept from its first onMove; -1 means no drag is recorded.
     */
    int fromPosition = -1;
    /**
     * Latest target index of the current drag; -1 when none is recorded.
     */
    int toPosition = -1;

    ToDoDragCallback(ToDoListActivity activity) {
        this.activity = activity;
    }


    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // These locals shadow the fields: they hold this single step's positions, while the fields
        // span the whole drag.
        final int fromPosition = viewHolder.getAdapterPosition();
        final int toPosition = target.getAdapterPosition();

        // In the card layout a step is refused when the dragged item is a section or a remote
        // entry, or when the target is a remote entry.
        if (activity.isNewLayout) {
            if (activity.cardAdapter.items.get(fromPosition) instanceof TodoSection) {
                return false;
            } else if (activity.cardAdapter.items.get(fromPosition) instanceof ListEntry && ((ListEntry) activity.cardAdapter.items.get(fromPosition)).remote) {
                return false;
            } else if (activity.cardAdapter.items.get(toPosition) instanceof ListEntry && ((ListEntry) activity.cardAdapter.items.get(toPosition)).remote) {
                return false;
            } else if (toPosition - 1 > 0) {
                if (activity.cardAdapter.items.get(toPosition) instanceof ListEntry) {
                    if (((ListEntry) activity.cardAdapter.items.get(toPosition)).remote)
                        return false;
                } else {
                    if (activity.cardAdapter.items.get(toPosition - 1) instanceof ListEntry && ((ListEntry) activity.cardAdapter.items.get(toPosition - 1)).remote)
                        return false;
                    else if (!(activity.cardAdapter.items.get(toPosition) instanceof TodoSection && ((TodoSection) activity.cardAdapter.items.get(toPosition)).collapsed)) {
                        if (activity.cardAdapter.items.get(toPosition - 1) instanceof TodoSection && ((TodoSection) activity.cardAdapter.items.get(toPosition - 1)).collapsed) {
                            return false;
                        }
                    }
                }
            }
            // For a distinct, in-range target, collapsed sections and remote entries cannot be
            // dropped onto.
            if (toPosition < activity.cardAdapter.items.size() && toPosition != fromPosition) {
                if (activity.cardAdapter.items.get(toPosition) instanceof TodoSection && ((TodoSection) activity.cardAdapter.items.get(toPosition)).collapsed) {
                    return false;
                } else if (activity.cardAdapter.items.get(toPosition) instanceof ListEntry && ((ListEntry) activity.cardAdapter.items.get(toPosition)).remote) {
                    return false;
                }
            }
        } else {
            // In the list layout sections cannot be dragged; the adapter is told to rebind every
            // row before the step is refused.
            if (activity.listAdapter != null && activity.listAdapter.items.get(fromPosition) instanceof TodoSection) {
                activity.listAdapter.notifyDataSetChanged();
                return false;
            }
        }
        // Index 0 reports success without moving anything or recording the step.
        if (toPosition == 0) {
            return true;
        }
        // Only the first step of a drag sets the start. Dragging from 2 to 3 and then from 3 to 4
        // leaves fromPosition 2 and toPosition 4.
        if (this.fromPosition == -1) {
            this.fromPosition = fromPosition;
        }
        this.toPosition = toPosition;
        if (activity.isNewLayout) {
            // Removing and then inserting shifts the items in between by one, which matches what
            // notifyItemMoved animates.
            activity.cardAdapter.items.add(toPosition, activity.cardAdapter.items.remove(fromPosition));
            activity.cardAdapter.notifyItemMoved(fromPosition, toPosition);
        } else {
            if (activity.listAdapter != null) {
                activity.listAdapter.items.add(toPosition, activity.listAdapter.items.remove(fromPosition));
                activity.listAdapter.notifyItemMoved(fromPosition, toPosition);
            }
        }
        // The drag handle, if the row has one, is shown during the drag and hidden again in
        // clearView.
        if (viewHolder.itemView.findViewById(ViewIds2.dragHandle) != null)
            viewHolder.itemView.findViewById(ViewIds2.dragHandle).setVisibility(View.VISIBLE);
        return true;
    }


    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Do nothing
    }

    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Sections get flags only in the idle-state bits, which enable no drag direction, so a
        // section cannot be picked up.
        if (activity.isNewLayout) {
            if (activity.cardAdapter.items.get(viewHolder.getPosition()) instanceof TodoSection)
                return makeFlag(ItemTouchHelper.ACTION_STATE_IDLE, ItemTouchHelper.DOWN | ItemTouchHelper.UP);
        } else {
            if (activity.listAdapter != null && activity.listAdapter.items.get(viewHolder.getPosition()) instanceof TodoSection)
                return makeFlag(ItemTouchHelper.ACTION_STATE_IDLE, ItemTouchHelper.DOWN | ItemTouchHelper.UP);
        }
        // Pull-to-refresh is switched off whenever a draggable row is asked for its flags, so the
        // vertical drag does not start a refresh. clearView switches it back on.
        if (activity.refreshLayout != null)
            activity.refreshLayout.setEnabled(false);
        return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.DOWN | ItemTouchHelper.UP);
    }

    @Override
    public final boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public final boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // A move is committed only when both ends are set, they differ, and the final target is
        // not a section. If the card-layout test fails, the listAdapter test is tried next.
        if (activity.isNewLayout && fromPosition != -1 && toPosition != -1 && fromPosition != toPosition && (!(activity.cardAdapter.items.get(toPosition) instanceof TodoSection))) {
            commitMove(fromPosition, toPosition);
        } else {
            if (fromPosition != -1 && toPosition != -1 && fromPosition != toPosition && activity.listAdapter.items != null) {
                if ((!(activity.listAdapter.items.get(toPosition) instanceof TodoSection))) {
                    commitMove(fromPosition, toPosition);
                }
            }
        }
        // Both fields are reset so the next drag records a fresh start position.
        toPosition = -1;
        fromPosition = -1;
        if (activity.refreshLayout != null)
            activity.refreshLayout.setEnabled(true);
        if (viewHolder.itemView.findViewById(ViewIds2.dragHandle) != null)
            viewHolder.itemView.findViewById(ViewIds2.dragHandle).setVisibility(View.INVISIBLE);

    }

    private void commitMove(int fromPosition, int toPosition) {
        // Returns early when no start was recorded or the target is index 0, which onMove never
        // records.
        if (fromPosition == -1 || toPosition == 0)
            return;
        Log.e("reallyMoved: ", fromPosition + " " + toPosition);
        if (activity.isNewLayout) {
            // The entry now at toPosition is the dragged one, because onMove has already moved it
            // in the adapter list.
            if (activity.cardAdapter.items.get(toPosition) instanceof ListEntry) {
                ListEntry listEntry = (ListEntry) activity.cardAdapter.items.get(toPosition);
                // Remote entries are not reordered in the card layout.
                if (listEntry.remote) {
                    return;
                }
                // Removing and reinserting at toPosition relies on mainList and the adapter list
                // using the same indices.
                ItemRegistry.mainList.remove(listEntry);
                ItemRegistry.mainList.add(toPosition, listEntry);
                // reorderTodo receives the result of ItemRegistry.copyItem, not the list's own
                // entry.
                ListEntry entry = ItemRegistry.copyItem(listEntry);
                activity.reorderTodo(entry);
                Collections.swap(activity.cardAdapter.items, toPosition, toPosition);
            }
        } else {
            // The list layout repeats the same steps without the remote check.
            if (activity.listAdapter.items.get(toPosition) instanceof ListEntry) {
                ListEntry listEntry = (ListEntry) activity.listAdapter.items.get(toPosition);
                ItemRegistry.mainList.remove(listEntry);
                ItemRegistry.mainList.add(toPosition, listEntry);
                ListEntry entry = ItemRegistry.copyItem(listEntry);
                activity.reorderTodo(entry);
                Collections.swap(activity.listAdapter.items, toPosition, toPosition);
            }
        }
    }
}
