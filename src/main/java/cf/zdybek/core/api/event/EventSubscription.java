package cf.zdybek.core.api.event;

import java.util.function.Consumer;

import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * close() narrows AutoCloseable's signature to throw no checked exception, so try-with-resources
 * needs no catch.
 */
public interface EventSubscription<T extends CoreEvent> extends AutoCloseable {

    /**
     * @return the event class
     */
    @NonNull Class<T> getEventClass();

    /**
     * @return whether the subscription is active
     */
    boolean isActive();

    /**
     * Closes the subscription.
     */
    @Override
    void close();

    /**
     * @return the event handler
     */
    @NonNull Consumer<? super T> getHandler();

}
