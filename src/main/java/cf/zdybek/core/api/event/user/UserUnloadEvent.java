package cf.zdybek.core.api.event.user;

import cf.zdybek.core.api.event.CoreEvent;
import cf.zdybek.core.api.event.type.Cancellable;
import cf.zdybek.core.api.event.util.Param;
import cf.zdybek.core.api.model.user.User;

import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * Called when a {@link User} is unloaded.
 * <p>
 * This event is cancellable.
 */
public interface UserUnloadEvent extends CoreEvent, Cancellable {

    /**
     * Gets the user.
     *
     * @return the user object
     */
    @Param(0)
    @NonNull User getUser();

}
