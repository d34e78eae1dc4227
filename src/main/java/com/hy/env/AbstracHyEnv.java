/*
 * Default IHyEnv that reports a release build with version code "0", name "0.0.0", an empty scheme
 * and a null atom version; a subclass can override any of these.
 */
package com.hy.env;

public class AbstracHyEnv implements IHyEnv {
	@Override
	public boolean isDev() {
		return false;
	}

	@Override
	public boolean isBeta() {
		return false;
	}

	@Override
	public boolean isRelease() {
		return true;
	}

	@Override
	public String getVersionCode() {
		return "0";
	}

	@Override
	public String getVersionName() {
		return "0.0.0";
	}

	@Override
	public String getScheme() {
		return "";
	}

	@Override
	public String getAtomVersion() {
		return null;
	}
}
