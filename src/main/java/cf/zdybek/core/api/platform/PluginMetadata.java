package cf.zdybek.core.api.platform;

import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * Provides information around the plugin jar.
 */
public interface PluginMetadata {

    /**
     * @return the version of the plugin jar
     */
    @NonNull String getVersion();

    /**
     * @return the version of the API the plugin jar was compiled against
     */
    @NonNull String getApiVersion();

}
