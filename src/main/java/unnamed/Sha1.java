package unnamed;

/**
 * This is a simple implementation of the SHA-1 Algorithm.
 */
public final class Sha1 {

    /*
     * INTERNAL CONSTANTS
     */
    /** The first partial-digest */
    public static final int H0 = 0x67452301;
    /** The second partial-digest */
    public static final int H1 = 0xefcdab89;
    /** The third partial-digest */
    public static final int H2 = 0x98badcfe;
    /** The fourth partial-digest */
    public static final int H3 = 0x10325476;
    /** The fifth partial-digest */
    public static final int H4 = 0xc3d2e1f0;
    /** The index of the count value within the work-block */
    public static final int COUNT_INDEX = 0x51;
    /** The index of the start-of-state within the work-block */
    public static final int STATE_START_INDEX = 0x52;


    /**
     * Computes the next state of the digest over one work-block.  The
     * <code>block</code> array must contain the data to be processed
     * in its first sixteen entries and the current state of the digest
     * from <code>STATE_START_INDEX</code> on.  The updated digest will
     * replace that state.
     *
     * @param block the data to be processed
     */
    static void processBlock(int[] block) {
	    // Block layout: entries 0-79 hold the message schedule, entry 81 the buffered byte count,
	    // and entries 82-86 the five state words. The array needs at least 87 entries.
	    int a = block[STATE_START_INDEX];
	    int b = block[STATE_START_INDEX + 1];
	    int c = block[STATE_START_INDEX + 2];
	    int d = block[STATE_START_INDEX + 3];
	    int e = block[STATE_START_INDEX + 4];

        // Expands the 16 input words to 80, each rotated left by one bit.
        for (int t = 16; t < 80; t++) {
            int msw = block[t - 3] ^ block[t - 8] ^ block[t - 14] ^ block[t - 16];
            block[t] = (msw << 1) | (msw >>> 31);
        }

        // Iterate over the block
        for (int i = 0; i < 80; i++) {
            int temp;
            if (i < 20) {
                temp = (b & c) | (~b & d);
            } else if (i < 40) {
                temp = b ^ c ^ d;
            } else if (i < 60) {
                temp = (b & c) | (b & d) | (c & d);
            } else {
                temp = b ^ c ^ d;
            }

            int input = block[i];

            // Add the message word and the round constant
            if (i < 20) {
                temp += input + 0x5a827999;
            } else if (i < 40) {
                temp += input + 0x6ed9eba1;
            } else if (i < 60) {
                // These negative literals are the same 32-bit values as 0x8f1bbcdc and, below,
                // 0xca62c1d6.
                temp += input - 0x70e44324;
            } else {
                temp += input - 0x359d3e2a;
            }



            // Add e and a rotated left by 5 bits
            temp += e + ((a << 5) | (a >>> 27));

            // Rotate b left by 30 bits
            int rotated = ((b << 30) | (b >>> 2));

            // Shifts the working registers down one place for the next round.
            e = d;
            d = c;
            c = rotated;
            b = a;
            a = temp;

        }

        // Incorporate the results into the digest for this block.
        block[STATE_START_INDEX] += a;
        // Additions wrap modulo 2^32, as the digest requires.
        block[STATE_START_INDEX + 1] += b;
        block[STATE_START_INDEX + 2] += c;
        block[STATE_START_INDEX + 3] += d;
        block[STATE_START_INDEX + 4] += e;

    }

    /**
     * Adds the given data to the work-block.  If the input data
     * brings the count of available data to be processed as a
     * block to be at least the size of a block, those blocks
     * will be processed, and the remaining data left untouched.
     *
     * @param block the work-block and partial digest
     * @param data the data to process
     * @param length the index of the last byte of <code>data</code> to process
     */
    private static void update(final int[] block, final byte[] data, int length) {
        // The count is bytes buffered modulo 64. A count of 6 means word 1, byte 2.
        int nextNdx = block[COUNT_INDEX] >> 2;
        int byteOffset = block[COUNT_INDEX] & 0x3;
        // length is an inclusive last index, so length + 1 bytes are added. A count of 60 plus
        // bytes 0..9 gives 70 & 0x3f = 6.
        block[COUNT_INDEX] = (block[COUNT_INDEX] + length - 0 + 1) & 0x3f;

        int dataOffset = 0;
        if (0 != byteOffset) {
            while ((dataOffset <= length) && (byteOffset < 4)) {
                // Packs big-endian into a partly filled word. The OR relies on its unfilled low
                // bytes being zero, which the write of the leftover bytes below guarantees.
                block[nextNdx] |= ((data[dataOffset++] & 0xff) << ((3 - byteOffset++) * 8));
            }
            // The word index advances only when the partial word became complete.
            if ( 4 == byteOffset && ++nextNdx == 16 ) {
                processBlock(block);
                nextNdx = 0;
            }
            if ( dataOffset > length ) {
                return;
            }
        }

        int cnt = (length - dataOffset + 1) >> 2;
        for (int i = 0; i < cnt; i++ ) {
            block[nextNdx] = (((data[dataOffset++] & 0xff) << 24) |
                    ((data[dataOffset++] & 0xff) << 16) |
                    ((data[dataOffset++] & 0xff) <<  8) | (data[dataOffset++] & 0xff));
            if (++nextNdx >= 16) {
                processBlock(block);
                nextNdx = 0;
            }
        }

        // The 1-3 leftover bytes go to the top of the next word with the low bytes zero, ready for
        // the next call to fill them.
        byteOffset = length - dataOffset + 1;
        if ( 0 != byteOffset ) {
            int finalBlock = (data[dataOffset++] & 0xff) << 24;
            if ( 1 != byteOffset ) {
                finalBlock |= (data[dataOffset++] & 0xff) << 16;
                if ( 2 != byteOffset ) {
                    finalBlock |= (data[dataOffset++] & 0xff) << 8;
                }
            }
            block[nextNdx] = finalBlock;
        }

    }
}
