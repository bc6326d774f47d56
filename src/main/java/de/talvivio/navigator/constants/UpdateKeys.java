/*
 * Defines the string keys under which update data is stored in the settings: app version, date,
 * path and availability, resource availability, task date and state, the update queue, changelog,
 * minimum Android version and retry.
 */
package de.talvivio.navigator.constants;

public class UpdateKeys
{
	// settings values
	public static final String KEY_APP_VERSION = "UPDATE_APP_VERSION";
	public static final String KEY_APP_DATE = "UPDATE_APP_DATE";
	public static final String KEY_APP_PATH = "UPDATE_APP_PATH";
	public static final String KEY_APP_UPDATE = "UPDATE_APP_UPDATE";
	public static final String KEY_APP_UPDATE_AVAILABLE = "UPDATE_APP_UPDATE_AVAILABLE";

	public static final String KEY_RESOURCE_UPDATE_AVAILABLE = "UPDATE_RESOURCE_UPDATE_AVAILABLE";
	public static final String KEY_TASK_DATE = "UPDATE_TASK_DATE";
	public static final String KEY_TASK_STATE = "UPDATE_TASK_STATE";

	public static final String KEY_UPDATE_QUEUE = "UPDATE_QUEUE";

	public static final String KEY_CHANGELOG = "UPDATE_CHANGELOG";

	/**
	 * Unlike the keys above, this key and KEY_RETRY carry no UPDATE_ prefix.
	 */
	public static final String KEY_MIN_ANDROID_VERSION = "MIN_ANDROID_VERSION";

	public static final String KEY_RETRY = "RETRY";
}
