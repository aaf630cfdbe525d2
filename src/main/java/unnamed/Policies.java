package unnamed;

/**
 * The policies a thread can run under. DEFAULT_POLICY, which every thread starts with, does
 * nothing on start, stop and finish and reports state 0.
 */
final class Policies {
    static final PolicyListener DEFAULT_POLICY = new PolicyListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onFinish() {
        }

        @Override
        public int getState() {
            return 0;
        }
    };

    private Policies() {
    }
}
