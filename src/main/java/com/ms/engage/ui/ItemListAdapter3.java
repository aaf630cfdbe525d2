/*
 * List adapter that shows a vector of links as contact rows, treating each link's target as a
 * Contact. The contact supplies the row's name, avatar, type badge and background. Rows come from
 * one layout and are reused when Android passes back an old view, so every branch resets what a
 * previous row may have set. The activity is held weakly and is used for the photo shape,
 * placeholder avatars and label strings.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.utils.Utility;

import java.lang.ref.WeakReference;
import java.util.Vector;

import unnamed.ChatDataManager;
import unnamed.Contact;
import unnamed.Link;

public final class ItemListAdapter3 extends BaseAdapter {
    /**
     * Holds its own copy of the links. replaceItems clears and refills this vector in place, and
     * adding to the caller's vector later does not change it.
     */
    private Vector<Link> items;
    private final LayoutInflater inflater;
    /**
     * A weak reference, so the adapter does not keep the activity from being garbage collected.
     */
    private WeakReference<Activity> activityRef = null;

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    private void replaceItems(Vector<Link> list) {
        if (items == null) {
            items = new Vector<Link>();
        }

        items.clear();
        items.addAll(list);
    }

    private ItemListAdapter3(Vector<Link> objects, Activity activity) {
        activityRef = new WeakReference<>(activity);
        items = new Vector<Link>();
        items.addAll(objects);
        // The inflater is looked up once and reused for every new row.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final View getView(int position, View v, ViewGroup parent) {

        // A new row is inflated only when Android has no old row to recycle.
        if (v == null) {
            v = inflater.inflate(R.layout.contact_list_item, null);
        }

        SimpleDraweeView avatarView = (SimpleDraweeView) v.findViewById(R.id.contact_avatar);
        ImageView peopleTypeImg = (ImageView) v.findViewById(R.id.people_type_icon);
        TextView titleTxt = (TextView) v.findViewById(R.id.people_type_text);
        Link currentlink = (Link) getItem(position);
        // The cast throws ClassCastException if the target is not a Contact. A null target falls
        // through to an empty avatar with no name or badge update.
        Contact contact = (Contact) currentlink.target;

        // The signed-in user's own row has no background drawable, and all other contact rows get
        // the standard row background.
        if (contact != null && contact.id.equalsIgnoreCase(Engage.currentUserId)) {
            v.findViewById(R.id.contact_row).setBackgroundResource(0);
        } else {
            v.findViewById(R.id.contact_row).setBackgroundResource(R.drawable.contact_row_background);
        }

        if (contact != null) {
            ((TextView) v.findViewById(R.id.contact_name)).setText(contact.name);
            // With photo shape 2 the existing rounding params are switched to a circle. If the
            // view has no rounding params, its shape is left as it is.
            if (Utility.getPhotoShape(activityRef.get()) == 2) {
                RoundingParams roundingParams = avatarView.getHierarchy().getRoundingParams();
                if (roundingParams != null) {
                    roundingParams.setRoundAsCircle(true);
                    avatarView.getHierarchy().setRoundingParams(roundingParams);
                }
            }
            // The placeholder shows while the photo loads, and whenever the image URI is set to
            // empty below.
            avatarView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContact(activityRef.get(), contact));

            if ((Contact) currentlink.target != null) {
                Contact p = (Contact) currentlink.target;
                // Type S, or type C with subtype S, gets the S badge. Any other G or C gets the G
                // badge, so type C with subtype X shows G. All other types hide the badge.
                if (p.type.equalsIgnoreCase("S") || (p.type.equalsIgnoreCase("C") && p.subType.equalsIgnoreCase("S"))) {
                    peopleTypeImg.setVisibility(View.VISIBLE);
                    titleTxt.setVisibility(View.VISIBLE);
                    peopleTypeImg.setImageResource(R.drawable.type_s_icon);
                    titleTxt.setText(activityRef.get().getString(R.string.type_s_label));

                } else if (p.type.equalsIgnoreCase("G") || p.type.equalsIgnoreCase("C")) {
                    peopleTypeImg.setVisibility(View.VISIBLE);
                    titleTxt.setVisibility(View.VISIBLE);
                    titleTxt.setText(activityRef.get().getString(R.string.type_g_label));
                    peopleTypeImg.setImageResource(R.drawable.type_g_icon);
                } else {
                    // The icon and text are also cleared, so a recycled row never shows the
                    // previous contact's badge.
                    peopleTypeImg.setVisibility(View.GONE);
                    titleTxt.setVisibility(View.GONE);
                    peopleTypeImg.setImageResource(0);
                    titleTxt.setText("");
                }

            }

            if (!contact.hasDefaultPhoto) {
                String avatarUrl = contact.photoUrl;
                if (avatarUrl != null && avatarUrl.length() != 0) {
                    // Spaces are encoded so the URI parses: "a b.png" becomes "a%20b.png".
                    avatarView.setImageURI(Uri.parse(avatarUrl.replaceAll(" ", "%20")));
                } else {
                    // Uri.EMPTY clears any photo left from a recycled row, leaving the
                    // placeholder.
                    avatarView.setImageURI(Uri.EMPTY);
                }
            } else {
                avatarView.setImageURI(Uri.EMPTY);
            }
        } else {
            avatarView.setImageURI(Uri.EMPTY);
        }

        return v;
    }
}
