package com.vallanor.impay.laterpay;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Fetches a url off the main thread and hands the body (or null on failure) to the callback on the
 * main thread, with a progress dialog unless it is hidden.
 */
public class GeneralAsyncTask extends AsyncTask<Void, Void, String> {

	public enum TASKTYPE {
		GET
	}

	/** Gets the body of the reply, or null when it could not be had. */
	public interface ICallback {
		void onCallback(String result);
	}

	private final Context context;
	private final String hint;
	private final String url;
	private final Map<String, String> params;
	private final ICallback callback;
	private boolean hideProgressDialog = false;
	private ProgressDialog progressDialog;

	/**
	 * @param hint the progress dialog's text
	 * @param params added to the url's query, or null
	 */
	public GeneralAsyncTask(Context context, TASKTYPE type, String hint, String url, Map<String, String> params, ICallback callback) {
		this.context = context;
		this.hint = hint;
		this.url = url;
		this.params = params;
		this.callback = callback;
	}

	public void setTaskHideProgressDialog(boolean hide) {
		hideProgressDialog = hide;
	}

	@Override
	protected void onPreExecute() {
		if (!hideProgressDialog) {
			progressDialog = ProgressDialog.show(context, null, hint);
		}
	}

	@Override
	protected String doInBackground(Void... args) {
		try {
			StringBuilder query = new StringBuilder(url);
			if (params != null) {
				for (Map.Entry<String, String> param : params.entrySet()) {
					query.append(query.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(param.getValue(), "UTF-8"));
				}
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(query.toString()).openConnection();
			try {
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream in = conn.getInputStream();
				try {
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					for (int n; (n = in.read(buf)) > 0;) {
						body.write(buf, 0, n);
					}
					return body.toString("UTF-8");
				} finally {
					in.close();
				}
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		callback.onCallback(result);
	}
}
