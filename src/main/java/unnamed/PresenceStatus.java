package unnamed;

import com.ms.engage.ViewIds;

public final class PresenceStatus {
	/**
	 * Status message of the user
	 */
	public String status;

	/**
	 * Status code of the user
	 */
	public int statusCode;

	public boolean isBusy;
	/** True for the status the user has chosen. */
	public boolean selected;
	/**
	 * @param origStatus
	 */
	public PresenceStatus(final String origStatus ) {
		this.status = origStatus ;
		// Only the exact, case-sensitive "Busy" maps to the busy code. A null status throws here.
		if(status.equals("Busy")){
			this.statusCode = ViewIds.busyStatus;
		}else {
			this.statusCode = ViewIds.defaultStatus;
		}
	}
}
