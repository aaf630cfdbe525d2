package com.ms.engage.ui;

import android.view.View;
import android.widget.ListView;

import com.ms.engage.ViewIds2;
import com.ms.engage.widget.menudrawer.MenuDrawer;
import com.ms.engage.widget.menudrawer.Position;

/**
 * Base of the app's main screens. A screen opened from the side navigation sets its layout with
 * setContentLayout, which puts it into the side menu drawer; setBaseContentView sets a layout
 * without the drawer. The screen's menu button opens and closes the drawer, and back closes an
 * open drawer first.
 */
public class EngageBaseActivity extends BaseActivity implements View.OnClickListener {

    /** Footer of a screen's paged list, the index of its first visible row, and whether its empty
     * state is shown instead of rows. */
    public View footerView;
    public int listSelection;
    public boolean emptyStateShown;

    /**
     * Sets the screen's layout inside the side menu drawer; the menu is the list with id
     * drawer_list.
     */
    public void setContentLayout(int layoutResId) {
        menuDrawer = drawer = drawerController = MenuDrawer.attach(this, MenuDrawer.MENU_DRAG_CONTENT, Position.START);
        menuDrawer.setContentView(layoutResId);
        ListView menuList = new ListView(this);
        menuList.setId(ViewIds2.drawer_list);
        menuDrawer.setMenuView(menuList);
    }

    /** Sets the screen's layout without the side menu. */
    public void setBaseContentView(int layoutResId) {
        setContentView(layoutResId);
    }

    /** The menu button toggles the side menu. */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if ((id == ViewIds2.menuButton || id == ViewIds2.menuIcon) && menuDrawer != null) {
            menuDrawer.toggleMenu();
        }
    }

    @Override
    public void onBackPressed() {
        if (menuDrawer != null && (menuDrawer.getDrawerState() == MenuDrawer.STATE_OPEN
                || menuDrawer.getDrawerState() == MenuDrawer.STATE_OPENING)) {
            menuDrawer.closeMenu();
            return;
        }
        super.onBackPressed();
    }
}
