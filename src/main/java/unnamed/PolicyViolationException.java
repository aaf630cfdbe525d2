/*
 * Unchecked exception carrying two int codes, policy and violation, built only through private
 * constructors. getMessage joins them into one readable line, and message is left null by the
 * shown constructors.
 */
package unnamed;

public final class PolicyViolationException extends RuntimeException {
    private final int policy;
    private final int violation;
    private final String message;

    private PolicyViolationException(int policy, int violation) {
        this(policy, violation, (byte) 0);
    }

    private PolicyViolationException(int policy, int violation, byte ignored) {
        this.policy = policy;
        this.violation = violation;
        this.message = null;
        this.fillInStackTrace();
    }

    private int getPolicy() {
        return this.policy;
    }

    private int getViolation() {
        return this.violation;
    }

    @Override
    public final String getMessage() {
        // With policy 3 and violation 7 and no message this gives "policy=3 violation=7", with no
        // trailing msg part.
        return "policy=" + this.policy + " violation=" + this.violation + (this.message == null ? "" : " msg=" + this.message);
    }
}
