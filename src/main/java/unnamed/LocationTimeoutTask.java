/*
 * Timer task that, when it fires, stops the tracker's updates for whichever provider is active at
 * that moment.
 */
package unnamed;

import java.util.TimerTask;

final class LocationTimeoutTask extends TimerTask
{
    final LocationTracker owner;
    
    LocationTimeoutTask(LocationTracker loc) {
        this.owner = loc;
    }
    
    @Override
    public final void run() {
        this.owner.stopUpdates(this.owner.activeProvider);
    }
}
