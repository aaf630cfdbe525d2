package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.ad;
import com.google.android.gms.common.api.ai;

/**
 * Represents an external factory for {@link ai} based on a
 * specific {@link ad}.
 */
public interface PendingStatusSource
{
    /**
     * Requests a specific {@link ai} from a client.
     * @param client the client to use
     * @return a {@link ai}, with results of type {@link Status}
     */
    ai<Status> requestStatus(ad client);
}
