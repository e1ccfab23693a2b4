// Bukkit API stand-in.
package org.bukkit.entity;

import java.util.UUID;

public record Player(UUID getUniqueId, String getName) {

}
