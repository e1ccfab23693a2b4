/*
 * Holds the loaded users in memory and keeps a uuid-to-username table in a properties file that is
 * read fresh on every storage call. Each storage call runs on the common fork-join pool, one at a
 * time per manager. It writes the file back only when its action changed the table, so edits made
 * to the file between calls are picked up. Loading, saving and lookups take that path, while
 * getUser, getLoadedUsers and isLoaded read only the in-memory map.
 */
package cf.zdybek.core.common.model;

import cf.zdybek.core.api.event.user.*;
import cf.zdybek.core.api.model.PlayerSaveResult;
import cf.zdybek.core.api.model.user.*;
import cf.zdybek.core.common.event.CoreEventBus;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Keeps the loaded users, and stores uuid=username lines in one data file.
 */
public class CoreUserManager implements UserManager {

    private final CoreEventBus eventBus;
    private final Path file;
    private final Map<UUID, CoreUser> users = new ConcurrentHashMap<>();

    public CoreUserManager(CoreEventBus eventBus, Path file) {
        this.eventBus = eventBus;
        this.file = file;
    }

    /** Runs an action on the stored data off the caller's thread, and stores what it changed. */
    private <R> CompletableFuture<R> storage(Function<Properties, R> action) {
        return CompletableFuture.supplyAsync(() -> this.apply(action));
    }

    /**
     * Synchronized so reads and writes of the file never interleave; a missing file reads as an
     * empty table. Comparing with the clone skips the write for lookups and for saves that change
     * nothing.
     */
    private synchronized <R> R apply(Function<Properties, R> action) {
        Properties data = new Properties();
        try {
            data.load(new StringReader(Files.exists(this.file) ? Files.readString(this.file) : ""));
            Properties stored = (Properties) data.clone();
            R result = action.apply(data);
            if (!data.equals(stored)) {
                try (Writer writer = Files.newBufferedWriter(this.file)) {
                    data.store(writer, null);
                }
            }
            return result;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public CompletableFuture<User> loadUser(UUID uniqueId, String username) {
        // A given username wins over the stored one. When the user is already loaded,
        // computeIfAbsent keeps the existing object and ignores the name, yet a UserLoadEvent is
        // still posted on every call.
        return this.storage(data -> username != null ? username : data.getProperty(uniqueId.toString())).thenApply(name -> {
            CoreUser user = this.users.computeIfAbsent(uniqueId, id -> new CoreUser(id, new AtomicReference<>(name)));
            this.eventBus.post(UserLoadEvent.class, user);
            return user;
        });
    }

    @Override
    public CompletableFuture<UUID> lookupUniqueId(String username) {
        // Case-insensitive; among several matching entries, the first in set iteration order is
        // returned, and no match gives null.
        return this.storage(data -> data.stringPropertyNames().stream().filter(id -> data.getProperty(id).equalsIgnoreCase(username))
                .map(UUID::fromString).findFirst().orElse(null));
    }

    @Override
    public CompletableFuture<String> lookupUsername(UUID uniqueId) {
        return this.storage(data -> data.getProperty(uniqueId.toString()));
    }

    @Override
    public CompletableFuture<Void> saveUser(User user) {
        CoreUser coreUser = (CoreUser) user;
        return this.storage(data -> data.setProperty(coreUser.uniqueId.toString(), coreUser.username.get())).thenAccept(previous -> { });
    }

    @Override
    public CompletableFuture<PlayerSaveResult> savePlayerData(UUID uniqueId, String username) {
        // setProperty returns the earlier value: saving carol, carol, then dave for one uuid gives
        // NEW_USER, NO_CHANGE, USERNAME_CHANGED.
        return this.storage(data -> data.setProperty(uniqueId.toString(), username)).thenApply(previous -> previous == null
                ? PlayerSaveResult.NEW_USER : previous.equals(username) ? PlayerSaveResult.NO_CHANGE : PlayerSaveResult.USERNAME_CHANGED);
    }

    @Override
    public CompletableFuture<Void> deletePlayerData(UUID uniqueId) {
        return this.storage(data -> data.remove(uniqueId.toString())).thenAccept(previous -> { });
    }

    @Override
    public CompletableFuture<Set<UUID>> getUniqueUsers() {
        return this.storage(data -> data.stringPropertyNames().stream().map(UUID::fromString).collect(Collectors.toUnmodifiableSet()));
    }

    /** Gives every loaded user its username as the data file holds it now. */
    public CompletableFuture<Void> reloadUsernames() {
        return this.storage(data -> {
            // A user with no entry in the file keeps its current name.
            this.users.values().forEach(user -> user.username.set(data.getProperty(user.uniqueId.toString(), user.username.get())));
            return null;
        });
    }

    @Override
    public User getUser(UUID uniqueId) {
        return this.users.get(uniqueId);
    }

    @Override
    public User getUser(String username) {
        return this.users.values().stream().filter(user -> username.equalsIgnoreCase(user.username.get())).findFirst().orElse(null);
    }

    @Override
    public Set<User> getLoadedUsers() {
        // A copy, so later loads and unloads don't change the returned set.
        return Set.copyOf(this.users.values());
    }

    @Override
    public boolean isLoaded(UUID uniqueId) {
        return this.users.containsKey(uniqueId);
    }

    @Override
    public void cleanupUser(User user) {
        // The user stays loaded when a handler cancels the UserUnloadEvent.
        if (this.eventBus.post(UserUnloadEvent.class, user).isNotCancelled()) {
            this.users.values().remove(user);
        }
    }

    /** A user: its uuid and its username. */
    private record CoreUser(UUID uniqueId, AtomicReference<String> username) implements User {

    }

}
