package cf.zdybek.core.api.event;

import java.util.Set;
import java.util.function.Consumer;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.jetbrains.annotations.Unmodifiable;

/**
 * Handlers are registered per event class. The overload taking a plugin leaves that argument
 * unannotated, unlike the others. Subscriptions are AutoCloseable, and getSubscriptions returns an
 * unmodifiable set for one event class.
 */
public interface EventBus {

    /**
     * Subscribes to a {@link CoreEvent}.
     *
     * @param eventClass event class
     * @param handler    event handler
     * @param <T>        event type
     * @return the event subscription
     */
    <T extends CoreEvent> @NonNull EventSubscription<T> subscribe(
            @NonNull Class<T> eventClass,
            @NonNull Consumer<? super T> handler
    );

    /**
     * Subscribes to a {@link CoreEvent}.
     *
     * @param plugin     plugin
     * @param eventClass event class
     * @param handler    event handler
     * @param <T>        event type
     * @return the event subscription
     */
    <T extends CoreEvent> @NonNull EventSubscription<T> subscribe(
            Object plugin,
            @NonNull Class<T> eventClass,
            @NonNull Consumer<? super T> handler
    );

    /**
     * Fetches all event subscriptions for a specific event type.
     *
     * @param eventClass event class
     * @param <T>        event type
     * @return all subscriptions to the specified event type
     */
    <T extends CoreEvent> @NonNull @Unmodifiable Set<EventSubscription<T>> getSubscriptions(@NonNull Class<T> eventClass);

}
