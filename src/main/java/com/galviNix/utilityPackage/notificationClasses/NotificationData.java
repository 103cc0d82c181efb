/*
 * Holds the six string fields of a push notification and moves them from an FCM RemoteMessage onto
 * an Intent and back out of it. FCMListener builds one from a RemoteMessage and calls putExtra on
 * the intent that opens MainView; the opened activity can rebuild it from its own extras with the
 * ActivityBase constructor. The same key names serve as data-map keys and as extra keys. The
 * RemoteMessage, ActivityBase and copy constructors end with validate, which marks the object
 * valid only when all six fields are non-null and non-empty; validity is only reported and never
 * stops the fields from being used.
 */
package com.galviNix.utilityPackage.notificationClasses;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.galviNix.TeghiniVeicoliIndustriali.R;
import com.galviNix.utilityPackage.baseApplication.ActivityBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NotificationData {

    /**
     * The _CNST values are the fallbacks used when a key is missing; id, idContenuto, tipo and
     * badge fall back to null, which leaves the object invalid.
     */
    private static String WEBNAME_ID_CONTENUTO = "idContenuto", // Bundle tags and Web name JSON
                            WEBNAME_TIPO = "tipo",
                            WEBNAME_BADGE = "badge",
                            WEBNAME_TITLE = "titolo",
                            WEBNAME_MESSAGE = "message",
                            WEBNAME_ID = "id",
                            WEBVALUE_ID_CNST = null,
                            WEBVALUE_ID_CONTENUTO_CNST = null,
                            WEBVALUE_TIPO_CNST = null,
                            WEBVALUE_BADGE_CNST = null,
                            WEBVALUE_MESSAGE_CNST = "News",
                            WEBVALUE_TITLE_CNST = "Teghini Veicoli Industriali";

    private String id,
                    idContenuto,
                    tipo,
                    badge,
                    message,
                    title;

    /**
     * Defaults to false; the no-argument constructor does not call validate, so it stays false
     * there.
     */
    private boolean isValid;

    //------------- constructor -------------
    public NotificationData() {
        id = WEBVALUE_ID_CNST;
        idContenuto = WEBVALUE_ID_CONTENUTO_CNST;
        tipo = WEBVALUE_TIPO_CNST;
        badge = WEBVALUE_BADGE_CNST;
        message = WEBVALUE_MESSAGE_CNST;
        title = WEBVALUE_TITLE_CNST;
    }

    public NotificationData(RemoteMessage msg) {

        if(msg != null) {

            // id is read straight from the data map, with no fallback and no log, so it is null
            // when the key is absent; the next three fields go through fetchMessage instead.
            isValid = false;

            // set the properties with the received values, or with the default values
            id = msg.getData().get(WEBNAME_ID);
            idContenuto = fetchMessage(msg.getData(), WEBNAME_ID_CONTENUTO, WEBVALUE_ID_CONTENUTO_CNST);
            tipo = fetchMessage(msg.getData(), WEBNAME_TIPO, WEBVALUE_TIPO_CNST);
            badge = fetchMessage(msg.getData(), WEBNAME_BADGE, WEBVALUE_BADGE_CNST);
            // The catch covers both a missing notification part and a null body; an empty body is
            // turned into null so that the data map is tried next. For example, body "" becomes
            // null, then "message" from the data, and "News" if that key is absent.
            try{
                message = msg.getNotification().getBody();
                if(message.isEmpty()){
                    message = null;
                }
            } catch (NullPointerException e){
                // nothing to do
            }
            if(message == null) {
                message = fetchMessage(msg.getData(), WEBNAME_MESSAGE, WEBVALUE_MESSAGE_CNST);
            }

            // Same order as for message: notification title, then the "titolo" data key, then the
            // fixed default title.
            try{
                title = msg.getNotification().getTitle();
                if(title.isEmpty()){
                    title = null;
                }
            } catch (NullPointerException e){
                // nothing to do
            }
            if(title == null) {
                title = fetchMessage(msg.getData(), WEBNAME_TITLE, WEBVALUE_TITLE_CNST);
            }

            validate();
        } else {
            // With a null message every field stays null and isValid stays false.
            ActivityBase.log("null Remote Message for NotificationData !!!");
        }
    }

    /**
     * The defaults here come from the string resources, not from the _CNST constants, because an
     * Activity is at hand to resolve them.
     */
    public NotificationData(ActivityBase activity) {
        // getExtras() is null when the intent has no extras; every field then stays null and
        // validate is not called.
        Bundle intentExtra = activity.getIntent().getExtras();
        if (intentExtra != null) {

            // set the properties with valid values, or with the .xml string
            this.id = fetchIntent(intentExtra, WEBNAME_ID, WEBVALUE_ID_CNST);
            this.idContenuto = fetchIntent(intentExtra, WEBNAME_ID_CONTENUTO, WEBVALUE_ID_CONTENUTO_CNST);
            this.tipo = fetchIntent(intentExtra, WEBNAME_TIPO, WEBVALUE_TIPO_CNST);
            this.badge = fetchIntent(intentExtra, WEBNAME_BADGE, WEBVALUE_BADGE_CNST);
            this.message = fetchIntent(intentExtra, WEBNAME_MESSAGE, activity.getString(R.string.new_push));
            this.title = fetchIntent(intentExtra, WEBNAME_TITLE, activity.getString(R.string.app_name));

            validate();
        } else {
            ActivityBase.log("null intent Extra for NotificationData !!!");
        }
    }


    /**
     * Used only by copy().
     */
    private NotificationData(String id, String idContenuto, String tipo, String badge, String message, String title) {
        this.id = id;
        this.idContenuto = idContenuto;
        this.tipo = tipo;
        this.badge = badge;
        this.message = message;
        this.title = title;
        validate();
    }

    //------------- fetch fields -------------
    public String fetchMessage(Map<String,String> extra, String webName, String defaultValue) {
        // The fallback is used only when the key is absent; a key that is present keeps its value
        // even when empty. For example, "tipo" = "" is kept, and validate then marks the object
        // invalid.
        String value;
        if(extra.containsKey(webName)){
            value = extra.get(webName);
        } else {
            ActivityBase.log("a notification should have a \"" + webName + "\" !!" );
            value = defaultValue;
        }
        return value;
    }

    /**
     * Works like fetchMessage but reads a Bundle; getString returns null when the stored value is
     * not a String.
     */
    public String fetchIntent(Bundle intentExtra, String webName, String defaultValue) {
        String value = defaultValue;
        if(intentExtra.containsKey(webName)){
            value = intentExtra.getString(webName);
        } else {
            ActivityBase.log("a notification should have a \"" + webName + "\" !!" );
        }
        return value;
    }

    //------------- intent methods -------------
    public boolean putExtra(Intent intent){

        // create list of flags
        List<Boolean> flags = new ArrayList<>();

        // put data on the intent
        flags.add(putData(intent, id, WEBNAME_ID));
        flags.add(putData(intent, idContenuto, WEBNAME_ID_CONTENUTO));
        flags.add(putData(intent, tipo, WEBNAME_TIPO));
        flags.add(putData(intent, badge, WEBNAME_BADGE));
        flags.add(putData(intent, message, WEBNAME_MESSAGE));
        flags.add(putData(intent, title, WEBNAME_TITLE));

        // check flags
        for(Boolean flag : flags){
            // All six putData calls run before this loop, so every non-null field is put on the
            // intent even when an earlier one was null; the result is false if any field was null.
            if(!flag) { // a single false is enough to stop and return
                return false;
            }
        }

        // everything ok
        return true;
    }

    // put a single data on the intent
    private boolean putData(Intent intent, String data, String key){
        // A null field is left off the intent, so the receiving side gets its own fallback for
        // that key from fetchIntent.
        if(data != null) {
            intent.putExtra(key, data);
            return true;
        } else {
            ActivityBase.log("Notification Data on intent error, invalid null " + key);
            return false;
        }
    }

    //------------- getters -------------
    public NotificationData copy() {
        // The copy runs validate again, so a copy of an object that was invalidated is valid if
        // all six fields are filled.
        return new NotificationData(this.id, this.idContenuto, this.tipo, this.badge, this.message, this.title);
    }

    public String getIdContenuto() {
        return idContenuto;
    }

    public String getTipo() {
        return tipo;
    }

    public String getBadge() {
        return badge;
    }

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public boolean isValid() {
        return isValid;
    }

    public boolean isInvalid() {
        return !isValid;
    }

    //------------- other -------------
    public void invalidate() {
        // Only validate sets the flag back to true, and only constructors call it, so this object
        // stays invalid from here on.
        isValid = false;
    }

    private void validate() {
        // Valid only when all six fields are non-null and non-empty; one empty badge, for example,
        // makes the whole object invalid.
        if (getIdContenuto() == null || getIdContenuto().isEmpty()
                || getTipo() == null || getTipo().isEmpty()
                || getBadge() == null || getBadge().isEmpty()
                || getId() == null || getId().isEmpty()
                || getMessage() == null || getMessage().isEmpty()
                || getTitle() == null || getTitle().isEmpty()) {
            isValid = false;
        } else {
            isValid = true;
        }
    }

    @Override
    public String toString() {
        String validity;
        if(isValid) {
            validity = "valid";
        } else {
            validity = "invalid";
        }
        return "NotificationData{" +
                "valid:" + validity + " -> " +
                "id='" + id + '\'' +
                ", idContenuto='" + idContenuto + '\'' +
                ", tipo='" + tipo + '\'' +
                ", badge='" + badge + '\'' +
                ", message='" + message + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
