// Bukkit API stand-in.
package org.bukkit.plugin;

import java.util.*;

public class ServicesManager {

    private final Map<Class<?>, Object> providers = new HashMap<>();

    public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
        // Priority is ignored; the last registration wins.
        this.providers.put(service, provider);
    }

    public <T> T load(Class<T> service) {
        return service.cast(this.providers.get(service));
    }

}
