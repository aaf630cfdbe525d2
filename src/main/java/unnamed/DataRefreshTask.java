/*
 * A timer task that calls UiUtils.runAsyncTask each time its timer fires.
 */
package unnamed;

import com.ms.engage.utils.UiUtils;

import java.util.TimerTask;

/**
 * The Class DataRefreshTask.
 */
public final class DataRefreshTask extends TimerTask {
	@Override
	public final void run() {
		UiUtils.runAsyncTask();
	}
}
