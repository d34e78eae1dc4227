package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for the JPush SDK (no registry serves it): the result of setting an alias and tags.
 */
public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
