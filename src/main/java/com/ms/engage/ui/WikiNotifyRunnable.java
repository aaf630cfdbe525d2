/*
 * Redraws a PostAdapter when run; PostAdapter posts it with a delay while binding its footer.
 */
package com.ms.engage.ui;

final class WikiNotifyRunnable
    implements Runnable
{

    WikiNotifyRunnable(PostAdapter postadapter)
    {
        owner = postadapter;
    }

    public final void run()
    {
        owner.notifyDataSetChanged();
    }

    final PostAdapter owner;
}
