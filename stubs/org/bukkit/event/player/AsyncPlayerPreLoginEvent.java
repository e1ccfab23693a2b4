// Bukkit API stand-in.
package org.bukkit.event.player;

import java.util.UUID;

public record AsyncPlayerPreLoginEvent(String getName, UUID getUniqueId) {

}
