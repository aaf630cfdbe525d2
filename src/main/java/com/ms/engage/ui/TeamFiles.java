/*
 * Shows a team's document list inside a ProjectDetailsView parent, extending DocsListActivity with
 * hooks that the parent's toolbar calls for adding, sorting and folder info. isBackNavigating is
 * set by navigateBack and cleared in onResume. onPause reads it to decide leavingScreen from the
 * parent's resetModes result, and the back key marks both this screen and the parent as leaving
 * before asking the parent to close.
 */
package com.ms.engage.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.ms.engage.utils.UiUtils;
import com.ms.engage.widget.ToolbarManager;

import java.lang.ref.WeakReference;

import unnamed.BaseItem;
import unnamed.DocumentCache;

public class TeamFiles extends DocsListActivity {
    /**
     * True from navigateBack until the next onResume; while it is true, onPause leaves
     * leavingScreen as navigateBack set it.
     */
    public boolean isBackNavigating = false;
    /** False when the parent screen shows the header instead. */
    public boolean showHeader = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Points the inherited activityRef at this instance.
        activityRef = new WeakReference<>(this);
        // showHeader stays true unless the extras carry the key.
        Bundle b = getIntent().getExtras();
        if (b != null)
            if (b.containsKey("showHeader"))
                showHeader = b.getBoolean("showHeader");
    }

    @Override
    protected void onResume() {
        isBackNavigating = false;
        super.onResume();
    }

    @Override
    protected void onPause() {
        // A pause that is not a back navigation sets leavingScreen to the negation of the parent's
        // resetModes result; without a parent, leavingScreen is left as it is.
        if(!isBackNavigating) {
            if(getParent() != null) {
                if (((ProjectDetailsView) getParent()).resetModes())
                    leavingScreen = false;
                else
                    leavingScreen = true;
            }
        }
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // From Jelly Bean on, back marks leaving and closes the parent; on earlier versions a
            // task-root screen instead clears leavingScreen. Either way the key goes on to the
            // default handling.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                navigateBack();
                if(getParent()!=null)
                    ((ProjectDetailsView) getParent()).closeScreen();
            }else{
                if (isTaskRoot()) {
                    leavingScreen = false;
                } else {
                    navigateBack();
                    if(getParent()!=null)
                        ((ProjectDetailsView) getParent()).closeScreen();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onServiceStartCompleted2() {
        super.onServiceStartCompleted2();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /** The parent's add button: picks files to upload into the current folder. */
    public final void onAddClicked(ToolbarManager toolbar) {
        showUploadOptions();
    }

    /** The parent's sort button: the sort choices open at the given one. */
    public final void sortBy(int index) {
        selectedSortIndex = index;
        showSortDialog();
    }

    /** The parent's info button: the current folder's name and path. */
    public final void showInfo() {
        // A currentFolderId that is not in DocumentCache.itemsById shows nothing.
        BaseItem folder = DocumentCache.itemsById.get(currentFolderId);
        if (folder != null) {
            UiUtils.showAlertDialog(this, folder.title, folder.folderPath);
        }
    }

    /**
     * Marks both this screen and the parent as leaving; onPause then skips its resetModes check
     * until onResume clears the flag.
     */
    protected final void navigateBack() {
        isBackNavigating =true;
        leavingScreen = true;
        if(getParent()!=null)
            ((ProjectDetailsView) getParent()).leavingScreen = true;
    }
}
