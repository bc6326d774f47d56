/*
 * Enumerates the stages of an update run, each with a fixed integer code from 0 to 5 that can be
 * stored and read back. toOrdinal and fromOrdinal convert in both directions.
 */
package de.talvivio.navigator.constants;

import androidx.annotation.Nullable;

public enum UpdateStates
{
	UPDATE_STATE_UNSET(0),
	UPDATE_STATE_SEARCHING(1),
	UPDATE_STATE_RECEIVED(2),
	UPDATE_STATE_DOWNLOADING(3),
	UPDATE_STATE_DOWNLOADED(4),
	UPDATE_STATE_INSTALLING(5);

	/**
	 * The codes are set explicitly, so reordering the constants does not change them, unlike
	 * Enum.ordinal().
	 */
	private int ordinal;

	//-----------------------------------------------------------------------------------------------------------------

	UpdateStates(int ordinal) {this.ordinal = ordinal;}

	//-----------------------------------------------------------------------------------------------------------------

	public int toOrdinal() {return this.ordinal;}

	//-----------------------------------------------------------------------------------------------------------------

	public static int toOrdinal(@Nullable UpdateStates state) {return state == null ? 0 : state.toOrdinal();}

	//-----------------------------------------------------------------------------------------------------------------

	public static UpdateStates fromOrdinal(int ordinal) {
		// Any unknown code, such as -1 or 6, falls back to UPDATE_STATE_UNSET, matching
		// toOrdinal(null) returning 0, so this method never returns null.
		switch (ordinal)
		{
			case 1:
				return UPDATE_STATE_SEARCHING;
			case 2:
				return UPDATE_STATE_RECEIVED;
			case 3:
				return UPDATE_STATE_DOWNLOADING;
			case 4:
				return UPDATE_STATE_DOWNLOADED;
			case 5:
				return UPDATE_STATE_INSTALLING;
			default:
				return UPDATE_STATE_UNSET;
		}
	}
}
