/*
 * The builder id is stored but never read, so unlike the SDK it selects no notification builder.
 */
package cn.jpush.android.data;

/**
 * Part of the small working replacement for the JPush Android SDK (no registry serves it): a
 * local notification to schedule.
 */
public class JPushLocalNotification {
	private long builderId;
	private long notificationId;
	private long broadcastTime;
	private String content;
	private String title;
	private String extras;

	public void setBuilderId(long builderId) {
		this.builderId = builderId;
	}

	public long getNotificationId() {
		return notificationId;
	}

	public void setNotificationId(long notificationId) {
		this.notificationId = notificationId;
	}

	public long getBroadcastTime() {
		return broadcastTime;
	}

	public void setBroadcastTime(long broadcastTime) {
		this.broadcastTime = broadcastTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getExtras() {
		return extras;
	}

	public void setExtras(String extras) {
		this.extras = extras;
	}
}
