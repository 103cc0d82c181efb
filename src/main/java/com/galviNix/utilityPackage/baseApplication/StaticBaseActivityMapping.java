package com.galviNix.utilityPackage.baseApplication;

import android.view.Menu;
import android.view.MenuItem;

import com.galviNix.TeghiniVeicoliIndustriali.R;

/**
 * Maps each ActivityTagEnum to its layout, title and menu through switch statements; a tag without
 * a case in a method falls to that method's default.
 */
public class StaticBaseActivityMapping {

    // new Activities have to be registered by adding their tag here
    // and setting its mapping in the static methods getActivityLayout and getTitle
    public static enum ActivityTagEnum {
    	ERROR,
    	HOME,
    }

    // StaticBaseActivityMapping is pure static, it should never be instanced
    private StaticBaseActivityMapping() {throw new AssertionError();}

    // ------------- Activity data ------------------------------
    // Each activity has: a layout, title, menu, sub-menu
	// This class handles this data depending on the Activity Tag

    public static int getActivityLayout(ActivityTagEnum activityTag) {
    	int layout;

        switch (activityTag) {

            case HOME: layout = R.layout.activity_login_view; break;

            // ------ default ------------------------------------------------
            default: layout = ActivityTagEnum.ERROR.ordinal(); break; // no layout mapped
        }

		return layout;
    }

	public static String getTitle(ActivityTagEnum activityTag, ActivityBase activity) {
		// Every tag reaches the default, so titles are empty and ActivityBase shows only the tab
		// prefix.
		switch (activityTag) {
					
        // ------ default ------------------------------------------------
        default: return "";
        }
    }
	
	// ------------- Menu data ------------------------------

	public static void setMenuItemTitle(ActivityTagEnum activityTag, Menu menu, ActivityBase activity)
	{
		// No tag has a case, so the menu is left untouched for every activity.
		switch (activityTag) {
			// ------ default ------------------------------------------------
			default: // each activity that should not has any menu items
		}
	}
	
	public static void setMenuItemBheavior(ActivityTagEnum activityTag, Menu menu, ActivityBase activity) {

		switch (activityTag) {
			// ------ default ------------------------------------------------
			default: // each activity that should not has any menu items
		}
	}	
	
	public static boolean setMenuButtonListener(MenuItem item, ActivityTagEnum activityTag, ActivityBase activity) {
		
		switch (activityTag) {
			// ------ default ------------------------------------------------
			default: // each activity that should not has any menu items
		}
		
		// Returning false means no item, including the up arrow enabled in setCustomActionBar, is
		// consumed here.
		return false; // true consumes the event
	}
}
