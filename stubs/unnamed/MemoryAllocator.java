// Stand-in for the media player library's buffer allocator (DefaultAllocator, renamed
// `unnamed.MemoryAllocator` by the first commit; not served).
package unnamed;

public final class MemoryAllocator extends bah {
    public MemoryAllocator(boolean trimOnReset) {
        super(trimOnReset);
    }
}
