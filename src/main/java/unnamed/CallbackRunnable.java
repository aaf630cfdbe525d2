package unnamed;

/**
 * Delivers a ChatMessage to its target while holding PushDispatcher.lock, so it never overlaps
 * other code holding that lock. The target must implement ModelCallback. A null target is skipped.
 */
final class CallbackRunnable implements Runnable
{
    final ChatMessage result;
    final Object target;
    final PushDispatcher owner;
    
    CallbackRunnable(final PushDispatcher owner, final Object target, final ChatMessage result) {
        this.owner = owner;
        this.target = target;
        this.result = result;
    }
    
    @Override
    public final void run() {
        synchronized (PushDispatcher.lock) {
            if (this.target != null) {
                ((ModelCallback)this.target).handleEvent(this.result);
            }
        }
    }
}
