// Bukkit API stand-in.
package org.bukkit;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.*;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {

    public static Server loadingServer;
    public static PluginDescriptionFile loadingDescription;

    private final File folder;
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();

    public Server(File folder) {
        this.folder = folder;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        ClassLoader loader = Server.class.getClassLoader();
        for (String jar : args) {
            server.load(loader = new URLClassLoader(new URL[]{new File(jar).toURI().toURL()}, loader));
        }
        Scanner console = new Scanner(System.in);
        for (String line; console.hasNextLine() && !(line = console.nextLine()).equals("stop"); ) {
            server.dispatch(line);
        }
        server.disable();
    }

    public void load(ClassLoader loader) throws Exception {
        URL yml = loader instanceof URLClassLoader jar ? jar.findResource("plugin.yml") : loader.getResource("plugin.yml");
        Map<String, String> values = new HashMap<>();
        Map<String, PluginCommand> commands = new HashMap<>();
        PluginCommand command = null;
        // Reads plugin.yml line by line, unlike Bukkit's YAML parsing: a line indented by exactly
        // two spaces starts a command, usage sets that command's usage, and other key: value pairs
        // become top-level values.
        for (String line : new String(yml.openStream().readAllBytes(), StandardCharsets.UTF_8).split("\\R")) {
            String[] pair = line.trim().split(":\\s*", 2);
            if (line.matches("  \\S.*")) {
                commands.put(pair[0], command = new PluginCommand());
            } else if (pair[0].equals("usage")) {
                command.setUsage(pair[1]);
            } else if (pair.length == 2) {
                values.put(pair[0], pair[1]);
            }
        }
        loadingDescription = new PluginDescriptionFile(values.get("name"), values.get("version"), values.get("main"), commands);
        this.commands.putAll(commands);
        loadingServer = this;
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(loadingDescription.getMain()).getConstructor().newInstance();
        this.plugins.add(plugin);
        plugin.onLoad();
        plugin.onEnable();
    }

    public void dispatch(String line) throws Exception {
        String[] words = line.trim().split(" +");
        PluginCommand command = this.commands.get(words[0]);
        // join and quit aren't Bukkit commands; here they fire a pre-login or quit event for the
        // name's offline UUID on the calling thread, where Bukkit fires pre-login asynchronously.
        if (words[0].matches("join|quit")) {
            Player player = new Player(UUID.nameUUIDFromBytes(("OfflinePlayer:" + words[1]).getBytes(StandardCharsets.UTF_8)), words[1]);
            this.pluginManager.callEvent(words[0].equals("join") ? new AsyncPlayerPreLoginEvent(words[1], player.getUniqueId()) : new PlayerQuitEvent(player));
        } else if (command == null || !command.getExecutor().onCommand(System.out::println, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
            System.out.println(command == null ? "Unknown command: " + words[0] : command.getUsage());
        }
    }

    public void disable() throws Exception {
        for (JavaPlugin plugin : this.plugins) {
            plugin.onDisable();
            this.pluginManager.callEvent(new PluginDisableEvent(plugin));
        }
    }

    public File getFolder() {
        return this.folder;
    }

    public PluginManager getPluginManager() {
        return this.pluginManager;
    }

    public ServicesManager getServicesManager() {
        return this.servicesManager;
    }

}
