/*
 * Creates, updates by percentage, completes and clears notifications, shows song info by id, and
 * builds one for a foreground service.
 */
package com.priterex.sai_baba.util;

import android.app.Notification;

/**
 * The download progress and song-info notifications.
 */
public interface NotificationHelper {

	void createNotification(int iNotificationID);

	void progressUpdate(int percentageComplete);

	void completed();

	void clearNotification();

	void createSongInfoNotification(int iNotificationID);

	Notification createNotificationForForeground();
}
