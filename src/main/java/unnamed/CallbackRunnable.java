package unnamed;

/**
 * Delivers a ChatMessage to its target while holding PushHandler.lock, so it never overlaps
 * other code holding that lock. The target must implement ModelCallback. A null target is skipped.
 */
final class CallbackRunnable implements Runnable
{
    final ChatMessage result;
    final Object target;
    final PushHandler owner;
    
    CallbackRunnable(final PushHandler owner, final Object target, final ChatMessage result) {
        this.owner = owner;
        this.target = target;
        this.result = result;
    }
    
    @Override
    public final void run() {
        synchronized (PushHandler.lock) {
            if (this.target != null) {
                ((ModelCallback)this.target).handleEvent(this.result);
            }
        }
    }
}
