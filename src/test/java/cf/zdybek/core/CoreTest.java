/*
 * Boots the plugin through Server from the plugin.yml on the test class path and takes Core from
 * the services manager. It logs the simple name of each user, reload and sync event posted, so
 * each test can check their order. Each test starts in a fresh temp folder, so users.properties
 * and config.properties begin absent.
 */
package cf.zdybek.core;

import cf.zdybek.core.api.Core;
import cf.zdybek.core.api.event.sync.*;
import cf.zdybek.core.api.event.user.*;
import cf.zdybek.core.api.model.user.UserManager;
import cf.zdybek.core.common.loader.JarInJarClassLoader;

import java.nio.file.*;
import java.util.*;

import org.bukkit.Server;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import static cf.zdybek.core.api.model.PlayerSaveResult.*;
import static org.junit.jupiter.api.Assertions.*;

class CoreTest {

    @TempDir
    Path folder;
    Server server;
    Core core;
    UserManager users;
    final List<String> events = new ArrayList<>();

    @BeforeEach
    void start() throws Exception {
        this.server = new Server(this.folder.toFile());
        this.server.load(this.getClass().getClassLoader());
        this.core = this.server.getServicesManager().load(Core.class);
        this.users = this.core.getUserManager();
        for (var type : List.of(UserFirstLoginEvent.class, UserLoadEvent.class, UserUnloadEvent.class, ConfigReloadEvent.class, PreSyncEvent.class, PostSyncEvent.class)) {
            this.core.getEventBus().subscribe(type, event -> this.events.add(event.getEventType().getSimpleName()));
        }
    }

    @Test
    void startAndStop() throws Exception {
        assertEquals("survival", this.core.getServerName());
        assertEquals("1.0", this.core.getPluginMetadata().getApiVersion());
        this.server.dispatch("join alice");
        UUID alice = this.users.lookupUniqueId("alice").join();
        // Deleting only the stored entry leaves alice loaded, so disabling saves her back, and a
        // restart on the same folder finds her name again.
        this.users.deletePlayerData(alice).join();
        this.server.disable();
        this.start();
        assertEquals("alice", this.users.lookupUsername(alice).join());
    }

    @Test
    void loginQuitAndSubscriptions() throws Exception {
        Plugin other = new Plugin() { };
        List<UserFirstLoginEvent> logins = new ArrayList<>();
        this.core.getEventBus().subscribe(other, UserFirstLoginEvent.class, logins::add);
        // This handler always throws; the post logs it and still reaches the others.
        this.core.getEventBus().subscribe(UserFirstLoginEvent.class, event -> { throw new IllegalStateException(); });
        this.server.dispatch("join alice");
        this.server.dispatch("quit alice");
        assertNull(this.users.getUser("alice"));
        // Closes the other plugin's subscription, so bob's later first login never reaches logins.
        this.server.getPluginManager().callEvent(new PluginDisableEvent(other));
        this.server.dispatch("join alice");
        this.server.dispatch("join bob");
        // From here every unload is cancelled, so quitting leaves alice loaded.
        this.core.getEventBus().subscribe(UserUnloadEvent.class, event -> event.setCancelled(true));
        this.server.dispatch("quit alice");
        assertNotNull(this.users.getUser("alice"));
        assertEquals(1, logins.size());
        assertEquals("alice", logins.get(0).getUsername());
        assertSame(this.core, logins.get(0).getCore());
        // join alice gives first login and load, and quit gives unload. The second join gives only
        // load, since her entry exists. join bob gives first login and load, and the cancelled
        // quit still posts unload.
        assertEquals("[UserFirstLoginEvent, UserLoadEvent, UserUnloadEvent, UserLoadEvent, UserFirstLoginEvent, UserLoadEvent, UserUnloadEvent]", this.events.toString());
    }

    @Test
    void userManager() {
        UUID id = UUID.randomUUID();
        assertEquals(NEW_USER, this.users.savePlayerData(id, "carol").join());
        assertEquals(NO_CHANGE, this.users.savePlayerData(id, "carol").join());
        assertEquals(USERNAME_CHANGED, this.users.savePlayerData(id, "dave").join());
        assertNull(this.users.lookupUniqueId("carol").join());
        // The test expects the entry deleted inside the action to be stored again once modifyUser
        // completes.
        this.users.modifyUser(id, user -> this.users.deletePlayerData(id).join()).join();
        assertEquals(id, this.users.lookupUniqueId("dave").join());
        assertEquals(Set.of(id), this.users.getUniqueUsers().join());
    }

    @Test
    void reloadAndSync() throws Exception {
        Path data = this.folder.resolve("plugins/Core");
        Files.writeString(data.resolve("config.properties"), "server=lobby");
        this.server.dispatch("core reload");
        this.server.dispatch("join alice");
        // Replaces the whole users file, renaming alice's uuid to bob, so the sync takes the new
        // name from the file.
        Files.writeString(data.resolve("users.properties"), this.users.lookupUniqueId("alice").join() + "=bob");
        this.server.dispatch("core sync");
        this.core.getEventBus().subscribe(PreSyncEvent.class, event -> event.setCancelled(true));
        // This sync is cancelled, so the log ends with PreSyncEvent and no PostSyncEvent.
        this.server.dispatch("core sync");
        assertEquals("lobby", this.core.getServerName());
        assertNotNull(this.users.getUser("bob"));
        assertEquals("[ConfigReloadEvent, UserFirstLoginEvent, UserLoadEvent, PreSyncEvent, PostSyncEvent, PreSyncEvent]", this.events.toString());
    }

    @Test
    void missingNestedJar() {
        assertTrue(assertThrows(IllegalStateException.class, () -> new JarInJarClassLoader(this.getClass().getClassLoader(), "no.jarinjar"))
                .getMessage().contains("no.jarinjar"));
    }

}
