/*
 * Binds a list of colleagues to checkable invite rows and supports filtering by name. items is
 * what the list shows and originalItems is the full set. They start as the same Vector, and
 * ContactsFilter later replaces items with a filtered copy or points it back at originalItems.
 * getView reuses rows through a ContactViewHolder kept in each row's tag and reads checked state
 * from checkedStates. It looks each colleague up in ColleagueCache and picks presence and detail
 * content by tabId. setItems reloads the data.
 */
package com.ms.engage.invitecontacts;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.IconIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.widget.RoundedPhotoView;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Vector;

import unnamed.ChatDataManager;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.FeatureFlags;

public final class InviteContactsAdapter extends BaseAdapter implements Filterable {

    public static final String TAG = "OCSelectColleagueListAdapter";
    /**
     * Checked state per item, keyed by the Colleague itself. A missing key counts as unchecked in
     * getView.
     */
    public HashMap<Object, Boolean> checkedStates = new HashMap<Object, Boolean>();
    private String tabId;
    /**
     * items is the list that is shown and counted. originalItems is the unfiltered set that
     * ContactsFilter reads, and it is the same object as items until a non-empty filter runs.
     */
    Vector<Colleague> items, originalItems;
    private WeakReference<Activity> activityRef;

    /**
     * Holder of the row most recently bound. It is shared state that each getView call overwrites.
     */
    public ContactViewHolder viewHolder;

    private SoftReference<Context> contextRef;
    private int layoutResId;

    /**
     * Ids for the checkbox, avatar, name and icon views, in index order 0 to 3. The other row
     * views use fixed ids.
     */
    private int viewIds[];
    public ContactsFilter filter;

    private View currentView;
    private boolean enabled;
    private SoftReference<RoundedPhotoView> photoViewRef;

    @Override
    public final Filter getFilter() {
        return getContactsFilter();
    }

    @Override
    public final Object getItem(int index) {
        return getItemAt(index);
    }

    public InviteContactsAdapter(Activity aActivity, Context context, int layoutResId, int[] viewIds, Vector<Colleague> items, String aTabId) {
        this.contextRef = new SoftReference(context);
        this.layoutResId = layoutResId;
        this.viewIds = viewIds;
        this.items = items;
        this.originalItems = new Vector();
        this.originalItems = this.items;
        this.tabId = aTabId;
        this.activityRef = new WeakReference<Activity>(aActivity);
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    private Colleague getItemAt(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The id is the Colleague's hashCode, so items with the same hash share an id.
        Colleague item = items.get(position);
        return item.hashCode();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        this.currentView = convertView;
        Colleague item = getItemAt(position);

        // A fresh row is inflated and its views are found once. The holder goes into the row's tag
        // so that recycled rows skip the lookups.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.contextRef.get().
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            this.viewHolder = new ContactViewHolder(this);
            this.currentView = inflater.inflate(this.layoutResId, parent, false);

            this.viewHolder.checkBox = (CheckBox) this.currentView.findViewById(this.viewIds[0]);
            this.viewHolder.checkBox.setTag(item);

            this.viewHolder.checkBox.setVisibility(View.VISIBLE);

            this.viewHolder.avatar = (SimpleDraweeView) this.currentView.findViewById(this.viewIds[1]);
            this.viewHolder.nameText = (TextView) this.currentView.findViewById(this.viewIds[2]);
            this.viewHolder.iconView = (ImageView) this.currentView.findViewById(this.viewIds[3]);
            this.viewHolder.presenceIcon = (ImageView) this.currentView.findViewById(ViewIds2.presenceIcon);
            this.viewHolder.detailText = (TextView) this.currentView.findViewById(ViewIds2.detailText);
            this.viewHolder.subtitleText = (TextView) this.currentView.findViewById(ViewIds2.subtitleText);

            this.currentView.findViewById(ViewIds2.detailContainer).setVisibility(View.VISIBLE);

            this.currentView.setTag(this.viewHolder);

            this.viewHolder = (ContactViewHolder) this.currentView.getTag();
            // On a fresh row, a null item returns the row unbound.
            if (item == null) {
                return this.currentView;
            }
        } else {
            this.viewHolder = (ContactViewHolder) this.currentView.getTag();
            // The checkbox tag is refreshed because the recycled row may have shown another item.
            this.viewHolder.checkBox.setTag(item);
        }

        // Checked state is set on every bind; otherwise a recycled row would keep the previous
        // item's check.
        if (checkedStates.get(item) != null && checkedStates.get(item)) {
            this.viewHolder.checkBox.setChecked(true);
        } else {
            this.viewHolder.checkBox.setChecked(false);
        }

        String itemTitle = null;
        if (item instanceof Colleague) {
            ColleagueCache sharedInstance = ColleagueCache.getInstance();
            // Display data comes from the cached Colleague found by name, not from the list item.
            // If the cache has no entry, the title stays null and the name text is cleared.
            Colleague colleague = sharedInstance.getColleague(item.name);
            if (colleague != null) {
                itemTitle = colleague.label;
                String itemSubTitle = colleague.fax;
                loadItemImage(this.viewHolder.avatar, colleague);

                // tab1 shows the fax field as detail text, and shows a presence icon only when
                // FeatureFlags.showPresence is set.
                if (tabId != null && tabId.equals("tab1")) {
                    if(FeatureFlags.showPresence){
                        ImageView presence = this.viewHolder.presenceIcon;
                        SharedPreferences sharedPref;
                        String presenceType;
                        sharedPref = this.contextRef.get().getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
                        presenceType = sharedPref.getString("self_presence", "Offline");
                        String opp = colleague.caption;
                        presence.setVisibility(View.VISIBLE);

                        // The own presence in preferences decides the icon. When it is Offline,
                        // which is the default, every row shows the offline icon. Otherwise the
                        // icon comes from the colleague, and a caption of "On mobile" or "Online
                        // on mobile" swaps in the mobile icon and sets the cached colleague's kind
                        // to 3.
                        if (!presenceType.equalsIgnoreCase("Offline")) {

                            int pressenceRes = UiUtils.getPresenceIconResFromUser(colleague);
                            presence.setImageResource(pressenceRes);

                            if (opp.length() != 0 && (opp.equalsIgnoreCase("On mobile") || opp.equalsIgnoreCase("Online on mobile"))) {
                                presence.setVisibility(View.VISIBLE);
                                pressenceRes = IconIds.presenceMobile;
                                presence.setImageResource(pressenceRes);
                                colleague.kind = 3;
                            }
                        } else {
                            presence.setVisibility(View.VISIBLE);
                            int pressenceRes = IconIds.presenceOffline;
                            presence.setImageResource(pressenceRes);
                        }
                    }else{
                        this.viewHolder.presenceIcon.setVisibility(View.GONE);
                    }

                    this.viewHolder.detailText.setVisibility(View.VISIBLE);
                    this.viewHolder.detailText.setText(itemSubTitle);

                } else if (tabId != null && tabId.equals("tab3")) {

                    // tab3 shows the presence view with the image it already holds and hides the
                    // detail text.
                    this.viewHolder.presenceIcon.setVisibility(View.VISIBLE);
                    this.viewHolder.detailText.setVisibility(View.GONE);

                } else if (tabId != null && tabId.equals("tab4")) {
                    // tab4 shows the phone-contact icon and the colleague's mobile field as detail
                    // text.
                    this.viewHolder.presenceIcon.setVisibility(View.VISIBLE);
                    this.viewHolder.presenceIcon.setImageResource(IconIds.phoneContact);

                    this.viewHolder.detailText.setVisibility(View.VISIBLE);
                    this.viewHolder.detailText.setText(colleague.mobile);
                } else {
                    // Any other tab, including a null tabId, hides the presence, icon and detail
                    // views.
                    this.viewHolder.presenceIcon.setVisibility(View.GONE);
                    this.viewHolder.iconView.setVisibility(View.GONE);
                    this.viewHolder.detailText.setVisibility(View.GONE);
                }


            }
        }

        // This runs outside the cache check, so a missing colleague clears text left by a recycled
        // row.
        this.viewHolder.nameText.setText(itemTitle);
        return this.currentView;

    }

