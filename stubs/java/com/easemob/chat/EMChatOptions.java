/*
 * Stand-in for the Easemob chat SDK: the new-message reminder switches. EMChatManager keeps its own
 * copy; a change takes effect when it is passed back through EMChatManager.setChatOptions.
 */
package com.easemob.chat;

public class EMChatOptions {

	private boolean notificationEnable = true;
	private boolean noticedBySound = true;
	private boolean noticedByVibrate = true;

	EMChatOptions copy() {
		EMChatOptions copy = new EMChatOptions();
		copy.notificationEnable = notificationEnable;
		copy.noticedBySound = noticedBySound;
		copy.noticedByVibrate = noticedByVibrate;
		return copy;
	}

	public boolean getNotificationEnable() {
		return notificationEnable;
	}

	public void setNotificationEnable(boolean enable) {
		notificationEnable = enable;
	}

	public boolean getNoticedBySound() {
		return noticedBySound;
	}

	public void setNoticeBySound(boolean sound) {
		noticedBySound = sound;
	}

	public boolean getNoticedByVibrate() {
		return noticedByVibrate;
	}

	public void setNoticedByVibrate(boolean vibrate) {
		noticedByVibrate = vibrate;
	}
}
