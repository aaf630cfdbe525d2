/*
 * Filters an InviteContactsExpandableAdapter's groups by the typed text, using the same
 * word-prefix rule on each node's toString() text. performFiltering rebuilds the groups from
 * originalItems into at most two result groups. publishResults swaps them into groupedItems and
 * refreshes the list. An empty or null constraint puts originalItems itself back.
 */
package com.ms.engage.invitecontacts;

import android.text.TextUtils;
import android.widget.Filter;

import java.util.Vector;

import unnamed.Node;

public final class ExpandableContactsFilter extends Filter {

    final InviteContactsExpandableAdapter adapter;

    public ExpandableContactsFilter(InviteContactsExpandableAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    protected final void publishResults(CharSequence contraint,
                                        Filter.FilterResults results) {

        // Null values leave groupedItems as it was, but the list is refreshed either way.
        if (results.values != null)
            adapter.groupedItems = (Vector<Vector<Node>>) results.values;

        adapter.notifyDataSetChanged();
    }

    @Override
    protected final Filter.FilterResults performFiltering(CharSequence constraint) {

        String filterString;

        if (constraint == null) {
            filterString = "";
        } else {
            filterString = constraint.toString().trim().toLowerCase();
        }

        Filter.FilterResults results = new Filter.FilterResults();
        if (!TextUtils.isEmpty(filterString)) {
            // Matches from the first group go to the first result group, all others to the second
            Vector<Node> users = new Vector<>();
            Vector<Node> invites = new Vector<>();
            Vector<Vector<Node>> groupsBack = new Vector<>();
            groupsBack.add(users);

            int size = adapter.originalItems.size();

            // The second result group exists only when there are at least two source groups. Three
            // source groups therefore collapse into two: group 0 keeps its own matches, and groups
            // 1 and 2 are merged into the second.
            if (size > 1)
                groupsBack.add(invites);

            for (int i = 0; i < size; i++) {

                Vector<Node> group = adapter.originalItems.get(i);

                // Empty source groups are skipped. A node is added at most once, because the loop
                // breaks after its first matching word.
                if (!group.isEmpty()) {
                    int groupSize = group.size();
                    for (int j = 0; j < groupSize; j++) {
                        Node colleague = group.get(j);
                        String label = colleague.toString().toLowerCase();
                        String[] strArr = label.split(" ");
                        int strArrSize = strArr.length;
                        for (int k = 0; k < strArrSize; k++) {
                            if (strArr[k].startsWith(filterString) || strArr[k].equalsIgnoreCase(filterString)) {
                                if (i == 0)
                                    users.add(colleague);
                                else
                                    invites.add(colleague);
                                break;
                            }
                        }
                    }
                }
            }

            results.values = groupsBack;
        } else {
            results.values = adapter.originalItems;
        }
        return results;
    }
}
