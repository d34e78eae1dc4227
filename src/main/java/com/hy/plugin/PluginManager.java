/*
 * Registers plugin handler names, dispatches calls from the page to plugin instances, and tears
 * those instances down. Handler-name tables and instance caches come in two scopes: static global
 * maps shared by every manager, and per-instance project maps. receiveMessage runs each call on
 * the main thread and lets the controllers from ProjectManager veto it. It then resolves the name
 * project first and global second, creates and caches the plugin on first use, and hands it a
 * JSResponse. Registration must happen before a call arrives, or the page gets a not-exist reply.
 * projectPluginDestroy and globalPluginDestroy call onDestroy once per class and empty the caches.
 */
package com.hy.plugin;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hy.ProjectManager;
import com.hy.util.LogUtil;
import com.hy.util.StatisticsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 负责插件的加载、发现、卸载
 */

public class PluginManager {
    /**
     * 用来保存全局存在的handlerName集合
     */
    private static Map<String, HyPlugin> pluginInstanceGlobal = Collections.synchronizedMap(new HashMap<String, HyPlugin>());
    /**
     * 用来保存全局handlerName信息集合,key-handlerName,value-实现Api与handlerName之间对应关系的类
     */
    private static Map<String, HandlerNameInfo> globalhandlerNameInfos = Collections.synchronizedMap(new HashMap<String, HandlerNameInfo>());
    /**
     * 用来保存局部存在的handlerName集合,每个PluginManager拥有一份该集合，不是多个PluginManager共享
     */
    private Map<String, HyPlugin> pluginInstanceProject = Collections.synchronizedMap(new HashMap<String, HyPlugin>());
    /**
     * 用来接收页面发来的消息，然后根据消息内容实例化HyPlugin实现类
     */
    private Handler handler = null;
    /**
     * 用来保存项目handlerName信息的集合,key-handlerName,value-实现Api与handlerName之间对应关系的类
     */
    private Map<String, HandlerNameInfo> projecthandlerNameInfos = null;

    public PluginManager() {
        // Every posted message runs on the main thread, so a plugin's onCreate and receiveJsMsg
        // are always called there.
        handler = new Handler(Looper.getMainLooper());
        //一个PluginManager对应一份handlerNameInfos
        projecthandlerNameInfos = Collections.synchronizedMap(new HashMap<String, HandlerNameInfo>());
    }


    /**
     * 获取供js调用的接口方法
     *
     * @return
     */
    public List<String> getHandlerNameInfo() {
        // A name registered in both scopes appears twice, because the two key sets are appended
        // rather than merged.
        List<String> ret = new ArrayList<>();
        ret.addAll(globalhandlerNameInfos.keySet());
        ret.addAll(projecthandlerNameInfos.keySet());
        return ret;
    }

    public static Map<String, HandlerNameInfo> getGlobalhandlerNameInfos() {
        // Returns the live shared map, so changes made by the caller affect every manager.
        return globalhandlerNameInfos;
    }

    /**
     * 添加全局插件类
     *
     * @param className 带有PluginAnnotation标记方法的类名
     */
    public static void addGlobalPlugin(String className) {
        try {
            // A parse failure, such as an unknown class, is only logged and leaves the global
            // table unchanged.
            Map<String, HandlerNameInfo> map = PluginInfoUtil.parseMethodAnnotation(className, PluginAuthorityEnum.GLOBAL);
            globalhandlerNameInfos.putAll(map);
        } catch (Exception e) {
            LogUtil.e("TEST", e.getMessage());
        }

    }

    /**
     * 批量添加全局插件集合
     *
     * @param classNames 带有PluginAnnotation标记方法的类名集合
     */
    public static void addGlobalPlugins(List<String> classNames) {
        try {
            // One bad class name aborts the whole batch, because the list parser throws before any
            // map is merged.
            Map<String, HandlerNameInfo> map = PluginInfoUtil.parseMethodAnnotation(classNames, PluginAuthorityEnum.GLOBAL);
            globalhandlerNameInfos.putAll(map);
        } catch (Exception e) {
            LogUtil.e("TEST", e.getMessage());
        }

    }

