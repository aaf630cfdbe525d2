/*
 * A one-shot timer task that starts the push listener with the connection values held in Engage,
 * unless a restart has been requested.
 */
package unnamed;

import com.ms.engage.Engage;
import com.ms.engage.communication.PushService;

import java.util.TimerTask;

public final class PushStartTask extends TimerTask {
	@Override
	public final void run() {
		if (PushService.getInstance() != null && !ChatDataManager.restartRequested) {
			PushService.getInstance().startPushListenerWithParams(Engage.pushServer, Engage.pushPort, Engage.pushUser, Engage.pushToken, Engage.pushKey);
		}
		cancel();
	}
}
