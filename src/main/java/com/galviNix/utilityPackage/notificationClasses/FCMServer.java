/*
 * Holds the current Firebase registration token (the push id) and, once both a token and an
 * ActivityBase are known, stores the token in the default SharedPreferences and calls the PUSH_ID
 * web service. The two values can arrive in either order: onTokenRefresh sets the token and
 * setActivity sets the activity, and the call that comes second runs the store-then-notify step.
 * Both are static, so the service instance and callers of setActivity share them. The web service
 * is called only when the stored token differs from the new one.
 */
package com.galviNix.utilityPackage.notificationClasses;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.galviNix.homeClasses.AppData;
import com.galviNix.utilityPackage.baseApplication.ActivityBase;
import com.galviNix.utilityPackage.webApplication.StaticBaseWebMapping;
import com.galviNix.utilityPackage.webApplication.WebServiceBase;

public class FCMServer extends FirebaseInstanceIdService
{
    private static ActivityBase activity = null;
    private static String pushId = null;

    /**
     * The parameter hides the static field, hence the FCMServer.activity qualifier below.
     */
    public static void setActivity(ActivityBase activity) {
        if(activity != null)
        {
            FCMServer.activity = activity;
            if(pushId != null)
            {
                if(storePushId()) {
                    notifyService();
                }
            }
        } else {
            Log.e(ActivityBase.LOG_TAG, "cannot send the new push id since the activity to call the server is null");
        }

    }

    private static boolean storePushId() {

        // AppData reads the stored push id; an equal value returns false, so nothing is written
        // and the server is not called again.
        AppData data = new AppData(activity);
        if(!data.getPushId().equals(pushId)){

            SharedPreferences.Editor editor;
            SharedPreferences preferences;
            preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            editor = preferences.edit();

            editor.putString(AppData.MEMORtag_PUSH_ID, pushId);
            // commit() writes synchronously, so the new token is saved before true is returned and
            // notifyService runs.
            editor.commit();
            return true;
        } else {
            return false;
        }

    }

    private static void notifyService(){
        WebServiceBase base = new WebServiceBase();
        base.callJSONService(null, activity, StaticBaseWebMapping.WebServigeTagEnum.PUSH_ID);

    }

    @Override
    public void onTokenRefresh() {
        pushId = FirebaseInstanceId.getInstance().getToken();
        if(activity != null)
        {
            if(storePushId())
            {
                notifyService();
            }
        } else {
            Log.e(ActivityBase.LOG_TAG, "cannot send the new push id since the activity to call the server is null");
        }
    }
}
