/*
 * Robolectric shadow registered for BaseDexClassLoader. Its constructor records the path and still
 * runs the real constructor. findClass resolves names through a URLClassLoader over that path,
 * built on the first lookup and reused after that. That loader's parent is the real loader's
 * parent, so classes on that chain are found there before the jar is searched.
 */
package com.telsabex.livescreen;

import dalvik.system.BaseDexClassLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Stands in for the device's dex loading: Robolectric's JVM cannot read dex, so the classes of an
 * expansion jar of plain class files are found with a URLClassLoader over that jar.
 */
@Implements(BaseDexClassLoader.class)
public class ShadowDexClassLoader {
    /**
     * The loader this shadow belongs to; findClass uses it only to get its parent.
     */
    @RealObject
    private BaseDexClassLoader realObject;
    private String dexPath;
    private URLClassLoader jarLoader;

    @Implementation
    protected void __constructor__(String dexPath, File optimizedDirectory, String librarySearchPath,
            ClassLoader parent) {
        this.dexPath = dexPath;
        Shadow.invokeConstructor(BaseDexClassLoader.class, realObject,
                ClassParameter.from(String.class, dexPath),
                ClassParameter.from(File.class, optimizedDirectory),
                ClassParameter.from(String.class, librarySearchPath),
                ClassParameter.from(ClassLoader.class, parent));
    }

    @Implementation
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        try {
            // The URLClassLoader is created once per shadowed loader. A path that cannot become a
            // URL turns into a ClassNotFoundException that carries the cause.
            if (jarLoader == null) {
                jarLoader = new URLClassLoader(new URL[] {new File(dexPath).toURI().toURL()},
                        realObject.getParent());
            }
        } catch (Exception e) {
            throw new ClassNotFoundException(name, e);
        }
        return jarLoader.loadClass(name);
    }
}
