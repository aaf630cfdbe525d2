/*
 * Saves every screen of ScreenLayout through Utility.saveTabSpecs, one call per screen in index
 * order, when run on a thread.
 */
package unnamed;

import android.content.Context;

import com.ms.engage.utils.Utility;

final class ScreenRefreshTask implements Runnable  {
     final Context context;

    ScreenRefreshTask(Context paramContext) {
        this.context = paramContext;
    }

    @Override
    public final void run() {
        for (int i = 0; i < ScreenLayout.screens.size(); i++)
            Utility.saveTabSpecs(ScreenLayout.screens.get(i), context);
    }
}
