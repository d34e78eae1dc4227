/*
 * Holds one process-wide scheme dispatcher and one standalone host list, both starting as the
 * default implementations and replaceable through the setters.
 */
package com.hy.util.scheme;

/**
 * <P> 负责管理和分发Scheme的类，提供 {@link IHySchemeDispatcher} 和 {@link IHyStandaloneScheme}实现的设置和获取能力</P>
 */

public class SchemeDispatcherControler {
    /**
     * Eagerly created singleton; the private constructor makes getInstance the only access point.
     */
    private static final SchemeDispatcherControler INSTANCE = new SchemeDispatcherControler();

    private IHySchemeDispatcher hySchemeDispatcher = new DefaultHySchemeDispatcher();
    private IHyStandaloneScheme hyStandaloneScheme = new DefaultHyStandaloneScheme();

    public static SchemeDispatcherControler getInstance() {
        return INSTANCE;
    }

    private SchemeDispatcherControler() {
    }

    /**
     * Null is ignored, so the getter never returns null and the previous implementation stays in
     * place.
     */
    public void setHySchemeDispatcher(IHySchemeDispatcher hySchemeDispatcher) {
        if (hySchemeDispatcher == null) {
            return;
        }
        this.hySchemeDispatcher = hySchemeDispatcher;
    }

    public IHySchemeDispatcher getHySchemeDispatcher() {
        return hySchemeDispatcher;
    }

    public void setHyStandaloneScheme(IHyStandaloneScheme hyStandaloneScheme) {
        if (hyStandaloneScheme == null) {
            return;
        }
        this.hyStandaloneScheme = hyStandaloneScheme;
    }

    public IHyStandaloneScheme getHyStandaloneScheme() {
        return hyStandaloneScheme;
    }
}
