/*
 * Wraps an int as an Ordered key compared by its value. Each method casts the other key to IntKey,
 * so comparing with another Ordered type throws ClassCastException.
 */
package app.util.key;

public final class IntKey implements Ordered {

    public int value;

    public IntKey(int val) {
        value = val;

    }

    public final boolean isEqualTo(Ordered other) {
        return value == ((IntKey) other).value;
    }

    public final boolean isAtLeast(Ordered other) {
        return value >= ((IntKey) other).value;
    }

    public final boolean isAtMost(Ordered other) {
        return value <= ((IntKey) other).value;
    }

    public final String toString() {
        return String.valueOf(value);
    }
}
