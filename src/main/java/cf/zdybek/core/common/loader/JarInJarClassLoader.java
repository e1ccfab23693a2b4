/*
 * Copies a jar packed inside the loader plugin's jar into a temp file and loads classes from it,
 * asking the loader's class loader first as URLClassLoader does. It then builds the bootstrap
 * object from a class in that jar.
 */
package cf.zdybek.core.common.loader;

import java.io.*;
import java.net.*;
import java.nio.file.*;

/**
 * Loads classes from a jar nested in the loader plugin's jar, copied out to a temp file.
 */
public class JarInJarClassLoader extends URLClassLoader {

    public JarInJarClassLoader(ClassLoader loaderClassLoader, String jarResourcePath) {
        super(new URL[]{extractJar(loaderClassLoader, jarResourcePath)}, loaderClassLoader);
    }

    public <T> LoaderBootstrap instantiatePlugin(String bootstrapClass, Class<T> loaderPluginType, T loaderPlugin) {
        try {
            // getConstructor needs a public constructor whose single parameter is exactly
            // loaderPluginType, as CoreBukkitBootstrap(JavaPlugin) has.
            return (LoaderBootstrap) this.loadClass(bootstrapClass).getConstructor(loaderPluginType).newInstance(loaderPlugin);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Unable to create " + bootstrapClass, e);
        }
    }

    private static URL extractJar(ClassLoader loaderClassLoader, String jarResourcePath) {
        try (InputStream jar = loaderClassLoader.getResourceAsStream(jarResourcePath)) {
            // The message names the missing path, which the test checks.
            if (jar == null) {
                throw new IllegalStateException("Nested jar not found: " + jarResourcePath);
            }
            Path path = Files.createTempFile("core-", ".jar");
            path.toFile().deleteOnExit();
            Files.write(path, jar.readAllBytes());
            return path.toUri().toURL();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

}
