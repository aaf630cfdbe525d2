/*
 * Holds the views of one header row in ColleagueInfoRecyclerAdapter. The constructor looks up
 * every text view and the header and footer layouts once, then sets their starting look. Six of
 * the views are hidden, the row gets top padding and the shadow view is shown. The remaining views
 * keep their inflated visibility, and the adapter fills and shows them.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.TextView;

import unnamed.ChildViewHolderBase;

final class ColleagueHeaderViewHolder extends ChildViewHolderBase {
    final ColleagueInfoRecyclerAdapter owner;
    View headerLayout;
    View footerLayout;
    TextView nameText;
    TextView titleText;
    TextView emailText;
    TextView emailLabelText;
    TextView subtitleText;
    TextView addressText;
    TextView phoneText;
    TextView addressLabelText;
    TextView mobileText;
    TextView workText;
    TextView departmentText;
    TextView locationText;
    TextView extraText;
    TextView extraLabelText;
    TextView statusText;
    TextView actionText;

    /**
     * Every id looked up here must exist in the inflated row. A missing one leaves its field null,
     * and the visibility calls below would then throw.
     */
    public ColleagueHeaderViewHolder(ColleagueInfoRecyclerAdapter adapter, View view) {
        super(view);
        owner = adapter;
        headerLayout = view.findViewById(com.ms.engage.ViewIds2.header_layout);
        footerLayout = view.findViewById(com.ms.engage.ViewIds2.footer_layout);
        nameText = view.findViewById(com.ms.engage.ViewIds2.name_text);
        titleText = view.findViewById(com.ms.engage.ViewIds2.title_text);
        emailText = view.findViewById(com.ms.engage.ViewIds2.email_text);
        emailLabelText = view.findViewById(com.ms.engage.ViewIds2.email_label_text);
        subtitleText = view.findViewById(com.ms.engage.ViewIds2.subtitle_text);
        addressText = view.findViewById(com.ms.engage.ViewIds2.address_text);
        phoneText = view.findViewById(com.ms.engage.ViewIds2.phone_text);
        addressLabelText = view.findViewById(com.ms.engage.ViewIds2.address_label_text);
        mobileText = view.findViewById(com.ms.engage.ViewIds2.mobile_text);
        workText = view.findViewById(com.ms.engage.ViewIds2.work_text);
        departmentText = view.findViewById(com.ms.engage.ViewIds2.department_text);
        locationText = view.findViewById(com.ms.engage.ViewIds2.location_text);
        extraText = view.findViewById(com.ms.engage.ViewIds2.extra_text);
        extraLabelText = view.findViewById(com.ms.engage.ViewIds2.extra_label_text);
        statusText = view.findViewById(com.ms.engage.ViewIds2.status_text);
        actionText = view.findViewById(com.ms.engage.ViewIds2.action_text);
        titleText.setVisibility(View.GONE);
        emailText.setVisibility(View.GONE);
        emailLabelText.setVisibility(View.GONE);
        phoneText.setVisibility(View.GONE);
        addressLabelText.setVisibility(View.GONE);
        mobileText.setVisibility(View.GONE);
        // setPadding replaces all four sides. Any left, right or bottom padding from the layout
        // becomes 0, and the top becomes 10 pixels.
        view.setPadding(0,10,0,0);

        // The shadow view is not kept in a field. It is looked up here and made visible once for
        // each new holder.
        View shadow = view.findViewById(com.ms.engage.ViewIds2.shadow_view);
        shadow.setVisibility(View.VISIBLE);
    }
}
