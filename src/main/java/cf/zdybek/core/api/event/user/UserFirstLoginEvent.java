package cf.zdybek.core.api.event.user;

import cf.zdybek.core.api.event.CoreEvent;
import cf.zdybek.core.api.event.util.Param;

import java.util.UUID;

import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * Called during the first login of a user.
 */
public interface UserFirstLoginEvent extends CoreEvent {

    /**
     * Gets the unique id of the user logging in for the first time.
     *
     * @return the user's unique id
     */
    @Param(0)
    @NonNull UUID getUniqueId();

    /**
     * Gets the username of the user logging in for the first time.
     *
     * @return the user's username
     */
    @Param(1)
    @NonNull String getUsername();

}
