/*
 * Merges the classes of an APK into the app's own class loader, so that classes in that APK can be
 * found through the host loader. A DexClassLoader opens the APK. Reflection then reads the private
 * pathList field of BaseDexClassLoader from both loaders and reads each list's dexElements array.
 * It builds one array with the host entries first and writes it back into the host's pathList.
 */
package com.obroto.plugin;

import android.content.Context;

import dalvik.system.DexClassLoader;
import dalvik.system.PathClassLoader;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

public class PluginUtil {

    public static final String PATH_APK = "";

    public static void loadClass(Context context) {
        Field pathList;
        try {
            Class<?> dexClassLoaderObject = Class.forName("dalvik.system.BaseDexClassLoader");
            // pathList is declared on BaseDexClassLoader, so this one Field object works for both
            // the plugin DexClassLoader and the host PathClassLoader below.
            pathList = dexClassLoaderObject.getDeclaredField("pathList");
            pathList.setAccessible(true);
            //获取插件ClassLoader对象
            ClassLoader pluginLoader = new DexClassLoader(PATH_APK, context.getCacheDir().getAbsolutePath(), null, context.getClassLoader());
            //获取插件ClassLoader中dexElements对象
            Object pluginPathList = pathList.get(pluginLoader);
            Field pluginElements = pluginPathList.getClass().getDeclaredField("dexElements");
            pluginElements.setAccessible(true);
            Object[] pluginDexElements = (Object[]) pluginElements.get(pluginPathList);

            //获取宿主ClassLoader中dexElements对象
            PathClassLoader pathClassLoader = (PathClassLoader) context.getClassLoader();
            Object hostPathList = pathList.get(pathClassLoader);
            Field hostElements = hostPathList.getClass().getDeclaredField("dexElements");
            hostElements.setAccessible(true);
            Object[] hostDexElements = (Object[]) hostElements.get(hostPathList);

            //合并两个dexElements对象
            Object[] newElements = (Object[]) Array.newInstance(hostDexElements.getClass().getComponentType(), hostDexElements.length + pluginDexElements.length);
            // Host elements are copied first, so the host's own entries come before the plugin's
            // in the merged array.
            System.arraycopy(hostDexElements, 0, newElements, 0, hostDexElements.length);
            System.arraycopy(pluginDexElements, 0, newElements, hostDexElements.length, pluginDexElements.length);

            //偷梁换柱，替换宿主ClassLoader中的dexElements对象
            hostElements.set(hostPathList, newElements);
        } catch (ClassNotFoundException e) {
            // Each reflection failure is only printed; nothing is thrown to the caller.
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }
}
