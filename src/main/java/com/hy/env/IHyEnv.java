/*
 * Queries for the build environment (dev, beta, release), the version strings, the scheme and the
 * atom version.
 */
package com.hy.env;

public interface IHyEnv {
	public boolean isDev();
	public boolean isBeta();
	public boolean isRelease();

	public String getVersionCode();

    public String getVersionName();

	public String getScheme();

	public String getAtomVersion();
}
