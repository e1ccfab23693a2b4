package cf.zdybek.core.api.event;

import cf.zdybek.core.api.Core;

import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * A type of event fired by the core.
 */
public interface CoreEvent {

    /**
     * @return an instance of the core
     */
    @NonNull Core getCore();

    /**
     * @return the event type
     */
    @NonNull Class<? extends CoreEvent> getEventType();

}
