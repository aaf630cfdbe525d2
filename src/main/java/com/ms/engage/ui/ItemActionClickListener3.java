/*
 * Click handler that passes its stored menu item and the clicked view to onCompanyClicked on the
 * holder's activity3 field.
 */
package com.ms.engage.ui;

import android.view.View;

import unnamed.MenuItem3;

final class ItemActionClickListener3 implements View.OnClickListener {
    final CompanyInfoViewHolder activity3;
    final MenuItem3 item;

    ItemActionClickListener3(CompanyInfoViewHolder c, MenuItem3 i) {
        activity3 = c;
        item = i;
    }

    public final void onClick(View v) {
        activity3.activity3.onCompanyClicked(item, v);
    }

}
