package cf.zdybek.core.api.model.user;

import cf.zdybek.core.api.model.PlayerSaveResult;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;
import org.jetbrains.annotations.Unmodifiable;

/**
 * Manages the creation and reference of {@link User} objects.
 * <p>
 * Note a lot of this class is asynchronous.
 * </p>
 */
public interface UserManager {

    /**
     * Creates or loads a user from storage.
     *
     * @param uniqueId the uuid of the user
     * @param username a username to associate with the user
     * @return the loaded user
     */
    @NonNull CompletableFuture<User> loadUser(@NonNull UUID uniqueId, @Nullable String username);

    /**
     * Creates or loads a user from storage.
     *
     * @param uniqueId the uuid of the user
     * @return the loaded user
     */
    default @NonNull CompletableFuture<User> loadUser(@NonNull UUID uniqueId) {
        // A null username means no name is associated with the user, so implementations of the
        // two-argument form must accept null.
        return this.loadUser(uniqueId, null);
    }

    /**
     * Looks up the unique id of any user with the given username.
     *
     * @param username the username of the user
     * @return the {@link UUID} linked to the given username
     */
    @NonNull CompletableFuture<UUID> lookupUniqueId(@NonNull String username);

    /**
     * Looks up the last known username of any user with the given uuid.
     *
     * @param uniqueId the uuid of the user
     * @return the username last known to have this uuid
     */
    @NonNull CompletableFuture<String> lookupUsername(@NonNull UUID uniqueId);

    /**
     * Saves the user's data.
     *
     * @param user the user to save
     * @return a future
     */
    @NonNull CompletableFuture<Void> saveUser(@NonNull User user);

    /**
     * Modifies a user.
     * <p>
     * This method will load the user, apply the action, then save the user back to the data store.
     * </p>
     *
     * @param uniqueId the uuid of the user
     * @param action   the action to perform on the user once it has been loaded
     * @return a future for the whole process
     */
    default @NonNull CompletableFuture<Void> modifyUser(@NonNull UUID uniqueId, @NonNull Consumer<? super User> action) {
        // Load, action and save run strictly in this order. thenApplyAsync is given no executor,
        // so the action runs on the default async executor rather than the loading thread. If
        // loading or the action throws, saveUser is skipped and the returned future completes
        // exceptionally with that error.
        return this.loadUser(uniqueId)
                .thenApplyAsync(user -> {
                    // The action mutates the loaded instance in place, and that same object is
                    // what gets saved.
                    action.accept(user);
                    // Returning the user hands it to saveUser. thenCompose then flattens the save
                    // future into the result, so the returned future completes only once the save
                    // does.
                    return user;
                })
                .thenCompose(this::saveUser);
    }

    /**
     * Saves user-specific data to the data store.
     *
     * @param uniqueId the uuid of the user
     * @param username the username of the user
     * @return a future containing the save result
     */
    @NonNull CompletableFuture<PlayerSaveResult> savePlayerData(@NonNull UUID uniqueId, @NonNull String username);

    /**
     * Deletes a user's data from the data store.
     *
     * @param uniqueId the uuid of the user
     * @return a future
     */
    @NonNull CompletableFuture<Void> deletePlayerData(@NonNull UUID uniqueId);

    /**
     * Gets an immutable set of every uuid that has been recorded in the data store.
     *
     * @return a set of every registered uuid
     */
    @NonNull CompletableFuture<@Unmodifiable Set<UUID>> getUniqueUsers();

    /**
     * Gets a user instance if one is loaded into memory.
     *
     * @param uniqueId the uuid of the user
     * @return a user instance, if there is one present
     */
    @Nullable User getUser(@NonNull UUID uniqueId);

    /**
     * Gets a user instance if one is loaded into memory.
     *
     * @param username the username of the user
     * @return a user instance, if there is one present
     */
    @Nullable User getUser(@NonNull String username);

    /**
     * Gets an immutable set of all users who are currently loaded into memory.
     *
     * @return a set of all loaded users
     */
    @NonNull @Unmodifiable Set<User> getLoadedUsers();

    /**
     * Returns whether or not a user is loaded into memory.
     *
     * @param uniqueId the uuid of the user
     * @return true if there is a user loaded with the given uuid
     */
    boolean isLoaded(@NonNull UUID uniqueId);

    /**
     * Cleans up a user instance.
     *
     * @param user the user instance to cleanup
     */
    void cleanupUser(@NonNull User user);

}
