package cf.zdybek.core.api.event.type;

import cf.zdybek.core.api.event.util.Param;

import java.util.concurrent.atomic.AtomicReference;

import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * A type of event which contains a certain result type.
 *
 * @param <T> the event result type
 */
public interface ResultEvent<T> {

    /**
     * Gets the result state of this event.
     *
     * @return the result state
     */
    @Param(-1)
    @NonNull AtomicReference<T> result();

    /**
     * @return whether the result state has been set
     */
    default boolean hasResult() {
        // A result set to null reads as unset, so a cleared result and one never set look the
        // same.
        return this.result().get() != null;
    }

}
