// Stand-in for the media player library's buffer allocator (DefaultAllocator, renamed
// `unnamed.BufferAllocator` by the first commit; not served).
package unnamed;

public final class BufferAllocator extends bah {
    public BufferAllocator(boolean trimOnReset) {
        super(trimOnReset);
    }
}