    /**
     * 添加项目插件类
     *
     * @param className 带有PluginAnnotation标记方法的类名
     */
    public void addPlugin(String className) {
        try {
            Map<String, HandlerNameInfo> map = PluginInfoUtil.parseMethodAnnotation(className, PluginAuthorityEnum.PROJECT);
            // In receiveMessage, project names shadow global names with the same value, because
            // that lookup tries this map first.
            projecthandlerNameInfos.putAll(map);
        } catch (Exception e) {
            LogUtil.e("TEST", e.getMessage());
        }
    }

    /**
     * 批量添加项目插件类
     *
     * @param classNames 带有PluginAnnotation标记方法的类名集合
     */
    public void addPlugins(List<String> classNames) {
        try {
            Map<String, HandlerNameInfo> map = PluginInfoUtil.parseMethodAnnotation(classNames, PluginAuthorityEnum.PROJECT);
            projecthandlerNameInfos.putAll(map);
        } catch (Exception e) {
            LogUtil.e("TEST", e.getMessage());
        }
    }

    /**
     * 删除插件类
     *
     * @param className 带有PluginAnnotation标记方法的类名
     */
    public void removePlugin(String className) {
        try {
            // The class is reflected again only to learn its handler names, which are then removed
            // from this manager's table. Global entries are left untouched.
            Map<String, HandlerNameInfo> map = PluginInfoUtil.parseMethodAnnotation(className, PluginAuthorityEnum.PROJECT);
            for (Map.Entry<String, HandlerNameInfo> e : map.entrySet()) {
                projecthandlerNameInfos.remove(e.getKey());
            }
        } catch (Exception e) {
            LogUtil.e("TEST", e.getMessage());
        }
        //TODO 这里并没有删除当前还在内存中缓存的HyPlugin实例，在项目destroy时统一进行删除
    }

