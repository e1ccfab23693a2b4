// Bukkit API stand-in.
package org.bukkit.plugin;

import java.util.Map;

import org.bukkit.command.PluginCommand;

/**
 * Bukkit's getCommands maps names to raw settings maps, not PluginCommand.
 */
public record PluginDescriptionFile(String getName, String getVersion, String getMain, Map<String, PluginCommand> getCommands) {

}
