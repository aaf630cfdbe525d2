/*
 * Timer task run on each heartbeat tick: with no heartbeat outstanding it stamps the time and
 * sends one, and if the previous one is still unanswered it calls reconnect instead.
 */
package unnamed;

import com.ms.engage.communication.PushListener;

import java.util.TimerTask;

final class HeartbeatTask extends TimerTask {
    final HeartbeatProcessor processor;

    private HeartbeatTask(HeartbeatProcessor processor) {
        this.processor = processor;
    }

    /**
     * The byte argument is ignored.
     */
    HeartbeatTask(HeartbeatProcessor processor, byte b) {
        this(processor);
    }

    @Override
    public final void run() {
        try {
            if (HeartbeatProcessor.lastHeartbeatSentAt == 0) {
                HeartbeatProcessor.lastHeartbeatSentAt = System.currentTimeMillis();
                if (PushListener.getInstance() != null) {
                    PushListener.getInstance().sendBytes(HeartbeatProcessor.buildHeartbeatPayload());
                }
            } else {
                processor.reconnect();
            }
        } catch (Exception e) {
            new StringBuilder("HeartbeatProcessor :: run() : ").append(e);
            ErrorLogger.log(e);
        }
    }
}
