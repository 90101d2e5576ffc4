// Stand-in for the platform's operation utilities: only the members this program calls.
package com.e1c.chassis.gears.operation;

import java.util.Objects;

/**
 * Holds exactly one of two values: a left one (by convention a failure) or a right one.
 *
 * @param <L> the left type
 * @param <R> the right type
 */
public final class Either<L, R> {

    private final L left;
    private final R right;
    private final boolean isLeft;

    private Either(L left, R right, boolean isLeft) {
        this.left = left;
        this.right = right;
        this.isLeft = isLeft;
    }

    public static <L, R> Either<L, R> fromLeft(L left) {
        return new Either<>(Objects.requireNonNull(left, "left"), null, true);
    }

    public static <L, R> Either<L, R> fromRight(R right) {
        return new Either<>(null, Objects.requireNonNull(right, "right"), false);
    }

    public boolean isLeft() {
        return isLeft;
    }

    /**
     * @return the left value
     * @throws IllegalStateException if this holds a right value
     */
    public L toLeft() {
        if (!isLeft) {
            throw new IllegalStateException("Either holds a right value");
        }
        return left;
    }

    /**
     * @return the right value
     * @throws IllegalStateException if this holds a left value
     */
    public R toRight() {
        if (isLeft) {
            throw new IllegalStateException("Either holds a left value");
        }
        return right;
    }
}
