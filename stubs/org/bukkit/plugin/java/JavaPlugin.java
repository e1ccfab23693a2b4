// Bukkit API stand-in.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.*;

public abstract class JavaPlugin implements Plugin {

    /**
     * Read from statics that Server.load sets just before construction; Bukkit supplies these
     * through its plugin class loader.
     */
    private final Server server = Server.loadingServer;
    private final PluginDescriptionFile description = Server.loadingDescription;

    public Logger getLogger() {
        return Logger.getLogger(this.description.getName());
    }

    public PluginDescriptionFile getDescription() {
        return this.description;
    }

    public File getDataFolder() {
        return new File(this.server.getFolder(), "plugins/" + this.description.getName());
    }

    public Server getServer() {
        return this.server;
    }

    public PluginCommand getCommand(String name) {
        return this.description.getCommands().get(name);
    }

    public void onLoad() {
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

}
