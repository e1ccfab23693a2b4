/*
 * Root interface of the core API, which hands out the server name, user manager, platform, plugin
 * metadata and event bus, each declared non-null.
 */
package cf.zdybek.core.api;

import cf.zdybek.core.api.event.EventBus;
import cf.zdybek.core.api.model.user.UserManager;
import cf.zdybek.core.api.platform.Platform;
import cf.zdybek.core.api.platform.PluginMetadata;

import org.checkerframework.checker.nullness.qual.NonNull;

public interface Core {

    @NonNull String getServerName();

    @NonNull UserManager getUserManager();

    @NonNull Platform getPlatform();

    @NonNull PluginMetadata getPluginMetadata();

    @NonNull EventBus getEventBus();

}
