/*
 * Runs one JSON service call on an AsyncTask. Progress is shown either in a modal dialog or in a
 * caller-supplied progress bar. The background step builds the URL through StaticBaseWebMapping,
 * fetches it with ServiceHandler and parses the reply. It then pads the total time to
 * MAX_LOADING_DELAY. On the UI thread, onPostExecute passes the error flags to
 * doSomethingAfterJSONResponse and then hides the progress indicator.
 */
package com.galviNix.utilityPackage.webApplication;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.galviNix.TeghiniVeicoliIndustriali.R;
import com.galviNix.utilityPackage.baseApplication.ActivityBase;
import com.galviNix.utilityPackage.webApplication.StaticBaseWebMapping.WebServigeTagEnum;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebServiceBase {

	public static final Boolean DEBUG = false;

	public AsyncTask<Void, Void, Void> callJSONService(ActivityBase activity, WebServigeTagEnum webService) {
		// This JVM system property turns off persistent HTTP connections for the whole process,
		// not only for this call.
		System.setProperty("http.keepAlive", "false");
		AsyncTask<Void, Void, Void> asyncWebService = new AsyncWebService(activity, webService);
		asyncWebService.execute();
		return asyncWebService;
	}

	/**
	 * Uses the given progress bar instead of a dialog; a null bar means no progress indicator is
	 * shown.
	 */
	public AsyncTask<Void, Void, Void> callJSONService(ProgressBar progressBar, ActivityBase activity,
			WebServigeTagEnum webService) {
		System.setProperty("http.keepAlive", "false");
		AsyncTask<Void, Void, Void> asyncWebService = new AsyncWebService(progressBar, activity, webService);
		asyncWebService.execute();
		return asyncWebService;
	}

	private void printDebug(WebServigeTagEnum webService, String title, String message) {
		// DEBUG is a constant false, so nothing is logged unless it is changed.
		if (DEBUG)
			ActivityBase.logVerbose(webService.name() + " " + title + message);
	}

	class AsyncWebService extends AsyncTask<Void, Void, Void> {

		private ActivityBase activity;

		Object result = null;

		boolean dowloadError = false;

		/**
		 * Boxed so that null can mean the reply was never parsed; doSomethingAfterJSONResponse
		 * treats that as a connection error.
		 */
		Boolean parsingError = null;

		String errorText = "";

		private WebServigeTagEnum webService;

		private ProgressDialog progressDialog;

		private ProgressBar progressBar;

		private Boolean defaultProgress = false;

		/**
		 * Set when the task is constructed, so the minimum delay is counted from creation, not
		 * from the start of doInBackground.
		 */
		private long initialTime = System.currentTimeMillis();

		public AsyncWebService(ProgressBar progressBar, ActivityBase activity, WebServigeTagEnum webService) {
			this.progressBar = progressBar;
			commonInitialization(activity, webService);
		}

		public AsyncWebService(ActivityBase activity, WebServigeTagEnum webService) {
			defaultProgress = true;
			commonInitialization(activity, webService);
		}

		private void commonInitialization(ActivityBase activity, WebServigeTagEnum webService) {
			this.activity = activity;
			this.webService = webService;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only the two-argument constructor sets defaultProgress; that dialog cannot be
			// cancelled by the user.
			if (defaultProgress) {
				progressDialog = new ProgressDialog(activity);
				progressDialog.setMessage(StaticBaseWebMapping.getProgressDialogText(webService, activity));
				progressDialog.setCancelable(false);
				progressDialog.show();
			} else {
				if (progressBar != null)
					progressBar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			doInBackgroundJSON();
			long actualTime = System.currentTimeMillis();
			// For example, a call that finishes after 500 ms sleeps another 1500 ms, while one
			// taking 2500 ms does not sleep.
			if (actualTime - initialTime < StaticBaseWebMapping.MAX_LOADING_DELAY) {
				try {
					Thread.sleep(StaticBaseWebMapping.MAX_LOADING_DELAY - (actualTime - initialTime));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		private void doInBackgroundJSON() {
			ServiceHandler sh = new ServiceHandler();
			String url = StaticBaseWebMapping.addJSONReuquestParameters(webService, activity);
			String jsonStr = sh.makeServiceCall(url, 1);


			printDebug(webService, "Call ", url + ".");
			printDebug(webService, "Respose ", jsonStr + ".");

			if (jsonStr != null) {
				try {
					// A reply is tried first as an array. Any JSONException, including a missing
					// key thrown by parseJSONArray, falls through to the single-object attempt.
					JSONArray jsonArray = new JSONArray(jsonStr);
					parsingError = StaticBaseWebMapping.parseJSONArray(jsonArray, webService, activity);
				} catch (JSONException e) {
					try {
						JSONObject jsonObj = new JSONObject(jsonStr);
						// A single object is wrapped in an array so that parseJSONArray handles
						// both reply shapes.
						JSONArray jsonArray = new JSONArray();
						jsonArray.put(jsonObj);
						parsingError = StaticBaseWebMapping.parseJSONArray(jsonArray, webService, activity);
					} catch (JSONException e1) {
						// When both parses fail, parsingError stays null and the call counts as a
						// download error.
						e1.printStackTrace();
						errorText = jsonStr;
						dowloadError = true;
					}

				}
			} else {
				errorText = activity.getContext().getString(R.string.loading_json_error);
				dowloadError = true;
			}
		}

		@Override
		protected void onPostExecute(Void result) {

			StaticBaseWebMapping.doSomethingAfterJSONResponse(dowloadError, parsingError, webService, activity);

			if (defaultProgress) {
				// progressDialog exists only when defaultProgress is true, which is why the
				// progress bar branch never touches it.
				if (progressDialog.isShowing())
					progressDialog.dismiss();
			} else {
				if (progressBar != null)
					progressBar.setVisibility(View.INVISIBLE);
			}

		}
	}
}
