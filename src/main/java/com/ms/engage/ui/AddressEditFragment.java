/*
 * Builds an editable card for each address section of the host EditProfileScreen's profile entry,
 * and turns the cards back into JSON object strings. onStart copies the section list from
 * profileEntry.errors and keeps its first section as the template for new cards. It fills the
 * container once per created view, and the toolbar add action appends a blank card built from a
 * title-less copy of that template. Text, picker and switch listeners are attached per field, and
 * the inherited textChanged flag is raised when a card is added or a default value is filled in.
 * collectAddressJson reads every card by child position rather than through sections, validates
 * required and dependent fields, and rebuilds resultSections from what it read. Country and state
 * are shown as labels but stored and sent as keys, converted through Utility lookups and the state
 * field's view tag.
 */
package com.ms.engage.ui;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;

import unnamed.ItemListException;
import unnamed.MenuNode;

/**
 * Fragment for editing the list of addresses in the profile edit screen.
 * Builds one address card per section, with the fields
 *   address_type, address_line_1, address_line_2, city, state, zip, country
 * and a primary-address switch.
 */
public class AddressEditFragment extends TextEditFragment implements View.OnClickListener {

    public static String TAG = "or";
    View rootView;
    /**
     * Holds one inflated address card per address, in display order. collectAddressJson,
     * uncheckPrimaryAddress and the add action all work on its children, so the views here, not
     * sections, decide what gets saved.
     */
    LinearLayout addressContainer;
    /**
     * Number of cards last built or read: addAddressCards sets it to sections.size() and
     * collectAddressJson to the container's child count.
     */
    int cardCount;
    /**
     * Shallow copy of the profile entry's section list, refilled on each onStart. The item objects
     * are shared with the profile entry, so writes to item.title here also reach it.
     */
    ArrayList<ItemListException> sections = new ArrayList<>();
    /**
     * First section of the list when that entry is non-null, cloned by copyTemplateSection for new
     * cards and for collectAddressJson. It stays null when the list has always been empty, and
     * then every copy has no items.
     */
    ItemListException templateSection;
    /**
     * Filled by collectAddressJson with one detached item list per saved card, or with one blank
     * template copy when no card qualified.
     */
    public ArrayList<ItemListException> resultSections = new ArrayList<>();
    /**
     * Cached host activity, set lazily by getEditProfileScreen.
     */
    private EditProfileScreen editProfileScreen;
    /**
     * Country key used for state label lookups while a card is built. addAddressCards resets it to
     * empty for each card and sets it from the country item's title.
     */
    String countryCode = "";
    /**
     * Position of the state item inside the item list of the card last built, or -1 before any
     * card is built. setupStateField uses it together with sectionIndex.
     */
    int stateIndex = -1;
    /**
     * Index into sections of the card last built by addAddressCards, or -1 before any card is
     * built.
     */
    int sectionIndex = -1;
    // Set once the profile's cards are in the current view's container.
    boolean cardsAdded;

