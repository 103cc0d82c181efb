package com.galviNix.utilityPackage.baseApplication;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

/*
 * base class for each activity
 * 
 * subclasses implement:
 * 
 * 	>	getActivityTag					/ * the tag identifying the Activity in StaticBaseActivityMapping
 * 
 * and may override:
 * 
 * 	>	onCreateBeforeSetContentView	/ * pre-initialization of activity-specific elements
 *
 * all the activities are registered, in a mapping with the static-interface class StaticBaseActivityMapping
 */
public abstract class ActivityBase extends Activity {

	public static final String LOG_TAG = "Teghini ";

	public static final String ACTIVITY_BAR_COLOR = "#FFFFFF";

	/**
	 * null turns all logging off, true logs both log and logVerbose, and false logs only log.
	 */
	public final static Boolean DEBUG = null;

	public final static Integer TOAST_MESSAGE_DURATION = Toast.LENGTH_LONG;
	public final static Long BACK_CLICK_ON_EXIT_TIME = 2000L;

	private Context context;
	private Boolean logged;
	private String loggedMenuStr;

	abstract protected StaticBaseActivityMapping.ActivityTagEnum getActivityTag();

	protected void onCreateBeforeSetContentView() {
	};

	protected String getActivityTitle() {
		return StaticBaseActivityMapping.getTitle(getActivityTag(), this);
	}

    private static SharedPreferences preferences;
    private SharedPreferences.Editor editor;

	private static String title;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set before setContentView so the layout inflated below picks up this theme.
		setTheme(android.R.style.Theme_Black_NoTitleBar);

		context = getApplicationContext();

		// Runs after the theme and context are set but before the layout is inflated, so subclass
		// changes take effect on the inflated views.
		onCreateBeforeSetContentView(); // allow subclass specific
										// modifications;

		setContentView(StaticBaseActivityMapping.getActivityLayout(getActivityTag()));

		// Kept in a static field because the static setCustomActionBar reads it, so the bar shows
		// the title of the most recently created activity. The leading tab indents it.
		title = "\t" + getActivityTitle();
		ActionBar bar = getActionBar();

		if (bar != null) {
			setCustomActionBar(bar);
		}

		// preferences and editor stay null until this runs, so the shared-memory getters return
		// null before onCreate.
		initializeSharedMemory();
	}

	public static void setCustomActionBar(ActionBar bar) {

		// base definition for each action bar, if needed change if directly
		// in the activity

		bar.setDisplayHomeAsUpEnabled(true);
		bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(ACTIVITY_BAR_COLOR)));

		// Reads the static title, i.e. whatever the last onCreate stored, not necessarily the
		// caller's.
		bar.setTitle(title);
        
    }

	// Change an activity using the super context
	public void changeActivity(Class<?> activityToShow) {
		Intent intent = new Intent(getApplicationContext(), activityToShow);
		startActivity(intent);
	}

	// Get the login information of the user
	public Boolean isLogged() {
		return logged;
	}

	public String getMenuLoginButtonLabel() {
		return loggedMenuStr;
	}

    // Initialize and get the shared memory
    public SharedPreferences getSharedMemoryRead() {
        return preferences;
    }
    private SharedPreferences initializeSharedMemory()
    {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();
        return preferences;
    }

    // Use this method to get the editor to modify the content of the shared memory, then call commitMemoryChange
    public SharedPreferences.Editor getSharedMemoryEditor()
    {
        return editor;
    }

    /**
     * commit writes synchronously; a fresh editor is taken so later edits do not reuse the
     * committed one.
     */
    public void commitMemoryChange()
    {
        editor.commit();
        editor = preferences.edit();
    }

	public Context getContext() {
		return context;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		StaticBaseActivityMapping.setMenuItemTitle(getActivityTag(), menu, this);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		StaticBaseActivityMapping.setMenuItemBheavior(getActivityTag(), menu, this);
		return super .onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return StaticBaseActivityMapping.setMenuButtonListener(item, getActivityTag(), this);
	}
	
	public static void logVerbose(String msg) {
		logVerboseOrNot(msg, true);
	}

	public static void log(String msg) {
		logVerboseOrNot(msg, false);
	}

	/**
	 * A null DEBUG disables everything; otherwise verbose messages pass only when DEBUG is true.
	 */
	private static void logVerboseOrNot(String msg, Boolean verbose) {
		if (DEBUG != null) {
			if (DEBUG == true) { // se voglio loggare tutto

				Log.d(LOG_TAG, msg);

			} else { // se DEBUG report

				if (!verbose) // se voglio loggare solo il non verbose
					Log.d(LOG_TAG, msg);
			}
		}
	}
}
