// Stand-in for Firebase's FirebaseInstanceIdService: nothing issues tokens here, so a caller calls
// onTokenRefresh when the token of FirebaseInstanceId is new.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onTokenRefresh() {
    }
}