    /**
     * Inflates a fresh list layout and clears cardsAdded, because the new container starts empty
     * and onStart must fill it again even if cards were added to an earlier view. It also hides
     * the footer. When the host is an EditProfileScreen, it replaces the toolbar actions with a
     * single add button whose clicks come back to onClick.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(ResourceIds.fragment_edit_list, container, false);
        // Cards are inserted into this container, so the layout must provide list_container as a
        // LinearLayout.
        addressContainer = (LinearLayout) rootView.findViewById(ViewIds2.list_container);
        cardsAdded = false;
        rootView.findViewById(ViewIds2.footer_view).setVisibility(View.GONE);

        // getEditProfileScreen also caches the activity in editProfileScreen, which the following
        // lines use directly.
        if (getEditProfileScreen() != null) {
            editProfileScreen.toolbarManager.clearActions();
            // This fragment is the click listener, so the add button is handled in onClick, which
            // checks the clicked view's Integer tag against ViewIds.ic_add.
            editProfileScreen.toolbarManager.addActionButton(ViewIds.ic_add, ViewIds.ic_add, this);
            editProfileScreen.toolbarManager.setTitle(getString(StringIds.addresses), editProfileScreen);
        }

        return rootView;
    }

    /**
     * Refreshes sections from the host's profile entry on every start, but builds cards only once
     * per view. After a stop and restart with the same view, the existing cards and any edits in
     * them are kept and not duplicated.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Requires a host EditProfileScreen with a profileEntry; a null host or entry throws here.
        sections = new ArrayList<>(getEditProfileScreen().profileEntry.errors);
        // The template keeps its previous value when the list is empty or starts with null.
        if (sections.size() > 0 && sections.get(0) != null) {
            templateSection = sections.get(0);
        }
        if (!cardsAdded) {
            addAddressCards();
            cardsAdded = true;
        }
    }

    /**
     * Returns the index of the first section whose primary-address item has the title "1", or -1
     * when none does or sections is null. Example: sections whose primary items read "", "1", "1"
     * give 1.
     */
    private int findPrimarySectionIndex() {
        if (sections != null) {
            int size = sections.size();
            for (int i = 0; i < size; i++) {
                ItemListException section = sections.get(i);
                for (int j = 0; j < section.items.size(); j++) {
                    MenuNode item = section.items.get(j);
                    if (item.id.equals(PrefKeys.PRIMARY_ADDRESS) && item.title.equals("1")) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Inflates one card per section in list order and fills each field from the item with the
     * matching id, compared ignoring case. Items with other ids are ignored, and their views keep
     * the layout's defaults. Each card is inserted at its own index, so the container's order
     * matches sections. sectionIndex and stateIndex are left at the values of the last card built.
     */
    private void addAddressCards() {
        cardCount = sections.size();
        for (int i = 0; i < cardCount; i++) {
            // Recorded for setupStateField, which reads sections through this index.
            sectionIndex = i;
            ItemListException section = sections.get(i);
            CardView card = (CardView) LayoutInflater.from(getContext()).inflate(ResourceIds.address_card, null, false);

            // Reset per card so one card's country never carries into the next card's state
            // lookup.
            countryCode = "";
            stateIndex = -1;
            for (int j = 0; j < section.items.size(); j++) {
                MenuNode item = section.items.get(j);
                String subId = item.id;

                if (subId.equalsIgnoreCase("address_type")) {
                    TextInputLayout wrapper = (TextInputLayout) card.findViewById(ViewIds2.address_type_layout);
                    // The hint is the item's subtitle; an enabled item gets a red asterisk, the
                    // same flag collectAddressJson uses to demand a value.
                    wrapper.setHint(Html.fromHtml(item.subtitle + (item.enabled ? " <span style=\"color:red;\">*</span>" : "")));
                    if (!TextUtils.isEmpty(item.title)) {
                        wrapper.getEditText().setText(item.title);
                    } else {
                        // An empty type is filled with "Home" in the shared item and marks the
                        // form as changed, so a profile loaded without a type already counts as
                        // edited.
                        this.textChanged = true;
                        item.title = "Home";
                        wrapper.getEditText().setText(item.title);
                    }
                    wrapper.getEditText().setCompoundDrawablesWithIntrinsicBounds(0, 0, ViewIds.ic_dropdown, 0);
                    wrapper.getEditText().addTextChangedListener(textWatcher);
                    wrapper.setEnabled(item.visible);
                    // The field is not focusable, so a tap reaches the click listener set next
                    // instead of opening the keyboard.
                    wrapper.getEditText().setFocusable(false);
                    wrapper.getEditText().setOnClickListener(new FieldPickerClickListener(this, item, wrapper));
                    wrapper.setVisibility(View.VISIBLE);
                } else if (subId.equalsIgnoreCase("address_line_1")) {
                    TextInputLayout wrapper = (TextInputLayout) card.findViewById(ViewIds2.address_line_1_layout);
                    wrapper.setHint(Html.fromHtml(item.subtitle + (item.enabled ? " <span style=\"color:red;\">*</span>" : "")));
                    if (!TextUtils.isEmpty(item.title)) {
                        wrapper.getEditText().setText(item.title);
                    }
                    wrapper.getEditText().addTextChangedListener(textWatcher);
                    wrapper.setVisibility(View.VISIBLE);
                } else if (subId.equalsIgnoreCase("address_line_2")) {
                    TextInputLayout wrapper = (TextInputLayout) card.findViewById(ViewIds2.address_line_2_layout);
                    wrapper.setHint(Html.fromHtml(item.subtitle + (item.enabled ? " <span style=\"color:red;\">*</span>" : "")));
                    if (!TextUtils.isEmpty(item.title)) {
                        wrapper.getEditText().setText(item.title);
                    }
                    wrapper.getEditText().addTextChangedListener(textWatcher);
                    wrapper.setVisibility(View.VISIBLE);
                } else if (subId.equalsIgnoreCase("city")) {
                    TextInputLayout wrapper = (TextInputLayout) card.findViewById(ViewIds2.city_layout);
                    wrapper.setHint(Html.fromHtml(item.subtitle + (item.enabled ? " <span style=\"color:red;\">*</span>" : "")));
                    if (!TextUtils.isEmpty(item.title)) {
                        wrapper.getEditText().setText(item.title);
                    }
                    wrapper.getEditText().addTextChangedListener(textWatcher);
                    wrapper.setVisibility(View.VISIBLE);
                } else if (subId.equalsIgnoreCase("state")) {
                    // Remembered for setupStateField.
                    stateIndex = j;
                    TextInputLayout wrapper = (TextInputLayout) card.findViewById(ViewIds2.state_layout);
                    wrapper.setHint(Html.fromHtml(item.subtitle + (item.enabled ? " <span style=\"color:red;\">*</span>" : "")));
                    // When the country item came before state, countryCode is already set from it.
                    // Otherwise the key is taken from the item at index 6 of the section, so the
                    // section must hold at least seven items here.
                    if (TextUtils.isEmpty(countryCode)) {
                        countryCode = section.items.get(6).title;
                    }
                    if (!TextUtils.isEmpty(item.title)) {
                        // The stored title is a state key. It is shown as the label found for that
                        // key under the country, and the wrapper's tag is set to the key found
                        // back from that label; collectAddressJson later sends that tag instead of
                        // the text.
                        String label = Utility.lookupPairValue(item.title, countryCode);
                        wrapper.getEditText().setText(label);
                        wrapper.setTag(findKeyForValue(countryCode, label));
                    }
                    wrapper.getEditText().setCompoundDrawablesWithIntrinsicBounds(0, 0, ViewIds.ic_dropdown, 0);
                    wrapper.getEditText().addTextChangedListener(textWatcher);
                    // setEnabled follows visible, not enabled; enabled only drives the asterisk
                    // and the required check.
                    wrapper.setEnabled(item.visible);
                    wrapper.getEditText().setFocusable(false);
                    wrapper.getEditText().setOnClickListener(new ListPickerClickListener(this, item, card, wrapper));
                    wrapper.setVisibility(View.VISIBLE);
                } else if (subId.equalsIgnoreCase("zip")) {
                    TextInputLayout wrapper = (TextInputLayout) card.findViewById(ViewIds2.zip_layout);
                    wrapper.setHint(Html.fromHtml(item.subtitle + (item.enabled ? " <span style=\"color:red;\">*</span>" : "")));
                    if (!TextUtils.isEmpty(item.title)) {
                        wrapper.getEditText().setText(item.title);
                    }
                    wrapper.getEditText().addTextChangedListener(textWatcher);
                    wrapper.setVisibility(View.VISIBLE);
                } else if (subId.equalsIgnoreCase("country")) {
                    TextInputLayout wrapper = (TextInputLayout) card.findViewById(ViewIds2.country_layout);
                    wrapper.setHint(Html.fromHtml(item.subtitle + (item.enabled ? " <span style=\"color:red;\">*</span>" : "")));
                    if (!TextUtils.isEmpty(item.title)) {
                        // Country titles are keys too: the label is shown, and an empty title
                        // becomes "US" in the shared item, without marking the form changed as the
                        // type default does.
                        wrapper.getEditText().setText(Utility.getLabelForKey(item.title));
                    } else {
                        item.title = "US";
                        wrapper.getEditText().setText(Utility.getLabelForKey(item.title));
                    }
                    wrapper.getEditText().setCompoundDrawablesWithIntrinsicBounds(0, 0, ViewIds.ic_dropdown, 0);
                    wrapper.getEditText().addTextChangedListener(textWatcher);
                    wrapper.setEnabled(item.visible);
                    wrapper.getEditText().setFocusable(false);
                    // Set after the default is applied, so a state item later in the list looks up
                    // labels under this country.
                    countryCode = item.title;
                    wrapper.getEditText().setOnClickListener(new CategoryPickerClickListener(this, item, wrapper, card));
                    wrapper.setVisibility(View.VISIBLE);
                } else if (subId.equalsIgnoreCase("primary_address")) {
                    SwitchCompat toggle = (SwitchCompat) card.findViewById(ViewIds2.primary_address_switch);
                    // Only the exact title "1" turns the switch on; anything else, including
                    // empty, leaves it off.
                    if (!TextUtils.isEmpty(item.title) && item.title.equals("1")) {
                        toggle.setChecked(true);
                    } else {
                        toggle.setChecked(false);
                    }
                    toggle.setOnCheckedChangeListener(new ToggleCheckedListener(this, item, toggle));
                }
            }
            // Cards built here get their index as view tag, while cards added later get none.
            setupCardActions(card, addressContainer, i);
            addressContainer.addView(card, i);
        }
    }

    /**
     * Finds the key for a display label in the string Utility.getGroupLabel returns for
     * countryKey. That string is split on "|", and the first non-empty entry containing
     * displayValue returns its text before the first ":". No string or no match gives "". Example:
     * "K1:Alpha|K2:Beta" with "Beta" returns "K2". Matching is by substring, so an empty
     * displayValue matches the first non-empty entry.
     */
    static String findKeyForValue(String countryKey, String displayValue) {
        String pairValue = Utility.getGroupLabel(countryKey);
        String[] entries = new String[0];
        if (!TextUtils.isEmpty(pairValue)) {
            entries = pairValue.split("\\|");
        }
        for (int i = 0; i < entries.length; i++) {
            if (!TextUtils.isEmpty(entries[i]) && entries[i].contains(displayValue)) {
                return entries[i].split(":")[0];
            }
        }
        return "";
    }

    /**
     * Resets a card's state field for a new country. The state item's title is cleared first, so
     * the shown label is whatever lookupPairValue gives for an empty key under countryValue, and
     * the tag is set from that label. The item is chosen through sectionIndex and stateIndex, not
     * through card, so both must be in range for sections when this runs.
     */
    void setupStateField(String countryValue, View card) {
        MenuNode stateItem = sections.get(sectionIndex).items.get(stateIndex);
        stateItem.title = "";
        TextInputLayout wrapper = (TextInputLayout) card.findViewById(ViewIds2.state_layout);
        wrapper.setHint(Html.fromHtml(stateItem.subtitle + (stateItem.enabled ? " <span style=\"color:red;\">*</span>" : "")));
        if (!countryValue.isEmpty()) {
            String label = Utility.lookupPairValue(stateItem.title, countryValue);
            wrapper.getEditText().setText(label);
            wrapper.setTag(findKeyForValue(countryValue, label));
        } else {
            wrapper.getEditText().setText(stateItem.title);
        }
        wrapper.getEditText().setCompoundDrawablesWithIntrinsicBounds(0, 0, ViewIds.ic_dropdown, 0);
        wrapper.getEditText().addTextChangedListener(textWatcher);
        wrapper.setEnabled(stateItem.visible);
        wrapper.getEditText().setFocusable(false);
        // The click listener is replaced by one bound to the state item chosen above.
        wrapper.getEditText().setOnClickListener(new FieldOptionsPickerClickListener(this, stateItem, wrapper));
        wrapper.setVisibility(View.VISIBLE);
    }

    /**
     * Turns off the switch on every card in the container. setChecked notifies a switch's listener
     * only when its state actually changes, so only the listeners of cards that were on run.
     */
    void uncheckPrimaryAddress() {
        for (int i = 0; i < addressContainer.getChildCount(); i++) {
            View card = addressContainer.getChildAt(i);
            SwitchCompat toggle = (SwitchCompat) card.findViewById(ViewIds2.primary_address_switch);
            toggle.setChecked(false);
        }
    }

    /**
     * Tags the card with its index unless index is -1, and binds the remove button to a listener
     * that is given both the container and the card.
     */
    private void setupCardActions(CardView card, LinearLayout container, int index) {
        if (index != -1) {
            card.setTag(Integer.valueOf(index));
        }
        card.findViewById(ViewIds2.remove_address).setOnClickListener(new RemoveViewClickListener(this, container, card));
    }

    /**
     * Casts the host activity on first use and caches it. A host of another type throws
     * ClassCastException, and before attachment getActivity() is null, so null is returned and
     * nothing is cached.
     */
    private EditProfileScreen getEditProfileScreen() {
        if (editProfileScreen == null) {
            editProfileScreen = (EditProfileScreen) getActivity();
        }
        return editProfileScreen;
    }

    /**
     * Serializes the address cards into JSON object strings and updates resultSections.
     * Returns null if validation fails, otherwise a list with one JSON object string
     * per card that has at least one non-blank field.
     */
    public final ArrayList<String> collectAddressJson() {
        // Each field's part has the form "id": {"value":"text"} with both id and text passed
        // through Utility.escapeHtml. A card's parts are joined in the fixed order type, first
        // line, second line, city, state, zip, country, primary, whatever order the template lists
        // them in.
        ArrayList<String> jsonList = new ArrayList<>();
        cardCount = addressContainer.getChildCount();
        // Cleared on every call, so entries from an earlier call never mix with this one.
        resultSections.clear();

        for (int i = 0; i < cardCount; i++) {
            // A part stays empty when the template has no item with that id, and is then left out
            // of the object.
            String typeJson = "";
            String primaryJson = "";
            String address1Json = "";
            String address2Json = "";
            String cityJson = "";
            String stateJson = "";
            String zipJson = "";
            String countryJson = "";
            boolean hasAnyValue = false;

            // Every card is read through fresh items copied from the template's item list, not
            // through its own section. The template's item order therefore decides which fields
            // are checked and serialized, and in what order.
            ItemListException section = copyTemplateSection();
            CardView card = (CardView) addressContainer.getChildAt(i);
            // Fields are found by position: the card's first child must be a RelativeLayout whose
            // second child is a LinearLayout holding type, first line, second line, city, state,
            // zip and country at indexes 0 to 6. Changing the order in the address_card layout
            // changes which field every read below gets.
            RelativeLayout cardType = (RelativeLayout) card.getChildAt(0);
            LinearLayout cardContent = (LinearLayout) cardType.getChildAt(1);

            for (MenuNode item : section.items) {
                if (item.id.equalsIgnoreCase("primary_address")) {
                    // The switch is the only field found by id rather than by position.
                    SwitchCompat toggle = (SwitchCompat) addressContainer.getChildAt(i).findViewById(ViewIds2.primary_address_switch);
                    String value = "";
                    // The flag is "1" when the switch is on and empty when it is off. It never
                    // sets hasAnyValue.
                    if (toggle.isChecked()) {
                        value = "1";
                        item.title = "1";
                    } else {
                        item.title = "";
                    }
                    primaryJson = " \"" + Utility.escapeHtml(item.id) + "\": {\"value\":\"" + Utility.escapeHtml(value) + "\"}";

                } else if (item.id.equalsIgnoreCase("address_type")) {
                    TextInputLayout typeWrapper = (TextInputLayout) cardContent.getChildAt(0);
                    String value = typeWrapper.getEditText().getText().toString();
                    // Enabled items are required: an empty field shows the field_required toast
                    // with the item's subtitle and stops the whole collection at this card.
                    if (TextUtils.isEmpty(value) && item.enabled) {
                        Toast.makeText(getContext(), getString(StringIds.field_required, item.subtitle), Toast.LENGTH_SHORT).show();
                        typeWrapper.requestFocus();
                        // null means a check failed after showing a toast and moving focus.
                        // resultSections then holds only the cards read before this one.
                        return null;
                    }
                    item.title = value;
                    if (!value.trim().isEmpty()) hasAnyValue = true;
                    // item.title takes the text as typed, and the snapshot stored in
                    // resultSections carries that text.
                    typeJson = " \"" + Utility.escapeHtml(item.id) + "\": {\"value\":\"" + Utility.escapeHtml(value) + "\"}";

                } else if (item.id.equalsIgnoreCase("address_line_1")) {
                    TextInputLayout wrapper = (TextInputLayout) cardContent.getChildAt(1);
                    String value = wrapper.getEditText().getText().toString();
                    if (TextUtils.isEmpty(value) && item.enabled) {
                        Toast.makeText(getContext(), getString(StringIds.field_required, item.subtitle), Toast.LENGTH_SHORT).show();
                        wrapper.requestFocus();
                        return null;
                    }
                    // The first line may not be empty even when its item is not enabled. With an
                    // address_line_1 item in the template, any card that passes has a first line,
                    // so hasAnyValue is set unless that line is only spaces.
                    if (TextUtils.isEmpty(value)) {
                        Toast.makeText(getContext(), getString(StringIds.field_cannot_be_empty, item.subtitle), Toast.LENGTH_SHORT).show();
                        wrapper.requestFocus();
                        return null;
                    }
                    item.title = value;
                    if (!value.trim().isEmpty()) hasAnyValue = true;
                    address1Json = " \"" + Utility.escapeHtml(item.id) + "\": {\"value\":\"" + Utility.escapeHtml(value) + "\"}";

                } else if (item.id.equalsIgnoreCase("address_line_2")) {
                    TextInputLayout wrapper = (TextInputLayout) cardContent.getChildAt(2);
                    String value = wrapper.getEditText().getText().toString();
                    if (TextUtils.isEmpty(value) && item.enabled) {
                        Toast.makeText(getContext(), getString(StringIds.field_required, item.subtitle), Toast.LENGTH_SHORT).show();
                        wrapper.requestFocus();
                        return null;
                    }
                    item.title = value;
                    if (!value.trim().isEmpty()) hasAnyValue = true;
                    address2Json = " \"" + Utility.escapeHtml(item.id) + "\": {\"value\":\"" + Utility.escapeHtml(value) + "\"}";

                } else if (item.id.equalsIgnoreCase("city")) {
                    TextInputLayout wrapper = (TextInputLayout) cardContent.getChildAt(3);
                    String value = wrapper.getEditText().getText().toString();
                    if (TextUtils.isEmpty(value) && item.enabled) {
                        Toast.makeText(getContext(), getString(StringIds.field_required, item.subtitle), Toast.LENGTH_SHORT).show();
                        wrapper.requestFocus();
                        return null;
                    }
                    // City becomes required whenever the first line has text. That line is re-read
                    // from its view, not from the item, so the check holds whichever of the two
                    // the template lists first.
                    String addr1Value = ((TextInputLayout) cardContent.getChildAt(1)).getEditText().getText().toString();
                    if (!TextUtils.isEmpty(addr1Value) && TextUtils.isEmpty(value)) {
                        Toast.makeText(getContext(), getString(StringIds.field_cannot_be_empty, item.subtitle), Toast.LENGTH_SHORT).show();
                        wrapper.requestFocus();
                        return null;
                    }
                    item.title = value;
                    if (!value.trim().isEmpty()) hasAnyValue = true;
                    cityJson = " \"" + Utility.escapeHtml(item.id) + "\": {\"value\":\"" + Utility.escapeHtml(value) + "\"}";

                } else if (item.id.equalsIgnoreCase("state")) {
                    TextInputLayout wrapper = (TextInputLayout) cardContent.getChildAt(4);
                    String value = wrapper.getEditText().getText().toString();
                    // The state key comes from the view tag, not from the shown text; an untagged
                    // field gives an empty key.
                    String stateKey = (String) wrapper.getTag();
                    if (stateKey == null) stateKey = "";
                    // The country is read from its field as a label and turned back into a key for
                    // the lookup.
                    String countryValue = ((TextInputLayout) cardContent.getChildAt(6)).getEditText().getText().toString();
                    String stateLookup = Utility.lookupPairValue(stateKey, Utility.findKeyByValue(countryValue));
                    // An empty lookup result skips both checks below. A state value is therefore
                    // enforced only when the current key maps to a label for the chosen country.
                    if (stateLookup.isEmpty()) {
                        item.title = stateKey;
                        if (!value.trim().isEmpty()) hasAnyValue = true;
                        stateJson = " \"" + Utility.escapeHtml(item.id) + "\": {\"value\":\"" + Utility.escapeHtml(stateKey) + "\"}";
                    } else {
                        if (TextUtils.isEmpty(value) && item.enabled) {
                            Toast.makeText(getContext(), getString(StringIds.field_required, item.subtitle), Toast.LENGTH_SHORT).show();
                            wrapper.requestFocus();
                            return null;
                        }
                        String addr1Value = ((TextInputLayout) cardContent.getChildAt(1)).getEditText().getText().toString();
                        // The first-line dependency is waived when the country label reads "United
                        // Kingdom", compared ignoring case; the required check above still
                        // applies.
                        if (!countryValue.equalsIgnoreCase("United Kingdom") && !TextUtils.isEmpty(addr1Value) && TextUtils.isEmpty(value)) {
                            Toast.makeText(getContext(), getString(StringIds.field_cannot_be_empty, item.subtitle), Toast.LENGTH_SHORT).show();
                            wrapper.requestFocus();
                            return null;
                        }
                        // Both branches store and send the key, never the label text.
                        item.title = stateKey;
                        if (!value.trim().isEmpty()) hasAnyValue = true;
                        stateJson = " \"" + Utility.escapeHtml(item.id) + "\": {\"value\":\"" + Utility.escapeHtml(stateKey) + "\"}";
                    }

                } else if (item.id.equalsIgnoreCase("zip")) {
                    TextInputLayout wrapper = (TextInputLayout) cardContent.getChildAt(5);
                    String value = wrapper.getEditText().getText().toString();
                    if (TextUtils.isEmpty(value) && item.enabled) {
                        Toast.makeText(getContext(), getString(StringIds.field_required, item.subtitle), Toast.LENGTH_SHORT).show();
                        wrapper.requestFocus();
                        return null;
                    }
                    String addr1Value = ((TextInputLayout) cardContent.getChildAt(1)).getEditText().getText().toString();
                    if (!TextUtils.isEmpty(addr1Value) && TextUtils.isEmpty(value)) {
                        Toast.makeText(getContext(), getString(StringIds.field_cannot_be_empty, item.subtitle), Toast.LENGTH_SHORT).show();
                        wrapper.requestFocus();
                        return null;
                    }
                    item.title = value;
                    if (!value.trim().isEmpty()) hasAnyValue = true;
                    zipJson = " \"" + Utility.escapeHtml(item.id) + "\": {\"value\":\"" + Utility.escapeHtml(value) + "\"}";

                } else if (item.id.equalsIgnoreCase("country")) {
                    TextInputLayout wrapper = (TextInputLayout) cardContent.getChildAt(6);
                    String value = wrapper.getEditText().getText().toString();
                    if (TextUtils.isEmpty(value) && item.enabled) {
                        Toast.makeText(getContext(), getString(StringIds.field_required, item.subtitle), Toast.LENGTH_SHORT).show();
                        wrapper.requestFocus();
                        return null;
                    }
                    String addr1Value = ((TextInputLayout) cardContent.getChildAt(1)).getEditText().getText().toString();
                    if (!TextUtils.isEmpty(addr1Value) && TextUtils.isEmpty(value)) {
                        Toast.makeText(getContext(), getString(StringIds.field_cannot_be_empty, item.subtitle), Toast.LENGTH_SHORT).show();
                        wrapper.requestFocus();
                        return null;
                    }
                    // The title written here is the key found for the shown label, so it is a key
                    // even though the field shows a label.
                    item.title = Utility.findKeyByValue(value);
                    if (!value.trim().isEmpty()) hasAnyValue = true;
                    countryJson = " \"" + Utility.escapeHtml(item.id) + "\": {\"value\":\"" + Utility.escapeHtml(Utility.findKeyByValue(value)) + "\"}";
                }
            }

            // Cards whose text fields are all blank or only spaces add neither JSON nor a
            // resultSections entry, and the primary flag alone does not keep a card.
            if (hasAnyValue) {
                ArrayList<String> addressParts = new ArrayList<>();
                if (!typeJson.isEmpty()) addressParts.add(typeJson);
                if (!address1Json.isEmpty()) addressParts.add(address1Json);
                if (!address2Json.isEmpty()) addressParts.add(address2Json);
                if (!cityJson.isEmpty()) addressParts.add(cityJson);
                if (!stateJson.isEmpty()) addressParts.add(stateJson);
                if (!zipJson.isEmpty()) addressParts.add(zipJson);
                if (!countryJson.isEmpty()) addressParts.add(countryJson);
                // The primary part is always added last, without the emptiness check the other
                // parts get.
                addressParts.add(primaryJson);

                // Parts are joined with commas inside braces, e.g. two parts give {a,b}. The list
                // holds one object string per kept card, in container order.
                jsonList.add("{" + TextUtils.join(",", addressParts) + "}");

                // Snapshot of this card's items carrying its values.
                ItemListException copy = new ItemListException();
                for (MenuNode item : section.items) {
                    MenuNode menuNode = new MenuNode(item.id, "");
                    menuNode.subtitle = item.subtitle;
                    menuNode.description = item.description;
                    menuNode.title = item.title;
                    menuNode.enabled = item.enabled;
                    menuNode.url = item.url;
                    menuNode.visible = item.visible;
                    copy.items.add(menuNode);
                }
                resultSections.add(copy);
            }
        }

        // After a successful run resultSections is never empty: with no kept card it holds one
        // blank template copy, which has no items when no template was set.
        if (resultSections.size() == 0) {
            resultSections.add(copyTemplateSection());
        }

        return jsonList;
    }

    /**
     * Handles the toolbar add button: only the two action view ids are accepted, and the view's
     * tag must be an Integer equal to ViewIds.ic_add. It appends a blank card built from a
     * template copy and marks the form changed. The new card's items belong only to its listeners
     * and are not added to sections, so collectAddressJson sees the card only through its views.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds2.toolbar_action || v.getId() == ViewIds2.actionIcon) {
            // A view with one of these ids but no tag throws NullPointerException when its tag is
            // unboxed.
            int tag = ((Integer) v.getTag()).intValue();
            if (tag == ViewIds.ic_add) {
                this.textChanged = true;
                ItemListException section = copyTemplateSection();

                CardView card = (CardView) LayoutInflater.from(getContext()).inflate(ResourceIds.address_card, null, false);
                // Template copies start with empty titles, so type is set to "Home", the text
                // fields start empty, state shows nothing and country always falls back to "US".
                for (int i = 0; i < section.items.size(); i++) {
                    MenuNode item = section.items.get(i);
                    if (item.id.equalsIgnoreCase("address_type")) {
                        TextInputLayout wrapper = (TextInputLayout) card.findViewById(ViewIds2.address_type_layout);
                        wrapper.setHint(Html.fromHtml(item.subtitle + (item.enabled ? " <span style=\"color:red;\">*</span>" : "")));
                        item.title = "Home";
                        wrapper.getEditText().setText(item.title);
                        wrapper.setEnabled(item.visible);
                        wrapper.getEditText().setCompoundDrawablesWithIntrinsicBounds(0, 0, ViewIds.ic_dropdown, 0);
                        wrapper.getEditText().setFocusable(false);
                        wrapper.getEditText().setOnClickListener(new SimpleOptionsPickerClickListener(this, item, wrapper));
                        wrapper.setVisibility(View.VISIBLE);
                    } else if (item.id.equalsIgnoreCase("address_line_1")) {
                        TextInputLayout wrapper = (TextInputLayout) card.findViewById(ViewIds2.address_line_1_layout);
                        wrapper.setHint(Html.fromHtml(item.subtitle + (item.enabled ? " <span style=\"color:red;\">*</span>" : "")));
                        item.title = "";
                        wrapper.setVisibility(View.VISIBLE);
                        // Focus goes to the new card's first line.
                        wrapper.requestFocus();
                    } else if (item.id.equalsIgnoreCase("address_line_2")) {
                        TextInputLayout wrapper = (TextInputLayout) card.findViewById(ViewIds2.address_line_2_layout);
                        wrapper.setHint(Html.fromHtml(item.subtitle + (item.enabled ? " <span style=\"color:red;\">*</span>" : "")));
                        item.title = "";
                        wrapper.setVisibility(View.VISIBLE);
                    } else if (item.id.equalsIgnoreCase("city")) {
                        TextInputLayout wrapper = (TextInputLayout) card.findViewById(ViewIds2.city_layout);
                        wrapper.setHint(Html.fromHtml(item.subtitle + (item.enabled ? " <span style=\"color:red;\">*</span>" : "")));
                        item.title = "";
                        wrapper.setVisibility(View.VISIBLE);
                    } else if (item.id.equalsIgnoreCase("state")) {
                        // Records the state position in this card's own item list; sectionIndex is
                        // left as it was.
                        stateIndex = i;
                        TextInputLayout wrapper = (TextInputLayout) card.findViewById(ViewIds2.state_layout);
                        wrapper.setHint(Html.fromHtml(item.subtitle + (item.enabled ? " <span style=\"color:red;\">*</span>" : "")));
                        if (!TextUtils.isEmpty(item.title)) {
                            wrapper.getEditText().setText(item.title);
                        }
                        wrapper.getEditText().setCompoundDrawablesWithIntrinsicBounds(0, 0, ViewIds.ic_dropdown, 0);
                        wrapper.getEditText().addTextChangedListener(textWatcher);
                        wrapper.setEnabled(item.visible);
                        wrapper.getEditText().setFocusable(false);
                        wrapper.getEditText().setOnClickListener(new FieldOptionsPickerClickListener(this, item, wrapper));
                        wrapper.setVisibility(View.VISIBLE);
                    } else if (item.id.equalsIgnoreCase("zip")) {
                        TextInputLayout wrapper = (TextInputLayout) card.findViewById(ViewIds2.zip_layout);
                        wrapper.setHint(Html.fromHtml(item.subtitle + (item.enabled ? " <span style=\"color:red;\">*</span>" : "")));
                        item.title = "";
                        wrapper.setVisibility(View.VISIBLE);
                    } else if (item.id.equalsIgnoreCase("country")) {
                        TextInputLayout wrapper = (TextInputLayout) card.findViewById(ViewIds2.country_layout);
                        wrapper.setHint(Html.fromHtml(item.subtitle + (item.enabled ? " <span style=\"color:red;\">*</span>" : "")));
                        if (!TextUtils.isEmpty(item.title)) {
                            wrapper.getEditText().setText(Utility.getLabelForKey(item.title));
                        } else {
                            item.title = "US";
                            wrapper.getEditText().setText(Utility.getLabelForKey(item.title));
                        }
                        wrapper.getEditText().setCompoundDrawablesWithIntrinsicBounds(0, 0, ViewIds.ic_dropdown, 0);
                        wrapper.getEditText().addTextChangedListener(textWatcher);
                        wrapper.setEnabled(item.visible);
                        wrapper.getEditText().setFocusable(false);
                        countryCode = item.title;
                        wrapper.getEditText().setOnClickListener(new CategoryDialogClickListener(this, item, wrapper, card));
                        wrapper.setVisibility(View.VISIBLE);
                    } else if (item.id.equalsIgnoreCase("primary_address")) {
                        SwitchCompat toggle = (SwitchCompat) card.findViewById(ViewIds2.primary_address_switch);
                        toggle.setChecked(false);
                        toggle.setOnCheckedChangeListener(new SwitchCheckedListener(this, item, toggle));
                    }
                }
                // -1 leaves the new card untagged.
                setupCardActions(card, addressContainer, -1);
                // Appended after all existing cards.
                addressContainer.addView(card, addressContainer.getChildCount());
            }
        }
    }

    /**
     * Builds and appends the same blank card as the add action in onClick, with the same defaults
     * and listeners, and marks the form changed first.
     */
    private void addNewAddressCard() {
        this.textChanged = true;
        ItemListException section = copyTemplateSection();

        CardView card = (CardView) LayoutInflater.from(getContext()).inflate(ResourceIds.address_card, null, false);
        for (int i = 0; i < section.items.size(); i++) {
            MenuNode item = section.items.get(i);
            if (item.id.equalsIgnoreCase("address_type")) {
                TextInputLayout wrapper = (TextInputLayout) card.findViewById(ViewIds2.address_type_layout);
                wrapper.setHint(Html.fromHtml(item.subtitle + (item.enabled ? " <span style=\"color:red;\">*</span>" : "")));
                item.title = "Home";
                wrapper.getEditText().setText(item.title);
                wrapper.setEnabled(item.visible);
                wrapper.getEditText().setCompoundDrawablesWithIntrinsicBounds(0, 0, ViewIds.ic_dropdown, 0);
                wrapper.getEditText().setFocusable(false);
                wrapper.getEditText().setOnClickListener(new SimpleOptionsPickerClickListener(this, item, wrapper));
                wrapper.setVisibility(View.VISIBLE);
            } else if (item.id.equalsIgnoreCase("address_line_1")) {
                TextInputLayout wrapper = (TextInputLayout) card.findViewById(ViewIds2.address_line_1_layout);
                wrapper.setHint(Html.fromHtml(item.subtitle + (item.enabled ? " <span style=\"color:red;\">*</span>" : "")));
                item.title = "";
                wrapper.setVisibility(View.VISIBLE);
                wrapper.requestFocus();
            } else if (item.id.equalsIgnoreCase("address_line_2")) {
                TextInputLayout wrapper = (TextInputLayout) card.findViewById(ViewIds2.address_line_2_layout);
                wrapper.setHint(Html.fromHtml(item.subtitle + (item.enabled ? " <span style=\"color:red;\">*</span>" : "")));
                item.title = "";
                wrapper.setVisibility(View.VISIBLE);
            } else if (item.id.equalsIgnoreCase("city")) {
                TextInputLayout wrapper = (TextInputLayout) card.findViewById(ViewIds2.city_layout);
                wrapper.setHint(Html.fromHtml(item.subtitle + (item.enabled ? " <span style=\"color:red;\">*</span>" : "")));
                item.title = "";
                wrapper.setVisibility(View.VISIBLE);
            } else if (item.id.equalsIgnoreCase("state")) {
                stateIndex = i;
                TextInputLayout wrapper = (TextInputLayout) card.findViewById(ViewIds2.state_layout);
                wrapper.setHint(Html.fromHtml(item.subtitle + (item.enabled ? " <span style=\"color:red;\">*</span>" : "")));
                if (!TextUtils.isEmpty(item.title)) {
                    wrapper.getEditText().setText(item.title);
                }
                wrapper.getEditText().setCompoundDrawablesWithIntrinsicBounds(0, 0, ViewIds.ic_dropdown, 0);
                wrapper.getEditText().addTextChangedListener(textWatcher);
                wrapper.setEnabled(item.visible);
                wrapper.getEditText().setFocusable(false);
                wrapper.getEditText().setOnClickListener(new FieldOptionsPickerClickListener(this, item, wrapper));
                wrapper.setVisibility(View.VISIBLE);
            } else if (item.id.equalsIgnoreCase("zip")) {
                TextInputLayout wrapper = (TextInputLayout) card.findViewById(ViewIds2.zip_layout);
                wrapper.setHint(Html.fromHtml(item.subtitle + (item.enabled ? " <span style=\"color:red;\">*</span>" : "")));
                item.title = "";
                wrapper.setVisibility(View.VISIBLE);
            } else if (item.id.equalsIgnoreCase("country")) {
                TextInputLayout wrapper = (TextInputLayout) card.findViewById(ViewIds2.country_layout);
                wrapper.setHint(Html.fromHtml(item.subtitle + (item.enabled ? " <span style=\"color:red;\">*</span>" : "")));
                if (!TextUtils.isEmpty(item.title)) {
                    wrapper.getEditText().setText(Utility.getLabelForKey(item.title));
                } else {
                    item.title = "US";
                    wrapper.getEditText().setText(Utility.getLabelForKey(item.title));
                }
                wrapper.getEditText().setCompoundDrawablesWithIntrinsicBounds(0, 0, ViewIds.ic_dropdown, 0);
                wrapper.getEditText().addTextChangedListener(textWatcher);
                wrapper.setEnabled(item.visible);
                wrapper.getEditText().setFocusable(false);
                countryCode = item.title;
                wrapper.getEditText().setOnClickListener(new CategoryDialogClickListener(this, item, wrapper, card));
                wrapper.setVisibility(View.VISIBLE);
            } else if (item.id.equalsIgnoreCase("primary_address")) {
                SwitchCompat toggle = (SwitchCompat) card.findViewById(ViewIds2.primary_address_switch);
                toggle.setChecked(false);
                toggle.setOnCheckedChangeListener(new SwitchCheckedListener(this, item, toggle));
            }
        }
        setupCardActions(card, addressContainer, -1);
        addressContainer.addView(card, addressContainer.getChildCount());
    }

    /**
     * Returns a new item list that copies id, subtitle, description, enabled, visible and url from
     * each template item, with every title empty. The copies are new objects, so edits to them
     * never touch the template. With no template the list is empty, and cards or results built
     * from it have no fields.
     */
    @android.support.annotation.NonNull
    private ItemListException copyTemplateSection() {
        ItemListException copy = new ItemListException();
        if (templateSection != null) {
            for (MenuNode item : templateSection.items) {
                MenuNode menuNode = new MenuNode(item.id, "");
                menuNode.subtitle = item.subtitle;
                menuNode.description = item.description;
                menuNode.enabled = item.enabled;
                menuNode.visible = item.visible;
                menuNode.url = item.url;
                menuNode.title = "";
                copy.items.add(menuNode);
            }
        }
        return copy;
    }
}
