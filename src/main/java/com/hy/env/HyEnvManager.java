/*
 * Singleton holding the current IHyEnv; it starts with an AbstracHyEnv, so getHyEnv returns null
 * only after setHyEnv(null).
 */
package com.hy.env;

/**
 * Holds the app's IHyEnv; release defaults (AbstracHyEnv) until HyInit sets one.
 */
public class HyEnvManager {
    private static final HyEnvManager INSTANCE = new HyEnvManager();
    private IHyEnv hyEnv = new AbstracHyEnv();

    private HyEnvManager() {
    }

    public static HyEnvManager getInstance() {
        return INSTANCE;
    }

    public void setHyEnv(IHyEnv hyEnv) {
        this.hyEnv = hyEnv;
    }

    public IHyEnv getHyEnv() {
        return hyEnv;
    }
}
