package cn.jpush.android.api;

import java.util.Set;

/**
 * Part of the small working replacement for the JPush Android SDK (no registry serves it): the
 * answer to an alias or tags request, 0 when accepted or the service's error code.
 */
public interface TagAliasCallback {
	void gotResult(int status, String alias, Set<String> tags);
}
