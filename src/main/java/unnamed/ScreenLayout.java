/*
 * Keeps a process-wide grid of tab items split across screens, held in a static vector of
 * per-screen vectors that the methods read and edit in place. initScreens must run first, because
 * the initial vector is empty and several methods index screens 0 and 1 directly. Placement
 * helpers stamp the screen index into each item's color field, and lookups filter by title, order,
 * flags or targetClass. rebuildScreens regroups items into the two screens, then saves them on a
 * separate thread through ScreenRefreshTask.
 */
package unnamed;

import android.content.Context;

import java.util.Vector;

final public class ScreenLayout
{
    public static int screenCount = 1;
    /**
     * Index 0 is the first screen and index 1 the second; this is shared static state, so every
     * caller sees and changes the same lists.
     */
    public static Vector<Vector<TabSpec>> screens = new Vector<Vector<TabSpec>>();

    /**
     * Replaces any earlier layout with exactly two empty screens, dropping the items held before.
     */
    public static void initScreens()
    {
        screens = new Vector<Vector<TabSpec>>();
        screens.add(new Vector<TabSpec>());
        screens.add(new Vector<TabSpec>());
    }



    /**
     * Screen and position must both be below the current sizes, so inserting at the end of a
     * screen (position equal to its size) is rejected; a negative index is not checked and fails
     * inside Vector.
     */
    private static void insertItemAt(TabSpec item, int screen, int position) throws RequestException
    {
        if(screen >= screens.size())
            throw new RequestException("Given screen position is greater than defined screen size "+screen+" > "+screens.size());
        if(screens.get(screen).size() <= position)
            throw new RequestException("Given position is greater than defined grid size "+position+" > "+screens.get(screen).size());

        item.color = screen;
        screens.get(screen).insertElementAt(item, position);
    }


    public static void addItem(TabSpec item, int screen) throws RequestException
    {
        if(screen >= screens.size())
            throw new RequestException("Given screen position is greater than defined screen size "+screen+" > "+screens.size());

        item.color = screen;
        screens.get(screen).add(item);
    }



    /**
     * The position bound is left to Vector.setElementAt, which throws
     * ArrayIndexOutOfBoundsException when it is out of range.
     */
    private static void setItemAt(TabSpec item, int screen, int position) throws RequestException
    {
        if(screen >= screens.size())
            throw new RequestException("Given screen position is greater than defined screen size "+screen+" > "+screens.size());

        item.color = screen;
        screens.get(screen).setElementAt(item, position);
    }



    private static int countItems()
    {
        int count = 0;
        int ssize = screens.size();
        for(int i = 0; i < ssize; ++i)
            count += screens.get(i).size();
        return count;
    }

    /**
     * Returns the non-Home, non-Reorder items of one screen whose order equals color and whose
     * flags equal screenType; when screenType is 0, every flags-0 item matches whatever its order.
     * Example: with screenType 1 and color 2, an item with order 2 and flags 1 is kept, but one
     * with order 3 is not.
     */
    private static Vector<TabSpec> collectItems(int screen, int color, int screenType)
    {
        int ssize = screens.get(screen).size();
        Vector<TabSpec> items = new Vector<TabSpec>();
        for(int i = 0; i <ssize; ++i)
        {
            TabSpec ts = screens.get(screen).elementAt(i);
            if(ts.title.equalsIgnoreCase("Home"))continue;
            if(ts.title.equalsIgnoreCase("Reorder"))continue;
            if(ts.order == color && ts.flags == screenType)
                items.add(ts);
            else if(screenType == 0 && ts.flags == screenType)
                items.add(ts);
        };

        // fewer than 9 items on the first screen: move one item over from the second screen
        if(screenType == 0 && screen == 0 && items.size() < 9)
        {
            // Moves the first non-Home, non-Reorder item of screen 1 to the end of screen 0 and
            // also returns it, without checking its order or flags; with 5 matches the result
            // holds 6. Screen 1 must exist.
            for(int i = 0; i < screens.get(1).size(); i++)
            {
                if(!screens.get(1).get(i).title.equalsIgnoreCase("Home")
                        && !screens.get(1).get(i).title.equalsIgnoreCase("Reorder"))
                {
                    TabSpec ts = screens.get(1).get(i);
                    screens.get(0).add(ts);
                    ts = screens.get(1).remove(i);
                    items.add(ts);
                    break;
                }
            }
        }

        return items;
    }

    public static Vector<TabSpec> getNamedItems()
    {
        int ssize = screens.size();
        Vector<TabSpec> named = new Vector<TabSpec>();
        for(int i = 0; i < ssize; ++i)
        {
            Vector<TabSpec> screen = screens.get(i);
            int cssize = screen.size();
            for(int j = 0; j < cssize; ++j)
            {
                TabSpec ts = screen.elementAt(j);

                if(ts.targetClass != null)
                    named.add(ts);
            }
        }
        return named;
    }

