/*
 * Per-thread holder whose value on each thread's first get is Policies.DEFAULT_POLICY.
 */
package unnamed;

final class PolicyThreadLocal extends ThreadLocal {
    @Override
    protected final Object initialValue() {
        return Policies.DEFAULT_POLICY;
    }

    private static PolicyListener defaultPolicy() {
        return Policies.DEFAULT_POLICY;
    }
}
