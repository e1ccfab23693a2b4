// Bukkit API stand-in.
package org.bukkit.event.server;

import org.bukkit.plugin.Plugin;

public record PluginDisableEvent(Plugin getPlugin) {

}