    /**
     * Applies the same presence rules as the tab1 branch of getView to the given view.
     */
    private void setPresenceIcon(ImageView presence, Colleague colleague) {
        SharedPreferences sharedPref;
        String presenceType;
        sharedPref = contextRef.get().getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        presenceType = sharedPref.getString("self_presence", "Offline");
        String opp = colleague.caption;
        presence.setVisibility(View.VISIBLE);

        if (!presenceType.equalsIgnoreCase("Offline")) {

            int pressenceRes = UiUtils.getPresenceIconResFromUser(colleague);
            presence.setImageResource(pressenceRes);

            if (opp.length() != 0 && (opp.equalsIgnoreCase("On mobile") || opp.equalsIgnoreCase("Online on mobile"))) {
                presence.setVisibility(View.VISIBLE);
                pressenceRes = IconIds.presenceMobile;
                presence.setImageResource(pressenceRes);
                colleague.kind = 3;
            }
        } else {
            presence.setVisibility(View.VISIBLE);
            int pressenceRes = IconIds.presenceOffline;
            presence.setImageResource(pressenceRes);
        }
    }

    /**
     * Uses the colleague's email field as the image URL, with spaces encoded, so "a b.png" becomes
     * "a%20b.png". The placeholder comes from ChatDataManager.avatarForContact. A deleted
     * colleague or a null path gets Uri.EMPTY, so only the placeholder shows. Display mode 2
     * rounds the avatar as a circle when rounding parameters already exist.
     */
    private void loadItemImage(final SimpleDraweeView aImageView, Object aItem) {

        final String aImgUrl;

        Colleague c = (Colleague) aItem;

        if (c != null) {
            String imgPath = c.email;
            aImgUrl = imgPath;
            aImageView.setVisibility(View.VISIBLE);
            int displayMode = Utility.getDisplayMode(contextRef.get());
            if (displayMode == 2) {
                RoundingParams roundingParams = aImageView.getHierarchy().getRoundingParams();
                if (roundingParams != null) {
                    roundingParams.setRoundAsCircle(true);
                    aImageView.getHierarchy().setRoundingParams(roundingParams);
                }
            }

            aImageView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContact(contextRef.get(), c));
            if (!c.isDeleted) {
                if (aImgUrl != null)
                    aImageView.setImageURI(Uri.parse(aImgUrl.replaceAll(" ", "%20")));
                else
                    aImageView.setImageURI(Uri.EMPTY);
            } else
                aImageView.setImageURI(Uri.EMPTY);
        }

    }

    /**
     * The filter is created lazily once, so every getFilter call returns the same filter bound to
     * this adapter.
     */
    public final ContactsFilter getContactsFilter() {
        if (filter == null) {
            filter = new ContactsFilter(this);
        }
        return filter;
    }

    /**
     * Copies someItems into items, creating items if needed, and makes originalItems the same
     * Vector, so the list shows the full set again. A null argument is ignored. Passing the items
     * Vector itself empties it, because it is cleared before the copy.
     */
    public final void setItems(Vector<Colleague> someItems) {
        if (someItems != null) {
            if (items == null) {
                items = new Vector<>();
            }
            items.clear();
            items.addAll(someItems);
            originalItems = items;
        }
    }

}
