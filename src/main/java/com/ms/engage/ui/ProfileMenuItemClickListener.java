/*
 * Turns a tap on the colleague profile's action menu into an action on the owning
 * ColleagueProfileView. Each row's tag holds the string id of its label, and onItemClick compares
 * it with the menu ids to pick a branch. Most branches dismiss owner.actionPopup and call one
 * method on the owner. Call, text and address instead open a chooser over owner.options, whose
 * listener hands the picked index back to the owner. Add to contacts builds an insert intent from
 * the colleague's phones, emails and addresses.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ms.engage.Engage;
import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.ContactIntentBuilder;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;

import unnamed.ItemListException;
import unnamed.MenuNode;

final class ProfileMenuItemClickListener implements AdapterView.OnItemClickListener {
    final ColleagueProfileView owner;

    private ProfileMenuItemClickListener(ColleagueProfileView view) {
        owner = view;
    }

    /**
     * The byte argument is ignored. This package-visible constructor only forwards to the private
     * one, so classes in the package can create the listener.
     */
    ProfileMenuItemClickListener(ColleagueProfileView view, byte by) {
        this(view);
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int n, long l) {
        // Only clicks from the list with id profile_menu_list are handled. Items of any other
        // adapter view do nothing, and so does a tag that matches none of the menu ids.
        if (adapterView.getId() == ViewIds2.profile_menu_list) {
            // The row view's tag must be an Integer holding the label's string id, or the cast
            // throws.
            int n5 = (Integer) view.getTag();
            if (n5 == StringIds.menu_send_message) {
                this.owner.actionPopup.dismiss();
                // When fromChat is set, the screen marks launchingOther and finishes instead of
                // opening a new conversation.
                if (this.owner.fromChat) {
                    this.owner.launchingOther = true;
                    this.owner.finish();
                } else {
                    this.owner.openConversation();
                }
            } else if (n5 == StringIds.menu_email) {
                this.owner.actionPopup.dismiss();
                this.owner.sendEmail();
            } else if (n5 == StringIds.menu_video_call) {
                this.owner.actionPopup.dismiss();
                // In restricted mode the popup still closes, but only a short toast is shown and
                // no direct message screen opens.
                if (Engage.isRestrictedMode) {
                    Toast.makeText((Context) this.owner.activityRef.get(), (CharSequence) this.owner.getString(StringIds.feature_unavailable), Toast.LENGTH_SHORT).show();
                } else {
                    this.owner.openDirectMessage();
                }
            } else if (n5 == StringIds.menu_follow || n5 == StringIds.menu_unfollow) {
                this.owner.actionPopup.dismiss();
                this.owner.toggleFollow();
            } else if (n5 == StringIds.menu_call) {
                this.owner.actionPopup.dismiss();
                // The three chooser branches differ only in their listener. Each lists
                // owner.options under the choose_number title and passes the tapped index to
                // dialPhoneAt, sendSmsTo or openMapAt.
                AlertDialog.Builder buildersupport = new AlertDialog.Builder((Context) this.owner.activityRef.get(), EngageResourceIdsPrimary.dialog_theme);
                buildersupport.setTitle((CharSequence) this.owner.getString(StringIds.choose_number)).setItems(this.owner.options, (DialogInterface.OnClickListener) new PhoneNumberDialogListener(this)).create().show();
            } else if (n5 == StringIds.menu_text_message) {
                this.owner.actionPopup.dismiss();
                AlertDialog.Builder buildersupport = new AlertDialog.Builder((Context) this.owner.activityRef.get(), EngageResourceIdsPrimary.dialog_theme);
                buildersupport.setTitle((CharSequence) this.owner.getString(StringIds.choose_number)).setItems(this.owner.options, (DialogInterface.OnClickListener) new MobileNumberDialogListener(this)).create().show();
            } else if (n5 == StringIds.menu_address) {
                this.owner.actionPopup.dismiss();
                AlertDialog.Builder buildersupport = new AlertDialog.Builder((Context) this.owner.activityRef.get(), EngageResourceIdsPrimary.dialog_theme);
                buildersupport.setTitle((CharSequence) this.owner.getString(StringIds.choose_number)).setItems(this.owner.options, (DialogInterface.OnClickListener) new AddressTypeDialogListener(this)).create().show();
            } else if (n5 == StringIds.menu_cancel) {
                this.owner.actionPopup.dismiss();
            } else if (n5 == StringIds.menu_copy_link) {
                this.owner.actionPopup.dismiss();
                // With no colleague or no id, the popup closes and nothing is copied or shown.
                if (owner.colleague != null && owner.colleague.felixId != null) {
                    // The link ends with /mlink/user/ and the Base64 of the shown user's id, on one
                    // line. For example, "42" encodes as "NDI=".
                    Utility.copyToClipboard("https://" + Engage.companyDomain + "." + Engage.baseDomain + "/mlink/user/" + Base64.encodeToString(owner.colleague.felixId.getBytes(), Base64.NO_WRAP), (Context) this.owner.activityRef.get());
                    Toast.makeText((Context) this.owner.activityRef.get(), (CharSequence) this.owner.getString(StringIds.link_copied), Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (n5 == StringIds.menu_add_to_contacts) {
                // This branch reads owner.colleague without a null check, so the row must only be
                // offered once the colleague is loaded.
                String fullName = this.owner.colleague.firstName + " " + this.owner.colleague.lastName;
                ArrayList<MenuNode> arrayList = this.owner.colleague.getPhones();
                ArrayList<MenuNode> arrayList2 = this.owner.colleague.getEmails();
                ContactIntentBuilder contactIntentBuilder = new ContactIntentBuilder(fullName);
                // Type codes follow ContactsContract: 17 work mobile, 4 work fax, 3 work
                for (int i = 0; i < arrayList.size(); ++i) {
                    MenuNode menuNode = arrayList.get(i);
                    // Subtitles other than the two matched below keep the default 3. The number is
                    // trimmed before it is added.
                    int phoneType = 3;
                    switch (menuNode.subtitle) {
                        case "work_mobile":
                            phoneType = 17;
                            break;
                        case "work_fax":
                            phoneType = 4;
                            break;
                        default:
                            break;
                    }
                    contactIntentBuilder.addPhone(menuNode.title.trim(), phoneType);
                }
                for (int j = 0; j < arrayList2.size(); ++j) {
                    MenuNode menuNode = arrayList2.get(j);
                    // An entry whose subtitle is exactly email_id gets type 2, and every other
                    // email gets 3.
                    int emailType = menuNode.subtitle.equals("email_id") ? 2 : 3;
                    contactIntentBuilder.addEmail(menuNode.title, emailType);
                }
                // Below Android M, each address is added as one formatted string. From M on, each
                // address group is split into street, city, state, zip and country fields.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    ArrayList<MenuNode> arrayList3 = this.owner.colleague.getFormattedAddresses();
                    for (int j = 0; j < arrayList3.size(); ++j) {
                        MenuNode menuNode = arrayList3.get(j);
                        int addressType;
                        // Home and Other give type 1. Work and any other label give 2.
                        switch (menuNode.subtitle) {
                            case "Home":
                            case "Other":
                                addressType = 1;
                                break;
                            default:
                                addressType = 2;
                                break;
                        }
                        contactIntentBuilder.addPostalAddress(menuNode.title, addressType);
                    }
                } else {
                    // A null group list, or a group with null items, adds no address.
                    ArrayList<ItemListException> arrayList4 = this.owner.colleague.getAddressGroups();
                    if (arrayList4 != null) {
                        for (int i = 0; i < arrayList4.size(); ++i) {
                            ArrayList<MenuNode> arrayList5 = arrayList4.get(i).items;
                            if (arrayList5 != null) {
                                String country = "";
                                // The type starts at 2 and changes only when an address_type entry
                                // says Home or Other (1) or Work (2). An unknown label leaves the
                                // last value.
                                int n4 = 2;
                                String zip = "";
                                String state = "";
                                String city = "";
                                String street = "";
                                for (int j = 0; j < arrayList5.size(); ++j) {
                                    MenuNode menuNode5 = arrayList5.get(j);
                                    // The address_type id is matched ignoring case, while the
                                    // field ids below must match exactly.
                                    if (menuNode5.id.equalsIgnoreCase("address_type")) {
                                        switch (menuNode5.title) {
                                            case "Home":
                                            case "Other":
                                                n4 = 1;
                                                break;
                                            case "Work":
                                                n4 = 2;
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                    // address_line_2 is appended to street after a space, so it
                                    // must come after address_line_1, which would otherwise
                                    // overwrite it. For example, "12 Main St" then "Suite 4" gives
                                    // "12 Main St Suite 4".
                                    if (menuNode5.id.equals("address_line_1")) {
                                        street = menuNode5.title;
                                    } else if (menuNode5.id.equals("address_line_2")) {
                                        street = street + " " + menuNode5.title;
                                    } else if (menuNode5.id.equals("city")) {
                                        city = menuNode5.title;
                                    } else if (menuNode5.id.equals("state")) {
                                        // The state is looked up with the title of the group's
                                        // item at index 6 as its second key. A group with a state
                                        // entry must therefore hold at least seven items.
                                        state = Utility.lookupPairValue(menuNode5.title, arrayList5.get(6).title);
                                    } else if (menuNode5.id.equals("zip")) {
                                        zip = menuNode5.title;
                                    } else if (menuNode5.id.equals("country")) {
                                        country = Utility.getLabelForKey(menuNode5.title);
                                    }
                                }
                                // One postal address is added per group even when none of its ids
                                // matched; its fields are then empty strings.
                                contactIntentBuilder.addPostalAddressDetails(street, city, state, zip, country, n4);
                            }
                        }
                    }
                }
                Intent contactIntent = contactIntentBuilder.build();
                // The job title extra is added only when it is non-empty.
                if (this.owner.colleague.jobTitle != null && !this.owner.colleague.jobTitle.isEmpty()) {
                    contactIntent.putExtra("job_title", this.owner.colleague.jobTitle);
                }
                this.owner.launchingOther = true;
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                // application context, not from an activity.
                contactIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.owner.getApplicationContext().startActivity(contactIntent);
                this.owner.actionPopup.dismiss();
            } else if (n5 == StringIds.menu_share_profile) {
                // Share profile calls shareContact first, then closes the popup.
                this.owner.shareContact();
                this.owner.actionPopup.dismiss();
            }
        }
    }
}
