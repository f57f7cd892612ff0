/*
 * Root activity of the app, with all behaviour inherited from TiRootActivity.
 */
package com.cyredex.goldcoasttourism;

import org.appcelerator.titanium.TiRootActivity;

public final class GoldCoastActivity extends TiRootActivity
{

}
