package cf.zdybek.core.common.loader;

/**
 * Provides the platform's equivalent of an "onLoad", an "onEnable" and an "onDisable" for the loader plugin.
 */
public interface LoaderBootstrap {

    /**
     * Called on the event of plugin load.
     */
    void onLoad();

    /**
     * Called on the event of plugin enable.
     */
    void onEnable();

    /**
     * Called on the event of plugin disable.
     */
    void onDisable();

}
