/*
 * Swatch shapes, each with an int code; the private fromValue maps 2 to SQUARE and any other code
 * to CIRCLE.
 */
package unnamed;

import java.io.Serializable;

/**
 * <p>
 * Possible shapes for the pickers color swatches.
 */
public enum ColorShape implements Serializable {
    CIRCLE(1),
    SQUARE(2);

    private final int value;

    private static ColorShape fromValue(int value) {
        switch (value) {
            case 2:
                return SQUARE;
            case 1:
            default:
                return CIRCLE;
        }
    }

    private ColorShape(int value) {
        this.value = value;
    }

    private int getValue() {
        return value;
    }
}
