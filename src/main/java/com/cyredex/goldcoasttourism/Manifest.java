/*
 * Holds the app's custom permission names for push messages and map receipt as string constants.
 */
package com.cyredex.goldcoasttourism;

public final class Manifest
{
	public static final class permission  {
		public static final String C2D_MESSAGE = "com.cyredex.pushmessaging.permission.C2D_MESSAGE";
		public static final String MAPS_RECEIVE = "com.cyredex.goldcoasttourism.permission.MAPS_RECEIVE";
	}
}
