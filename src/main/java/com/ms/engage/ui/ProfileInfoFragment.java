package com.ms.engage.ui;

/**
 * Info tab of ColleagueProfileView: the colleague's details, shown and edited by
 * ColleagueInfoFragment. While the own profile is in edit mode the header is bound for editing.
 */
public class ProfileInfoFragment extends ColleagueInfoFragment {

    /** Whether the details are in edit mode, as toggleMode last set them. */
    private boolean editing;

    @Override
    public boolean toggleMode() {
        editing = super.toggleMode();
        return editing;
    }

    public final boolean isEditing() {
        return editing;
    }
}
