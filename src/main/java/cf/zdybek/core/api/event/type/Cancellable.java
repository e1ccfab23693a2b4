package cf.zdybek.core.api.event.type;

import cf.zdybek.core.api.event.util.Param;

import java.util.concurrent.atomic.AtomicBoolean;

import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * All default methods read and write the one AtomicBoolean returned by cancellationState().
 */
public interface Cancellable {

    /**
     * Gets the cancellation state of this event.
     *
     * @return the cancellation state
     */
    @Param(-1)
    @NonNull AtomicBoolean cancellationState();

    /**
     * @return whether the state is cancelled
     */
    default boolean isCancelled() {
        return this.cancellationState().get();
    }

    /**
     * @return whether the state is not cancelled
     */
    default boolean isNotCancelled() {
        return !this.isCancelled();
    }

    /**
     * Sets whether the event is cancelled or not.
     *
     * @param cancel whether the event is cancelled or not
     * @return the old cancellation state
     */
    default boolean setCancelled(boolean cancel) {
        // getAndSet swaps atomically and returns the prior state; setCancelled(true) on an
        // uncancelled event returns false.
        return this.cancellationState().getAndSet(cancel);
    }

}
