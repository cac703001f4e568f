/*
 * Adds no methods of its own, so TabHost and the nested TabSpec run their own code, with only the
 * view-group shadow behavior applied.
 */
package com.gallazo.gift;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost and its TabSpec run their own code, as on a phone: Robolectric's built-in shadows put
 * the tab indicators outside the TabWidget, where MainActivity looks for them.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
