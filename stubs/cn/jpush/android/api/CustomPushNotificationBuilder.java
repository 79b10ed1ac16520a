package cn.jpush.android.api;

import android.content.Context;

/**
 * Part of the small working replacement for the JPush Android SDK (no registry serves it): a
 * notification look made from the app's own layout and the ids of its icon, title and text.
 */
public class CustomPushNotificationBuilder {
	private final int layout;
	private final int icon;
	private final int title;
	private final int text;

	public CustomPushNotificationBuilder(Context context, int layout, int icon, int title, int text) {
		this.layout = layout;
		this.icon = icon;
		this.title = title;
		this.text = text;
	}

	@Override
	public String toString() {
		return "layout " + layout + " (icon " + icon + ", title " + title + ", text " + text + ")";
	}
}
