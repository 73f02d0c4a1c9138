/*
 * Stand-in for Google Play games' Multiplayer: the key of an invitation id in an intent or a
 * connection hint.
 */
package com.google.android.gms.games.multiplayer;

public class Multiplayer {

	public static final String EXTRA_INVITATION = "invitation";
}
