/*
 * Feeds an ExpandableListView with one group per profile section and one child row per field,
 * laying out each row by the section's id. Groups come from ResultSet entries, which supply the id
 * and the bold title. childTitles and childDetails hold the per-group rows in the same group
 * order. getChildView reuses rows through a holder tag, and every section branch sets the
 * visibility of all eight text views, since a recycled row can come from a section with another
 * layout. updateData refills the stored vectors in place, and the caller must notify the list
 * afterwards.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;

import java.lang.ref.SoftReference;
import java.util.Vector;

import unnamed.MenuNode;
import unnamed.ResultSet;

public final class ExpandableItemAdapter extends BaseExpandableListAdapter {
	/**
	 * Per group, the title rows; their count is the group's child count.
	 */
	private Vector<Vector<MenuNode>> childTitles;
	/**
	 * Section entries, one per group, read for id and title.
	 */
	private Vector<ResultSet> groupItems;
	/**
	 * Per group, the detail rows, index-aligned with childTitles.
	 */
	private Vector<Vector<MenuNode>> childDetails;
	/**
	 * Outer copy of childDetails holding the same inner rows, refilled by updateData.
	 */
	private Vector<Vector<MenuNode>> childDetailsCopy;
	/**
	 * Held softly, so get() returns null once the context has been collected; inflation and string
	 * lookups read it at bind time.
	 */
	private final SoftReference<Context> contextRef;

	/**
	 * list2 holds the details and list1 the titles. groupItems must contain ResultSet elements,
	 * because getGroupView reads their title. Only the outer vectors are copied, and the inner
	 * vectors stay shared with the caller.
	 */
	public ExpandableItemAdapter(
			Context context,
			Vector<Vector<MenuNode>> list2,
			java.util.List<ResultSet> groupItems,
			Vector<Vector<MenuNode>> list1
			) {
		contextRef = new SoftReference<>(context);
		childDetails = new Vector<>(list2);

		childTitles = new Vector<>(list1);

		this.groupItems = new Vector<>(groupItems);

		// Copies the outer vector of childDetails, so it shares the same inner rows.
		childDetailsCopy = new Vector<>(childDetails);
	}

	/**
	 * Replaces the contents of all four stored vectors without replacing the vector objects. It
	 * does not notify the list, so the caller follows with notifyDataSetChanged.
	 */
	public final void updateData(
			Vector<Vector<MenuNode>> list2,
			java.util.List<ResultSet> arrayList,
			Vector<Vector<MenuNode>> list1
			) {
		// Each vector is recreated if null, or cleared before addAll so old groups never linger.
		if (childDetails != null)
			childDetails.clear();
		else
			childDetails = new Vector<>();
		childDetails.addAll(list2);
		if (childTitles != null)
			childTitles.clear();
		else
			childTitles = new Vector<>();
		childTitles.addAll(list1);
		if (groupItems == null)
			groupItems = new Vector<>();
		else
			groupItems.clear();
		groupItems.addAll(arrayList);
		// Filled from the new childDetails, so it mirrors the data just set.
		if (childDetailsCopy == null)
			childDetailsCopy = new Vector<>();
		else
			childDetailsCopy.clear();
		childDetailsCopy.addAll(childDetails);
	}

	/**
	 * Returns null rather than throwing for a group or child index past the end. With 3 detail
	 * rows in group 0, getChild(0, 3) gives null.
	 */
	public final Object getChild(int i, int j) {
		if (!childDetails.isEmpty()) {
			if (i < childDetails.size()) {
				Vector vector = childDetails.get(i);
				if (!vector.isEmpty() && vector.size() > j)
					return vector.get(j);
			}
		}
		return null;
	}

	/**
	 * Uses the child position alone, so group 0 and group 1 both report id 0 for their first row.
	 */
	public final long getChildId(int i, int j) {
		return (long) j;
	}

	/**
	 * Counts title rows, not detail rows. In the single-field branch of getChildView, a row with a
	 * title but no detail shows an empty detail.
	 */
	public final int getChildrenCount(int i) {
		return childTitles.get(i).size();
	}

	private Vector getDetailRow(int i) {
		return childDetails.get(i);
	}

	/**
	 * Returns the group's detail vector, not its ResultSet.
	 */
	public final Object getGroup(int i) {
		return childDetails.get(i);
	}

	/**
	 * The group count follows the section entries, not the row vectors.
	 */
	public final int getGroupCount() {
		return groupItems.size();
	}

	public final long getGroupId(int i) {
		return (long) i;
	}

	/**
	 * Reuses the passed view when given, otherwise inflates the group layout, then writes the
	 * section title in bold.
	 */
	public final View getGroupView(
			int i,
			boolean flag,
			View view,
			ViewGroup viewgroup
			) {
		boolean flag1;
		if (view == null)
			flag1 = true;
		else
			flag1 = false;
		if (flag1) {
			LayoutInflater layoutinflater = LayoutInflater.from(contextRef.get());
			view = layoutinflater.inflate(com.ms.engage.ResourceIds.expandable_group_item, viewgroup, false);
		}
		TextView groupTitle = view.findViewById(com.ms.engage.ViewIds2.group_title);
		groupTitle.setTypeface(Typeface.DEFAULT_BOLD);
		groupTitle.setText(groupItems.get(i).title);


		return view;
	}

	public final boolean hasStableIds() {
		return true;
	}

	public final boolean isChildSelectable(int i, int j) {
		return true;
	}

	/**
	 * New rows inflate the child layout and cache its eight text views in a holder set as the tag;
	 * reused rows read that holder back.
	 */
	public final View getChildView(
			final int groupPosition, final int childPosition,
			boolean flag, View v, ViewGroup viewgroup
			) {
		View view;
		ExpandableChildViewHolder childView;
		boolean flag1;
		if (v == null)
			flag1 = true;
		else
			flag1 = false;
		if (flag1) {
			childView = new ExpandableChildViewHolder(this);
			LayoutInflater layoutinflater = LayoutInflater.from(contextRef.get());
			view = layoutinflater.inflate(com.ms.engage.ResourceIds.expandable_child_item, viewgroup, false);
			childView.titleOne = view.findViewById(com.ms.engage.ViewIds2.child_title_one);
			childView.titleTwo = view.findViewById(com.ms.engage.ViewIds2.child_title_two);
			childView.titleThree = view.findViewById(com.ms.engage.ViewIds2.child_title_three);
			childView.titleFour = view.findViewById(com.ms.engage.ViewIds2.child_title_four);
			childView.detailOne = view.findViewById(com.ms.engage.ViewIds2.child_detail_one);
			childView.detailTwo = view.findViewById(com.ms.engage.ViewIds2.child_detail_two);
			childView.detailThree = view.findViewById(com.ms.engage.ViewIds2.child_detail_three);
			childView.detailFour = view.findViewById(com.ms.engage.ViewIds2.child_detail_four);
			view.setTag(childView);
		} else {
			childView = (ExpandableChildViewHolder) v.getTag();
			view = v;
		}

		// Single-field sections show one title and one detail, each set to empty text when its row
		// vector is too short for childPosition.
		if (groupItems.get(groupPosition).id.equals(PrefKeys.BASIC_INFO_SECTION)
				|| groupItems.get(groupPosition).id.equals(PrefKeys.ADDITIONAL_INFO_SECTION)
				|| groupItems.get(groupPosition).id.equals(PrefKeys.OTHER_INFO_SECTION)
				|| groupItems.get(groupPosition).id.equals(PrefKeys.CUSTOM_INFO_SECTION)) {
			final ExpandableChildViewHolder childViewHolder = childView;
			childViewHolder.titleOne.setVisibility(View.VISIBLE);
			childViewHolder.detailOne.setVisibility(View.VISIBLE);
			if (childTitles.get(groupPosition).size() > childPosition) {
				childViewHolder.titleOne.setText(childTitles.get(groupPosition).get(childPosition).toString());
			} else {
				childViewHolder.titleOne.setText("");
			}
			if (childDetails.get(groupPosition).size() > childPosition) {
				childViewHolder.detailOne.setText(childDetails.get(groupPosition).get(childPosition).toString());
			} else {
				childViewHolder.detailOne.setText("");
			}
			childViewHolder.titleTwo.setVisibility(View.GONE);
			childViewHolder.titleThree.setVisibility(View.GONE);
			childViewHolder.titleFour.setVisibility(View.GONE);
			childViewHolder.detailTwo.setVisibility(View.GONE);
			childViewHolder.detailThree.setVisibility(View.GONE);
			childViewHolder.detailFour.setVisibility(View.GONE);
		} else if (groupItems.get(groupPosition).id.equals(PrefKeys.CONTACT_SECTION) ||
				groupItems.get(groupPosition).id.equals(PrefKeys.SECONDARY_CONTACT_SECTION)) {
			final ExpandableChildViewHolder childViewHolder = childView;
			// In contact sections the mobile field keeps several values in one detail string split
			// by FIELD_SEPARATOR. Part 0 goes to detailOne, and part 1, after the mobile_prefix
			// string, goes to detailTwo; a part equal to the text NULL hides its view. Example:
			// parts ["A", "B"] show A, then the prefix followed by B.
			if (childTitles.get(groupPosition).get(childPosition).id.equals(PrefKeys.MOBILE_FIELD)) {
				childViewHolder.titleOne.setVisibility(View.VISIBLE);
				childViewHolder.detailOne.setVisibility(View.VISIBLE);
				childViewHolder.titleTwo.setVisibility(View.GONE);
				childViewHolder.titleThree.setVisibility(View.GONE);
				childViewHolder.titleFour.setVisibility(View.GONE);
				childViewHolder.detailTwo.setVisibility(View.GONE);
				childViewHolder.detailThree.setVisibility(View.GONE);
				childViewHolder.detailFour.setVisibility(View.GONE);
				Vector curChildDetailVector = Utility.splitBy(this.childDetails.get(groupPosition).get(childPosition).toString(),
						PrefKeys.FIELD_SEPARATOR);
				childViewHolder.titleOne.setText(this.childTitles.get(groupPosition).get(childPosition).toString());
				// With only one part, detailTwo stays hidden from the reset above.
				if (curChildDetailVector.size() > 0) {
					if (curChildDetailVector.get(0) != null) {
						if (!((String) curChildDetailVector.get(0)).equals("NULL")) {
							childViewHolder.detailOne.setText((String) curChildDetailVector.get(0));
						} else {
							childViewHolder.detailOne.setVisibility(View.GONE);
						}
					}
					if ((curChildDetailVector.size() > 1) && (curChildDetailVector.get(1) != null)) {
						if (!((String) curChildDetailVector.get(1)).equals("NULL")) {
							childViewHolder.detailTwo.setVisibility(View.VISIBLE);
							String mobileNumber = contextRef.get().getString(com.ms.engage.StringIds.mobile_prefix);
							mobileNumber = mobileNumber + (String) curChildDetailVector.get(1);
							childViewHolder.detailTwo.setText(mobileNumber);
						} else {
							childViewHolder.detailTwo.setVisibility(View.GONE);
						}
					}
				}
			} else {
				// Other contact fields show the title and detail as stored, without splitting.
				childViewHolder.titleOne.setVisibility(View.VISIBLE);
				childViewHolder.detailOne.setVisibility(View.VISIBLE);
				childViewHolder.titleOne.setText(this.childTitles.get(groupPosition).get(childPosition).toString());
				childViewHolder.detailOne.setText(this.childDetails.get(groupPosition).get(childPosition).toString());
				childViewHolder.titleTwo.setVisibility(View.GONE);
				childViewHolder.titleThree.setVisibility(View.GONE);
				childViewHolder.titleFour.setVisibility(View.GONE);
				childViewHolder.detailTwo.setVisibility(View.GONE);
				childViewHolder.detailThree.setVisibility(View.GONE);
				childViewHolder.detailFour.setVisibility(View.GONE);
			}
		} else if (groupItems.get(groupPosition).id.equals(PrefKeys.THREE_FIELD_SECTION)) {
			final ExpandableChildViewHolder childViewHolder = childView;
			// Three-field rows split both the title and the detail by FIELD_SEPARATOR and show up
			// to three pairs. Pair k shows only when detail part k exists, is not null and is not
			// the text NULL, and then title part k must exist too. Example: details ["A", "NULL",
			// "C"] show pairs 1 and 3 and hide pair 2.
			Vector curChildTitleVector = Utility.splitBy(this.childTitles.get(groupPosition).get(childPosition).toString(),
					PrefKeys.FIELD_SEPARATOR);
			Vector curChildDetailVector = Utility.splitBy(this.childDetails.get(groupPosition).get(childPosition).toString(),
					PrefKeys.FIELD_SEPARATOR);
			// Everything starts visible except slot four, then each missing part hides its pair.
			childViewHolder.titleTwo.setVisibility(View.VISIBLE);
			childViewHolder.titleThree.setVisibility(View.VISIBLE);
			childViewHolder.titleFour.setVisibility(View.GONE);
			childViewHolder.titleOne.setVisibility(View.VISIBLE);
			childViewHolder.detailOne.setVisibility(View.VISIBLE);
			childViewHolder.detailTwo.setVisibility(View.VISIBLE);
			childViewHolder.detailThree.setVisibility(View.VISIBLE);
			childViewHolder.detailFour.setVisibility(View.GONE);
			int compValue = curChildDetailVector.size();
			if (compValue > 0 && curChildDetailVector.get(0) != null && !((String) curChildDetailVector.get(0)).equals("NULL")) {
				childViewHolder.detailOne.setText((String) curChildDetailVector.get(0));
				childViewHolder.titleOne.setText((String) curChildTitleVector.get(0));
			} else {
				childViewHolder.titleOne.setVisibility(View.GONE);
				childViewHolder.detailOne.setVisibility(View.GONE);
			}
			if (compValue > 1 && curChildDetailVector.get(1) != null && !((String) curChildDetailVector.get(1)).equals("NULL")) {
				childViewHolder.detailTwo.setText((String) curChildDetailVector.get(1));
				childViewHolder.titleTwo.setText((String) curChildTitleVector.get(1));
			} else {
				childViewHolder.titleTwo.setVisibility(View.GONE);
				childViewHolder.detailTwo.setVisibility(View.GONE);
			}
			if (compValue > 2 && curChildDetailVector.get(2) != null && !((String) curChildDetailVector.get(2)).equals("NULL")) {
				childViewHolder.detailThree.setText((String) curChildDetailVector.get(2));
				childViewHolder.titleThree.setText((String) curChildTitleVector.get(2));
			} else {
				childViewHolder.titleThree.setVisibility(View.GONE);
				childViewHolder.detailThree.setVisibility(View.GONE);
			}
		} else if (groupItems.get(groupPosition).id.equals(PrefKeys.FOUR_FIELD_SECTION)) {
			final ExpandableChildViewHolder childViewHolder = childView;
			// Four-field rows follow the same rule for up to four pairs, with every slot visible
			// before the checks.
			Vector curChildTitleVector = Utility.splitBy(this.childTitles.get(groupPosition).get(childPosition).toString(),
					PrefKeys.FIELD_SEPARATOR);
			Vector curChildDetailVector = Utility.splitBy(this.childDetails.get(groupPosition).get(childPosition).toString(),
					PrefKeys.FIELD_SEPARATOR);
			childViewHolder.titleTwo.setVisibility(View.VISIBLE);
			childViewHolder.titleThree.setVisibility(View.VISIBLE);
			childViewHolder.titleFour.setVisibility(View.VISIBLE);
			childViewHolder.titleOne.setVisibility(View.VISIBLE);
			childViewHolder.detailOne.setVisibility(View.VISIBLE);
			childViewHolder.detailTwo.setVisibility(View.VISIBLE);
			childViewHolder.detailThree.setVisibility(View.VISIBLE);
			childViewHolder.detailFour.setVisibility(View.VISIBLE);
			int MaxValue = curChildDetailVector.size();
			if (MaxValue > 0 && curChildDetailVector.get(0) != null && !((String) curChildDetailVector.get(0)).equals("NULL")) {
				childViewHolder.detailOne.setText((String) curChildDetailVector.get(0));
				childViewHolder.titleOne.setText((String) curChildTitleVector.get(0));
			} else {
				childViewHolder.titleOne.setVisibility(View.GONE);
				childViewHolder.detailOne.setVisibility(View.GONE);
			}
			if (MaxValue > 1 && curChildDetailVector.get(1) != null && !((String) curChildDetailVector.get(1)).equals("NULL")) {
				childViewHolder.detailTwo.setText((String) curChildDetailVector.get(1));
				childViewHolder.titleTwo.setText((String) curChildTitleVector.get(1));
			} else {
				childViewHolder.titleTwo.setVisibility(View.GONE);
				childViewHolder.detailTwo.setVisibility(View.GONE);
			}
			if (MaxValue > 2 && curChildDetailVector.get(2) != null && !((String) curChildDetailVector.get(2)).equals("NULL")) {
				childViewHolder.detailThree.setText((String) curChildDetailVector.get(2));
				childViewHolder.titleThree.setText((String) curChildTitleVector.get(2));
			} else {
				childViewHolder.titleThree.setVisibility(View.GONE);
				childViewHolder.detailThree.setVisibility(View.GONE);
			}
			if (MaxValue > 3 && curChildDetailVector.get(3) != null && !((String) curChildDetailVector.get(3)).equals("NULL")) {
				childViewHolder.detailFour.setText((String) curChildDetailVector.get(3));
				childViewHolder.titleFour.setText((String) curChildTitleVector.get(3));
			} else {
				childViewHolder.titleFour.setVisibility(View.GONE);
				childViewHolder.detailFour.setVisibility(View.GONE);
			}
		}
		return view;
	}

}