    /**
     * Matches by title ignoring case, not by identity, and removes only the first match; returning
     * at once keeps the cached loop sizes valid after the removal.
     */
    public static void removeItem(TabSpec item)
    {
        int ssize = screens.size();
        for(int i = 0; i < ssize; ++i)
        {
            Vector<TabSpec> screen = screens.get(i);
            int cssize = screen.size();
            for(int j = 0; j < cssize; ++j)
            {
                TabSpec ts = screen.elementAt(j);
                if(ts.title.equalsIgnoreCase(item.title))
                {
                    screen.remove(j);
                    return;
                }
            }
        }
    }

    private static Vector<TabSpec> getItemsByKind(int kind)
    {
        int ssize = screens.size();
        Vector<TabSpec> items = new Vector<TabSpec>();
        for(int i = 0; i < ssize; ++i)
        {
            Vector<TabSpec> screen = screens.get(i);
            int cssize = screen.size();
            for(int j = 0; j < cssize; ++j)
            {
                TabSpec ts = screen.elementAt(j);

                if(ts.order == kind)
                    items.add(ts);
            }
        }
        return items;
    }

    public static Vector<TabSpec> getAllItems()
    {
        Vector<TabSpec> items = new Vector<TabSpec>();

        int ssize = screens.size();
        for(int i = 0; i < ssize; ++i)
        {
            Vector<TabSpec> screen = screens.get(i);
            int cssize = screen.size();
            for(int j = 0; j < cssize; ++j)
                items.add(screen.elementAt(j));
        }
        return items;
    }

    /**
     * Returns the first item, scanning the screens in order, whose title equals the fixed name
     * ignoring case, or null when none does.
     */
    private static TabSpec findMangoTasks()
    {
        int ssize = screens.size();
        for(int i = 0; i < ssize; ++i)
        {
            Vector<TabSpec> screen = screens.get(i);
            int cssize = screen.size();
            for(int j = 0; j < cssize; ++j)
            {
                TabSpec ts = screen.elementAt(j);

                if(ts.title.equalsIgnoreCase("MangoTasks"))
                    return ts;
            }
        }
        return null;
    }

    /**
     * Screen 0 becomes the flagged items followed by first, and screen 1 becomes the Home and
     * Unread items followed by second, with any Reorder item appended to second beforehand.
     */
    private static void rebuildScreens(Vector<TabSpec> first, Vector<TabSpec> second, Context ctx)
    {
        int ssize = screens.size();
        Vector<TabSpec> myApps = new Vector<TabSpec>();
        Vector<TabSpec> topApps = new Vector<TabSpec>();
        TabSpec reorderApp = null;

        for(int i = 0; i < ssize; ++i)
        {
            Vector<TabSpec> screen = screens.get(i);
            int cssize = screen.size();
            for(int j = 0; j < cssize; ++j) {
                TabSpec existing = screen.elementAt(j);
                // items flagged 1 go to the first screen, Home and Unread to the second, Reorder is kept aside

                if(existing.flags == 1)
                    myApps.add(existing);
                else if (!existing.title.equalsIgnoreCase("Home") && !existing.title.equalsIgnoreCase("Unread")) {
                    // Because the flags test comes first, a flagged Home item lands on the first
                    // screen; unflagged items with any other title except Reorder are not
                    // collected and vanish after clearScreens.
                    if (existing.title.equalsIgnoreCase("Reorder"))
                        reorderApp = existing;
                } else
                    topApps.add(existing);
            }
        }

        if(reorderApp != null)
            second.add(reorderApp);
        clearScreens();
        addToFirstScreen(myApps, first);
        addToSecondScreen(topApps, second);

        // Saving runs on a new thread, so this method returns before the tab specs are stored.
        Thread rtThread = new Thread(new ScreenRefreshTask(ctx));
        rtThread.start();
    }

    private static void clearScreens()
    {
        int ssize = screens.size();
        for(int i = 0; i < ssize; ++i)
            screens.get(i).clear();
    }


    private static void addToFirstScreen(Vector<TabSpec> first, Vector<TabSpec> apps)
    {
        screens.get(0).addAll(first);
        screens.get(0).addAll(apps);
    }

    private static void addToSecondScreen(Vector<TabSpec> tops, Vector<TabSpec> apps)
    {
        screens.get(1).addAll(tops);
        screens.get(1).addAll(apps);
    }


    private static void setAllScreens(Vector<TabSpec> myAppsList, Vector<TabSpec> myTopAppsList,
                                      Vector<TabSpec> homePageList, Vector<TabSpec> curAppsList)
    {
        screens.get(0).addAll(myAppsList);
        screens.get(0).addAll(myTopAppsList);
        screens.get(1).addAll(homePageList);
        screens.get(1).addAll(curAppsList);
    }


}
