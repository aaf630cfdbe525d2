/*
 * Adds index, selected-text and entered-text callbacks to an AdapterView item-click listener.
 */
package unnamed;

import android.widget.AdapterView;

public interface ItemPickerListener extends AdapterView.OnItemClickListener
{
    void onIndexChanged(int index);

    void onTextSelected(String value);

    void onTextEntered(String value);
}
