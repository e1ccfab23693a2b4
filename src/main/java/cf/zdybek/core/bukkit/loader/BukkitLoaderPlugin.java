/*
 * Bukkit entry class that makes a JarInJarClassLoader from its own class loader and JAR_NAME. It
 * loads the bootstrap class named by BOOTSTRAP_CLASS through it, passing itself as the JavaPlugin
 * argument, and hands onLoad, onEnable and onDisable on to that bootstrap.
 */
package cf.zdybek.core.bukkit.loader;

import cf.zdybek.core.common.loader.JarInJarClassLoader;
import cf.zdybek.core.common.loader.LoaderBootstrap;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Loader plugin for Bukkit.
 */
public class BukkitLoaderPlugin extends JavaPlugin {

    private static final String JAR_NAME = "core-bukkit.jarinjar";
    private static final String BOOTSTRAP_CLASS = "cf.zdybek.core.bukkit.CoreBukkitBootstrap";

    private final LoaderBootstrap plugin;

    public BukkitLoaderPlugin() {
        this.getLogger().info("Initializing Core v" + this.getDescription().getVersion());
        JarInJarClassLoader loader = new JarInJarClassLoader(this.getClass().getClassLoader(), JAR_NAME);

        // Created in the constructor so the bootstrap already exists when Bukkit calls any of the
        // lifecycle methods below.
        this.plugin = loader.instantiatePlugin(
                BOOTSTRAP_CLASS,
                JavaPlugin.class, this
        );
    }

    @Override
    public void onLoad() {
        this.plugin.onLoad();
    }

    @Override
    public void onEnable() {
        this.plugin.onEnable();
    }

    @Override
    public void onDisable() {
        this.plugin.onDisable();
    }

}
