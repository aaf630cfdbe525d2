/*
 * Filters a contact list split into groups, matching the query against each node's display name,
 * and asks the server for colleagues when few match. performFiltering reads
 * adapter.original_groups, builds a list of result groups and records in each matching node's tags
 * the character offsets where a match begins. Two matching modes exist. With adapter.dataChanged
 * set, any substring match counts and offset 0 is recorded. Otherwise each word of the name is
 * tested as a prefix and that word's offset is found. publishResults installs the groups,
 * refreshes the adapter and, outside app type 6, may start a colleague search.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Filter;

import com.ms.engage.EngageApp;
import com.ms.engage.utils.RequestUtility;

import java.util.ArrayList;
import java.util.Vector;

import unnamed.Node;

public final class ItemFilter3 extends Filter {
	final ContactListAdapter2 adapter;
	/**
	 * Last published constraint; starts empty and is updated only when at least two result groups
	 * exist.
	 */
	CharSequence lastQuery = "";

    public ItemFilter3(ContactListAdapter2 adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    protected final FilterResults performFiltering(CharSequence constraint) {
        // Trimmed before lower-casing; null becomes empty and shows all groups.
        String query = (constraint == null) ? "" : constraint.toString().trim().toLowerCase();

        FilterResults value = new FilterResults();

        if (!TextUtils.isEmpty(query)){
            Vector<Node> tempValues = new Vector<>();
            final Vector<Node> tempValues1 = new Vector<>();
            final Vector<Node> tempValues2 = new Vector<>();
            final Vector<Node> tempValues3 = new Vector<>();

            final Vector<Vector<Node>> valueList = new Vector<>();

            // For one to four source groups the result holds that many lists in the same order;
            // for more it holds one, for none none.
            int size = adapter.original_groups.size();
            if (size > 0)
                valueList.add(tempValues);

            if (size == 2) {
                valueList.add(tempValues1);
            } else if (size == 3) {
                valueList.add(tempValues1);
                valueList.add(tempValues2);
            } else if (size == 4) {
                valueList.add(tempValues1);
                valueList.add(tempValues2);
                valueList.add(tempValues3);
            }

            for (int j = 0; j < size; j++) {

                Vector<Node> innerValue = adapter.original_groups.get(j);

                if (!innerValue.isEmpty()){
                    for(int i = 0; i < innerValue.size(); i++){
                        Node em = innerValue.get(i);
                        // Offsets from an earlier run are cleared first, so tags reflects only
                        // this query; the nodes are the same objects held in original_groups.
                        em.tags = null;
                        String name = em.displayName().toLowerCase();
                        // With dataChanged set, a plain substring test is used and only offset 0
                        // is stored for a match.
                        if (adapter.dataChanged) {
                            if (query != null){
                                if (name.contains(query.trim())) {
                                    if (em.tags == null){
                                        em.tags = new ArrayList<>();
                                    }
                                    em.tags.add(0);

                                    // Groups 0 to 2 keep their own lists and every later group
                                    // goes into the fourth; the contains check keeps a node from
                                    // being added twice when several words match.
                                    if (j == 0) {
                                        if (!tempValues.contains(em))
                                            tempValues.add(em);
                                    } else if (j == 1) {
                                        if (!tempValues1.contains(em))
                                            tempValues1.add(em);
                                    } else if (j == 2) {
                                        if (!tempValues2.contains(em))
                                            tempValues2.add(em);
                                    } else {
                                        if (!tempValues3.contains(em))
                                            tempValues3.add(em);
                                    }
                                }
                            }
                        } else {
                            // Each space-separated word is prefix-matched, so several matching
                            // words add several offsets to the same node.
                            String[] arrayList = name.split(" ");
                            for(int x = 0; x < arrayList.length; x++){
                                if (arrayList[x].startsWith(query) || arrayList[x].equalsIgnoreCase(query)) {
                                    String str1 = arrayList[x];
                                    // indexOf returns the first occurrence, which may sit inside
                                    // an earlier word; e.g. in "banana nan" with query "na", the
                                    // word "nan" is first found at 2 inside "banana", and the loop
                                    // below steps on to 7, the occurrence after a space.
                                    int index = name.indexOf(str1, 0);

                                    // move on until the match starts right after a space
                                    if(em.tags == null){
                                        // A match at 0 is the first word and needs no space before
                                        // it; any later find is advanced to the next occurrence
                                        // that follows a space.
                                        if(index > 0){
                                            if (!(name.charAt(index-1) == ' ')){
                                                int indexNextSpace = 0;
                                                do {
                                                    indexNextSpace = index + 1;
                                                    index = name.indexOf(str1, indexNextSpace);

                                                } while (!(name.charAt(index-1) == ' '));
                                            }

                                        } else if(index < 0) {
                                            index = 0;
                                        }
                                    } else {
                                        // A node that already has an offset searches on from its
                                        // last one, so a repeated word gets a new position; e.g.
                                        // "li li" with query "li" records 0, then 3.
                                        index = em.tags.get(em.tags.size()-1);
                                        if(index > 0){
                                            int indexNextSpace = 0;
                                            char prevChar;
                                            do {
                                                indexNextSpace = index + 1;
                                                index = name.indexOf(str1, indexNextSpace);
                                                // fetch character before the match
                                                prevChar = name.charAt(index-1);

                                            } while (!(prevChar == ' '));

                                        } else {
                                            index = name.indexOf(str1, 1);
                                            if (!(name.charAt(index-1) == ' ')){
                                                int indexNextSpace = 1;
                                                do {
                                                    indexNextSpace = index + 1;
                                                    index = name.indexOf(str1, indexNextSpace);

                                                } while (!(name.charAt(index-1) == ' '));
                                            }
                                        }
                                    }

                                    if(em.tags == null){
                                        em.tags = new ArrayList<>();
                                    }
                                    // The offset is appended, and the node is added to its group's
                                    // list only once, whatever the number of matching words.
                                    em.tags.add(index);
                                    if (j == 0) {
                                        if (!tempValues.contains(em))
                                            tempValues.add(em);
                                    } else if (j == 1) {
                                        if (!tempValues1.contains(em))
                                            tempValues1.add(em);
                                    } else if (j == 2) {
                                        if (!tempValues2.contains(em))
                                            tempValues2.add(em);
                                    } else {
                                        if (!tempValues3.contains(em))
                                            tempValues3.add(em);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The trimmed query is kept on the adapter alongside the results.
            adapter.filterText = query.trim();
            value.values = valueList;
            // count is the number of groups, not the number of matching nodes.
            value.count = valueList.size();
        }else{
            adapter.filterText = "";
            // An empty query restores the original group lists themselves and clears every node's
            // offsets.
            value.values = adapter.original_groups;
            value.count = adapter.original_groups.size();

            for (int i = 0; i < adapter.original_groups.size(); i++) {
                Vector<Node> tempValues = adapter.original_groups.get(i);
                for (Node em : tempValues) {
                    em.tags = null;
                }
            }
        }
        return value;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected final void publishResults(CharSequence constraint, FilterResults results) {
        if(results.values != null){
            // Null values leave the current groups in place, but the adapter is still refreshed.
            adapter.groups = (Vector<Vector<Node>>) results.values;
        }

        adapter.notifyDataSetChanged();
        // App type 6 never starts the colleague search.
        if(EngageApp.loadAppType() != 6){
            if(adapter.groups.size() > 1){
                // The size of group 1 is the trigger: three or fewer entries, together with a
                // non-empty query that differs from the last one, start a server search through
                // the adapter's callback.
                if(adapter.groups.get(1).size() <= 3) {
                    if(lastQuery != null) {
                        if(constraint.length() > 0){
                            if(!lastQuery.toString().equalsIgnoreCase(constraint.toString())){
                                RequestUtility.searchColleagues(constraint.toString(), adapter.callback, adapter.contextRef.get(), true, "");
                            }
                        }
                    }
                }

                lastQuery = constraint;
            }
        }
    }

}