    /**
     * 首先判断当前有没有对应handlerName的HyPlugin的实现类，如果有则直接执行，否则会反射创建
     *
     * @param param 页面发来的消息，包括页面真实消息和真实执行的handlerName
     */
    public void receiveMessage(final ContextParam param) {
        // Dispatch is asynchronous: this method returns at once, and all lookups, creation and
        // replies happen later on the main looper.
        handler.post(new Runnable() {
            public void run() {
                try {
                    //对应的handlerName，如果没有插件拦截的话，就使用它来执行相应的方法调用
                    String handlerName = param.handlerName;
                    // A call with no handler name is dropped without any reply to the page.
                    if (TextUtils.isEmpty(handlerName)) {
                        return;
                    }
                    //如果不是公版（既是定制版），那么就进行插件调用统计
                    try {
                        // Statistics errors are swallowed here so they never block the call.
                        if (!ProjectManager.getInstance().isRelease()) {
                            //加载页面的url，项目id，插件块-(插件本身也是一个项目)
                            StatisticsUtil.pluginStatistics(param.hyView.getUrl(), param.hyView.getProject()
                                    .getHybridId(), handlerName);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    /**
                     * 一旦执行方法，那么首先从插件拦截器队列中取出相应插件拦截器，看看是否要拦截；如果拦截，那么就不会再有后续调用；
                     * 如果不拦截，那么该方法还能继续执行
                     */
                    LinkedList<IPluginControler> plugins = ProjectManager.getInstance().getPluginControlers();
                    if (plugins != null) {
                        // Controllers run in list order. The first one that returns true ends the
                        // call with code -1, and no plugin is looked up.
                        for (IPluginControler plugin : plugins) {
                            //只要有一个拦截了，就不能再继续执行
                            if (plugin.receive(param)) {
                                param.bridge.response(param.hyView, param.id, false, -1,
                                        "api: " + handlerName + " is prohibited!", null);
                                return;
                            }
                        }
                    }

                    //先局部后全局
                    HandlerNameInfo handlerNameInfo = projecthandlerNameInfos.get(handlerName);
                    if (handlerNameInfo == null) {
                        handlerNameInfo = globalhandlerNameInfos.get(handlerName);
                    }
                    //如果有实现了,那么就执行其相应的方法
                    if (handlerNameInfo != null) {
                        //保存获取到的插件
                        HyPlugin instance = null;
                        //再找缓存中是否保存了该插件方法对应的实例，先局部后全局，如果都没有，就视为需要新建
                        instance = pluginInstanceProject.get(handlerName);
                        if (instance == null) {
                            instance = pluginInstanceGlobal.get(handlerName);
                        }
                        //如果缓存中没有对应的HyPlugin的实现类，那么就新建一个，并返回其方法的信息
                        if (instance == null) {
                            //具体接口方法对应的类
                            String className = handlerNameInfo.getClassName();
                            //插件的作用域
                            PluginAuthorityEnum authority = handlerNameInfo.getAuthority();
                            //具体接口方法对应的handlerName(以|分隔)集合，尤其对于局部插件
                            List<String> handlerNames = handlerNameInfo.getHandlerNames();
                            //反射创建对象
                            instance = (HyPlugin) Class.forName(className).newInstance();
                            //每次创建插件都要调用该方法
                            instance.onCreate();
                            //保存该对象
                            if (authority == PluginAuthorityEnum.GLOBAL) {
                                if (handlerNames != null) {
                                    for (String s : handlerNames) {
                                        //如果是全局有效，那么就存入全局集合缓存中
                                        synchronized (pluginInstanceGlobal) {
                                            pluginInstanceGlobal.put(s, instance);
                                        }
                                    }
                                }
                            } else if (authority == PluginAuthorityEnum.PROJECT) {
                                if (handlerNames != null) {
                                    for (String s : handlerNames) {
                                        //如果是项目有效，那么就存入当前项目实例
                                        synchronized (pluginInstanceGlobal) {
                                            pluginInstanceProject.put(s, instance);
                                        }
                                    }
                                }
                            }
                        }

                        // The handler name is passed along so that one receiveJsMsg can serve
                        // several names.
                        instance.receiveJsMsg(new JSResponse(param), handlerName);
                    } else {
                        //如果没有实现,那么返回结束请求
                        param.bridge
                                .response(param.hyView, param.id, false, -1, "api: " + handlerName + " not exist!", null);
                    }
                } catch (Exception e) {
                    // Any failure above, including a plugin throwing inside receiveJsMsg, is only
                    // logged, so the page receives no reply.
                    LogUtil.e("TEST", e.getMessage());
                }

            }
        });
    }

    /**
     * 执行当前项目对应的插件销毁方法，一个插件实现类对应多个handlerName
     */
    public void projectPluginDestroy() {
        LogUtil.i("TEST", "------开始销毁project插件------");
        // Tracks the class names already destroyed, so a plugin cached under several handler names
        // gets onDestroy only once. Example: names a.x and a.y mapping to one object lead to a
        // single onDestroy call.
        List<String> temp = new ArrayList<>();
        for (HyPlugin p : pluginInstanceProject.values()) {
            if (p != null) {
                String className = p.getClass().getName();
                if (!temp.contains(className)) {
                    LogUtil.i("TEST", "plugin=" + p.toString());
                    temp.add(className);
                    p.onDestroy();
                }
            }
        }
        temp.clear();
        // Clearing the cache makes the next call for any project name create a fresh instance. The
        // handler-name table is kept.
        pluginInstanceProject.clear();
        LogUtil.i("TEST", "------结束销毁project插件------");
    }

    /**
     * 执行全局插件销毁方法
     */
    public void globalPluginDestroy() {
        LogUtil.i("TEST", "------开始销毁global插件------");
        List<String> temp = new ArrayList<>();
        // Locks the synchronized map while iterating its values view, because iteration is not
        // covered by the wrapper's own per-call locking.
        synchronized (pluginInstanceGlobal) {
            for (HyPlugin p : pluginInstanceGlobal.values()) {
                String className = p.getClass().getName();
                if (!temp.contains(className) && p != null) {
                    LogUtil.i("TEST", "plugin=" + p.toString());
                    temp.add(className);
                    p.onDestroy();
                }
            }
        }
        temp.clear();
        // Global instances are shared by all managers, so this affects every project. Registration
        // remains, and the next call recreates the instances.
        pluginInstanceGlobal.clear();
        LogUtil.i("TEST", "------结束销毁global插件------");
    }
}
