/*
 * Builds request URLs for three web services, parses their JSON replies into static fields, and
 * turns the result into UI actions. addJSONReuquestParameters joins the service path from
 * getServiceUrl with a query string made by formatUrlVariable. parseJSONArray stores the reply
 * values in the static response fields. doSomethingAfterJSONResponse reads those same fields, so
 * it must run after parseJSONArray for the same service. It then either loads the returned URL in
 * MainView or shows a toast through showSoapErrorNitify.
 */
package com.galviNix.utilityPackage.webApplication;

import android.widget.Toast;

import com.galviNix.TeghiniVeicoliIndustriali.R;
import com.galviNix.homeClasses.AppData;
import com.galviNix.homeClasses.MainView;
import com.galviNix.utilityPackage.baseApplication.ActivityBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaticBaseWebMapping {

	public static final String SERVICE_BASDE_PATH = "http://www.service-host.example/";

	/**
	 * Minimum time in milliseconds that WebServiceBase's background task takes; a faster call is
	 * padded with a sleep up to this value.
	 */
	public static final Long MAX_LOADING_DELAY = 2000L;

	public static final int SERVICES_TIME_OUT = 60000;

	public enum WebServigeTagEnum {
		WELCOME, NOTIFY, PUSH_ID
	}

	/**
	 * Throwing here stops instantiation even from inside the class or through reflection, so only
	 * the static members are usable.
	 */
	private StaticBaseWebMapping() {
		throw new AssertionError();
	}

	/***************************************************************************************************************************
	 * CONFIGURATION ZONE FOR SERVICE
	 ***************************************************************************************************************************/

	/**
	 * Set the service path
	 * 
	 * @param service
	 * @return
	 */
	public static String getServiceUrl(WebServigeTagEnum service) {
		String serviceUrl = SERVICE_BASDE_PATH + "webservices_app/", url =null;
		switch (service) {
		case WELCOME:
			url = serviceUrl + "welcome.php";
			break;
		case NOTIFY:
			url = serviceUrl + "openNotifica.php";
			break;
		case PUSH_ID:
			url = serviceUrl + "setIdRegistration.php";
			break;
		default:
			break;
		}
		return url;
	}

	/**
	 * Set the progress dialog text
	 *
	 * @param webService
	 * @param activity
	 * @return
	 */
	public static String getProgressDialogText(final WebServigeTagEnum webService, final ActivityBase activity) {
		String result = "";
		switch (webService) {
		case WELCOME:
		case NOTIFY:
		case PUSH_ID:
			result = "Loading...";
			break;
		}
		return result;
	}

	/**
	 * Insert the request parameters
	 * 
	 * @param webService
	 * @param activity
	 * @return
	 */
	public static String addJSONReuquestParameters(final WebServigeTagEnum webService, final ActivityBase activity) {
		// The stored app data is read once per call and supplies every device-related parameter
		// below.
		AppData appData = AppData.loadFromMemory(activity);
		String url = null;
		switch (webService) {
		// Only the first parameter passes true, so the query begins with '?' and every later pair
		// is joined with '&', e.g. "...welcome.php?idDevice1=a&idDevice2=b...".
		case WELCOME:
			url = getServiceUrl(webService)
					+ formatUrlVariable("idDevice1", appData.getDeviceId(), true)
					+ formatUrlVariable("idDevice2", appData.getMacAddress())
					+ formatUrlVariable("tipoOS", appData.getOsName())
					+ formatUrlVariable("versioneOS", appData.getOsVersion())
					+ formatUrlVariable("versioneAPP", appData.getAppVersion())
					+ formatUrlVariable("idRegistration", appData.getPushId())
					+ formatUrlVariable("lang", activity.getString(R.string.service_lang_tag));
			break;
		// NOTIFY casts the activity to MainView, so this service may only be requested from a
		// MainView; any other ActivityBase throws ClassCastException.
		case NOTIFY:
			url = getServiceUrl(webService)
					+ formatUrlVariable("idDevice1", appData.getDeviceId(), true)
					+ formatUrlVariable("versioneOS", appData.getOsVersion())
					+ formatUrlVariable("versioneAPP", appData.getAppVersion())
					+ formatUrlVariable("BADGE", ((MainView) activity).getNotificationData().getBadge())
					+ formatUrlVariable("ID_NOTIFICA", ((MainView) activity).getNotificationData().getId())
					+ formatUrlVariable("TIPOLOGIA_AVVISO", ((MainView) activity).getNotificationData().getTipo())
					+ formatUrlVariable("ID_CONTENUTO", ((MainView) activity).getNotificationData().getIdContenuto())
					+ formatUrlVariable("LANG", activity.getString(R.string.service_lang_tag));
			break;
		// Gives "...setIdRegistration.php?idDevice1=<device id>&idRegistration=<push id>".
		case PUSH_ID:
			url = getServiceUrl(webService)
					+ formatUrlVariable("idDevice1", appData.getDeviceId(), true)
					+ formatUrlVariable("idRegistration", appData.getPushId());
			break;
		default:
			break;
		}
		return url;
	}

	public static String formatUrlVariable(String paramName, String paramValue) {
		return formatUrlVariable(paramName, paramValue, false);
	}

	/**
	 * An Integer argument resolves to String.valueOf(Object), so a null value becomes the text
	 * "null" rather than throwing.
	 */
	public static String formatUrlVariable(String paramName, Integer paramValue) {
		return formatUrlVariable(paramName, String.valueOf(paramValue), false);
	}

	public static String formatUrlVariable(String paramName, Integer paramValue, boolean first) {
		return formatUrlVariable(paramName, String.valueOf(paramValue), first);
	}

	public static String formatUrlVariable(String paramName, String paramValue, boolean first) {
		// For example, ("lang", "x", false) returns "&lang=x", and a null String value is appended
		// as "null".
		return first ? "?" + paramName + "=" + paramValue : "&" + paramName + "=" + paramValue;

	}

	/***************************************************************************************************************************
	 * END CONFIGURATION ZONE FOR SERVICE
	 ***************************************************************************************************************************/

	/***************************************************************************************************************************
	 * CONFIGURATION ZONE FOR SOAP
	 ***************************************************************************************************************************/

	private static String welcomeResposeStatus = null;
	/**
	 * These static fields are written by parseJSONArray and read by doSomethingAfterJSONResponse,
	 * and they keep their values between calls.
	 */
	private static String welcomeResposeMessage = null;
	private static String welcomeResposeUrl = null;
	private static String welcomeResposeId = null;
	private static String notfyResposeStatus = null;
	private static String notifyErrorMsg = null;
	private static String notifyUrl = null;

	/**
	 * Retrieving the response parameter (If has problem in parameter retrieving
	 * return true)
	 * 
	 * @param jsonArray
	 * @param webService
	 * @param activity
	 * @return
	 * @throws JSONException
	 */
	static public boolean parseJSONArray(JSONArray jsonArray, final WebServigeTagEnum webService,
			final ActivityBase activity) throws JSONException {
		boolean error = false;
		JSONObject jsonObj;
		switch (webService) {
		case WELCOME:
			// Each element overwrites the fields, so with several elements the last one wins.
			// getString throws JSONException on a missing key, and that exception reaches the
			// caller.
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObj = jsonArray.getJSONObject(i);
				welcomeResposeStatus = jsonObj.getString("status");
				welcomeResposeMessage = jsonObj.getString("message");
				welcomeResposeUrl = jsonObj.getString("URL");
				welcomeResposeId = jsonObj.getString("idDevice");
			}
			break;
		case NOTIFY:
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObj = jsonArray.getJSONObject(i);
				notfyResposeStatus = jsonObj.getString("status");
				notifyErrorMsg = jsonObj.getString("message");
				notifyUrl = jsonObj.getString("URL");
			}
			break;
		default:
			break;
		}
		// The non-short-circuit & binds tighter than |, so this reads (WELCOME and any field null)
		// or (NOTIFY and any field null). PUSH_ID always yields false. A field is null only if it
		// was never assigned, e.g. after an empty array on the first call.
		if (webService == WebServigeTagEnum.WELCOME & !(welcomeResposeStatus != null & welcomeResposeMessage != null & welcomeResposeUrl != null & welcomeResposeId != null)
				| webService == WebServigeTagEnum.NOTIFY & !(notfyResposeStatus != null & notifyErrorMsg != null & notifyUrl != null))
			error = true;
		return error;
	}

	/**
	 * Handles the parsed response: with status 200 the returned URL is loaded,
	 * otherwise the error message is shown.
	 * 
	 * @param downloadError
	 * @param parsingError
	 * @param webService
	 * @param activity
	 */
	static public void doSomethingAfterJSONResponse(final Boolean downloadError, final Boolean parsingError,
			final WebServigeTagEnum webService, final ActivityBase activity) {
		// A null parsingError means no parse finished, so only the connection error is shown; this
		// branch leaves the progress bar as it is.
		if (downloadError != null & parsingError != null) {
			if (!parsingError) {
				switch (webService) {
				case WELCOME:
					// The status is compared as the string "200", using the values last stored by
					// parseJSONArray.
					if (welcomeResposeStatus.equals("200")) {
						if (!downloadError) {
							// The device id returned by the server is stored before the returned
							// URL is loaded.
							AppData.storeDeviceId(welcomeResposeId, activity);
							((MainView) activity).loadUrl(welcomeResposeUrl);
						} else {
							showSoapErrorNitify(welcomeResposeMessage, activity);
							((MainView) activity).hideProgressBar();
						}
					} else {
						showSoapErrorNitify(welcomeResposeMessage, activity);
						((MainView) activity).hideProgressBar();
					}
					break;
				case NOTIFY:
					if (notfyResposeStatus.equals("200")) {
						if (!downloadError) {
							((MainView) activity).loadUrl(notifyUrl, false);
						} else {
							showSoapErrorNitify(notifyErrorMsg, activity);
							((MainView) activity).hideProgressBar();
						}
					} else {
						showSoapErrorNitify(notifyErrorMsg, activity);
						((MainView) activity).hideProgressBar();
					}
					break;
				// PUSH_ID lands here, so a successful push-id registration triggers no UI action.
				default:
					break;
				}
			} else {
				showSoapErrorNitify(activity.getString(R.string.loading_json_error), activity);
				((MainView) activity).hideProgressBar();
			}
		} else
			showSoapErrorNitify(activity.getResources().getString(R.string.connection_error), activity);
	}

	private static void showSoapErrorNitify(final String messageSoap, final ActivityBase activity) {
		String message = "", text = "";
		// A null or empty server message leaves message as "", so the toast shows the
		// service_error text followed only by ":\n".
		if (messageSoap != null)
			if (!messageSoap.isEmpty())
				message = messageSoap;
		text = activity.getString(R.string.service_error);
		Toast.makeText(activity, text + ":\n" + message, ActivityBase.TOAST_MESSAGE_DURATION).show();
	}

	/***************************************************************************************************************************
	 * END OF CONFIGURATION ZONE FOR SOAP
	 ***************************************************************************************************************************/
}
