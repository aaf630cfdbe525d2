package com.ms.engage.ui;

/**
 * Info tab of ColleagueProfileView: the colleague's details, shown and edited by
 * ColleagueInfoFragment.
 */
public class ProfileInfoFragment extends ColleagueInfoFragment {

    /**
     * The own profile's edit button (ColleagueProfileView's ic_menu_edit action): switches the
     * details between showing and editing, and tells whether they are being edited now, which the
     * button's icon then shows.
     */
    public final boolean isEditing() {
        return toggleMode();
    }
}
