/*
 * Compares keys in one order: equal, at most, or at least.
 */
package app.util.key;

public interface Ordered {
    boolean isEqualTo(Ordered otherKey);

    boolean isAtMost(Ordered otherKey);

    boolean isAtLeast(Ordered otherKey);
}
