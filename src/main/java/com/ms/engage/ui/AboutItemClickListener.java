/*
 * Remembers which row of the About screen's list was tapped by saving its position in the app's
 * private shared preferences.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.ms.engage.utils.PrefKeys;

final class AboutItemClickListener implements AdapterView.OnItemClickListener {
    @Override
    public final void onItemClick(AdapterView<?> listView, View view, int position, long rowId) {
        final SharedPreferences prefs =
                about.getSharedPreferences(PrefKeys.PREF_FILE_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();

        editor.putInt(PrefKeys.SELECTED_POSITION, position);
        // commit() writes synchronously before returning, so a read of SELECTED_POSITION right
        // after the tap sees the new value.
        editor.commit();
    }

    AboutItemClickListener(final About about) {
        this.about = about;
    }

    final About about;
}
