// Stand-in for the launcher's transforming class loader: loads the game's classes from the class path itself, passing each through the transformer the mixin bootstrap installs.
package net.neoforged.fml.loading;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.security.CodeSigner;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

/**
 * The JDK stays with the platform loader, and this class is shared with the loader that made it;
 * every other class is loaded anew here. The mixin library and ASM are never transformed.
 */
public final class TransformingClassLoader extends URLClassLoader {
    static {
        registerAsParallelCapable();
    }

    private static TransformingClassLoader shared;

    private volatile BiFunction<String, byte[], byte[]> transformer;

    private TransformingClassLoader(URL[] urls) {
        super("transforming", urls, ClassLoader.getPlatformClassLoader());
    }

    /** The one transforming loader of this JVM, over the class path this class came from. */
    public static synchronized TransformingClassLoader shared() {
        if (shared != null) return shared;
        // Started from a URL class loader (as by exec:java), its URLs are the game's class path.
        if (TransformingClassLoader.class.getClassLoader() instanceof URLClassLoader from) {
            shared = new TransformingClassLoader(from.getURLs());
            return shared;
        }
        List<URL> urls = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            try {
                urls.add(new File(entry).toURI().toURL());
            } catch (MalformedURLException e) {
                throw new IllegalStateException(e);
            }
        }
        shared = new TransformingClassLoader(urls.toArray(URL[]::new));
        return shared;
    }

    /**
     * Runs the main class's main again inside the transforming loader, as the launcher starts the game;
     * false when the main already runs inside it.
     */
    public static boolean launch(Class<?> main, String[] args) throws Exception {
        if (main.getClassLoader() instanceof TransformingClassLoader) return false;
        ClassLoader loader = shared();
        Thread.currentThread().setContextClassLoader(loader);
        try {
            Class.forName(main.getName(), true, loader).getMethod("main", String[].class).invoke(null, (Object) args);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof Exception cause) throw cause;
            throw (Error) e.getCause();
        }
        return true;
    }

    /** Set once by the mixin bootstrap inside this loader; classes loaded before it are left as they are. */
    public void setTransformer(BiFunction<String, byte[], byte[]> transformer) {
        this.transformer = transformer;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (name.equals(TransformingClassLoader.class.getName())) return TransformingClassLoader.class;
        return super.loadClass(name, resolve);
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        String file = name.replace('.', '/') + ".class";
        URL url = findResource(file);
        if (url == null) throw new ClassNotFoundException(name);
        byte[] bytes;
        URL from;
        try {
            from = new URL(url.toString().substring(0, url.toString().length() - file.length()));
            URLConnection connection = url.openConnection();
            try (InputStream in = connection.getInputStream()) {
                bytes = in.readAllBytes();
            }
            // A jar's manifest names its packages' versions (the mixin library reads ASM's).
            String pkg = name.substring(0, Math.max(0, name.lastIndexOf('.')));
            if (connection instanceof JarURLConnection jar) {
                from = jar.getJarFileURL();
                if (getDefinedPackage(pkg) == null && jar.getManifest() != null) definePackage(pkg, jar.getManifest(), from);
            }
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
        BiFunction<String, byte[], byte[]> transform = transformer;
        if (transform != null && !name.startsWith("org.spongepowered.") && !name.startsWith("org.objectweb.asm.")) {
            bytes = transform.apply(name, bytes);
        }
        return defineClass(name, bytes, 0, bytes.length, new CodeSource(from, (CodeSigner[]) null));
    }
}
