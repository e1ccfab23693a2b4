/*
 * Runs the core on Bukkit as one object that is at once the Core service, its platform and
 * metadata, the event listener and the core command's executor. onLoad reads the server name from
 * config.properties, and onEnable registers the service, the listener and the command. onDisable
 * saves every loaded user. Logins and quits go to the user manager, which keeps users.properties
 * in the same data folder.
 */
package cf.zdybek.core.bukkit;

import cf.zdybek.core.api.Core;
import cf.zdybek.core.api.event.sync.*;
import cf.zdybek.core.api.event.user.UserFirstLoginEvent;
import cf.zdybek.core.api.model.PlayerSaveResult;
import cf.zdybek.core.api.platform.*;
import cf.zdybek.core.common.event.CoreEventBus;
import cf.zdybek.core.common.loader.LoaderBootstrap;
import cf.zdybek.core.common.model.CoreUserManager;

import java.io.*;
import java.nio.file.*;
import java.util.*;

import org.bukkit.command.*;
import org.bukkit.event.*;
import org.bukkit.event.player.*;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The core on Bukkit, with its settings, its listener and the "core" command.
 */
public class CoreBukkitBootstrap implements LoaderBootstrap, Core, PluginMetadata, Platform, Listener, CommandExecutor {

    private final JavaPlugin loader;
    private final CoreEventBus eventBus = new CoreEventBus(this);
    private final CoreUserManager userManager;
    /**
     * Volatile so a name set by a reload on one thread is seen by readers on others; null if the
     * config has no server key.
     */
    private volatile String serverName;

    public CoreBukkitBootstrap(JavaPlugin loader) {
        this.loader = loader;
        this.userManager = new CoreUserManager(this.eventBus, loader.getDataFolder().toPath().resolve("users.properties"));
    }

    @Override
    public void onLoad() {
        Path file = this.loader.getDataFolder().toPath().resolve("config.properties");
        Properties config = new Properties();
        try {
            // The bundled default is copied only on first run; a reload reads whatever the file
            // holds at that moment.
            if (Files.notExists(file)) {
                Files.createDirectories(file.getParent());
                Files.write(file, CoreBukkitBootstrap.class.getResourceAsStream("/config.properties").readAllBytes());
            }
            config.load(new StringReader(Files.readString(file)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        this.serverName = config.getProperty("server");
    }

    @Override
    public void onEnable() {
        this.loader.getServer().getServicesManager().register(Core.class, this, this.loader, ServicePriority.Normal);
        this.loader.getServer().getPluginManager().registerEvents(this, this.loader);
        this.loader.getCommand("core").setExecutor(this);
    }

    @Override
    public void onDisable() {
        // Joined one by one so every loaded user's name is written before disabling ends.
        this.userManager.getLoadedUsers().forEach(user -> this.userManager.saveUser(user).join());
    }

    @EventHandler
    public void onPreLogin(AsyncPlayerPreLoginEvent event) {
        // A null earlier name means a new player, so UserFirstLoginEvent comes before loading and
        // its UserLoadEvent. Bukkit fires this event off the main thread, so these joins block
        // only this login.
        if (this.userManager.savePlayerData(event.getUniqueId(), event.getName()).join() == PlayerSaveResult.NEW_USER) {
            this.eventBus.post(UserFirstLoginEvent.class, event.getUniqueId(), event.getName());
        }
        this.userManager.loadUser(event.getUniqueId(), event.getName()).join();
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // A player who was never loaded gives null and is skipped.
        Optional.ofNullable(this.userManager.getUser(event.getPlayer().getUniqueId())).ifPresent(this.userManager::cleanupUser);
    }

    @EventHandler
    public void onPluginDisable(PluginDisableEvent event) {
        // Closes the subscriptions owned by that plugin; ones made without a plugin are owned by
        // the bus and stay.
        this.eventBus.closeSubscriptions(event.getPlugin());
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Returning false makes Bukkit show the command's usage.
        if (args.length != 1 || !args[0].matches("reload|sync")) {
            return false;
        }
        if (args[0].equals("reload")) {
            this.onLoad();
            this.eventBus.post(ConfigReloadEvent.class);
            sender.sendMessage("Config reloaded.");
        } else if (this.eventBus.post(PreSyncEvent.class).isCancelled()) {
            sender.sendMessage("Sync cancelled.");
        } else {
            this.userManager.reloadUsernames().join();
            this.eventBus.post(PostSyncEvent.class);
            sender.sendMessage("Sync complete.");
        }
        return true;
    }

    @Override
    public String getServerName() {
        return this.serverName;
    }

    @Override
    public CoreUserManager getUserManager() {
        return this.userManager;
    }

    @Override
    public Platform getPlatform() {
        return this;
    }

    @Override
    public PluginMetadata getPluginMetadata() {
        return this;
    }

    @Override
    public CoreEventBus getEventBus() {
        return this.eventBus;
    }

    @Override
    public String getVersion() {
        return this.loader.getDescription().getVersion();
    }

    @Override
    public String getApiVersion() {
        // Keeps major.minor: 1.0.3 and 1.0-SNAPSHOT both give 1.0, while 2 does not match and
        // comes back unchanged.
        return this.getVersion().replaceFirst("^(\\d+\\.\\d+).*", "$1");
    }

}
