/*
 * Holds branding and contact details for the agent: web address, mail, hotline, company name,
 * download and store links. The single instance is built on first request, and its constructor
 * starts an asynchronous GET to the agent-info endpoint. A good reply fills the public fields from
 * its "newsAgentInfo" object, saves them to preferences and copies the hotline into Constants. A
 * failed request, or a reply that cannot be parsed, loads the saved values instead, falling back
 * to string resources. The fields stay null until the callback runs, so callers reading them right
 * after getOemConfigure may see nothing yet.
 */
package com.vallanor.impay.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OemConfigure {
	
	private String url = Constants.SERVER_URL + "infointrfc/ShowAgentInfo2App.action";

	public String webAddr;
	public String mail;
	public String hotLine;
	public String fullName;
	public String dwnAddr;
	public String business_hotline;
	public String discoverAddr;
	public String storeAddr;
	private String reffercode;
	private String appuser;
	private String verState;

	private OemConfigure(Context context, String inviteCode) {
		getOemFromNet(context,inviteCode);
	}
	
	private static OemConfigure oemConfigure;
	
	public static OemConfigure getOemConfigure(Context context){
		return getOemConfigure(context, "");
	}
	/**
	 * inviteCode is only used by the first call, which creates the instance; later calls return
	 * that instance and ignore the code.
	 */
	public static OemConfigure getOemConfigure(Context context, String inviteCode){
		
		if(oemConfigure == null){
			oemConfigure = new OemConfigure(context, inviteCode);
		}
		return oemConfigure;
	}
	
	
	
	private void getOemFromNet(final Context context, String inviteCode) {

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("appuser", Constants.APPUSER);
		params.put("reffercode", inviteCode);
		params.put("verState", Constants.CLIENTVERSION);
		// The request sends the app user, the invite code and the client version as query
		// parameters.
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					// Each field is read with getString, so a missing key throws JSONException.
					// Fields assigned before the missing key keep their new values, and the
					// fallback then overwrites them all.
					webAddr = jsonObject.getJSONObject("newsAgentInfo").getString("webAddr");
					mail = jsonObject.getJSONObject("newsAgentInfo").getString("mail");
					hotLine = jsonObject.getJSONObject("newsAgentInfo").getString("hotLine");
					fullName = jsonObject.getJSONObject("newsAgentInfo").getString("fullName");
					dwnAddr = jsonObject.getJSONObject("newsAgentInfo").getString("dwnAddr");
					business_hotline = jsonObject.getJSONObject("newsAgentInfo").getString("business_hotline");
					discoverAddr = jsonObject.getJSONObject("newsAgentInfo").getString("discoverAddr");
					storeAddr = jsonObject.getJSONObject("newsAgentInfo").getString("storeAddr");
					
					// The values are saved before the Constants update, so a later offline start
					// can load them from preferences.
					setOemToLocal(context);
					
					Constants.SERVICE_TEL = hotLine;
					// CONTACT_TEL is the hotline as a "tel:" URI, usable for a dial intent.
					Constants.CONTACT_TEL = "tel:" + hotLine;
				} catch (JSONException e) {
					System.out.println(e);
					// A parse failure is handled the same way as a network failure, so both end in
					// the local fallback.
					onFailure(statusCode, headers, responseBody, e);
				} 
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				getOemFromLocal(context);
				Constants.SERVICE_TEL = hotLine;
				Constants.CONTACT_TEL = "tel:" + hotLine;
			}

		});
	}
	
	private void getOemFromLocal(Context context){
		try {
			// Resources are looked up by name. getIdentifier returns 0 when no such string exists,
			// and the defaults below then become an empty string.
			int idwebAddr = context.getResources().getIdentifier("website", "string", context.getPackageName());
			int idmail = context.getResources().getIdentifier("email", "string", context.getPackageName());
			int idhotLine = context.getResources().getIdentifier("hotline", "string", context.getPackageName());
			int idfullName = context.getResources().getIdentifier("company", "string", context.getPackageName());
			context.getResources().getIdentifier("app_name", "string", context.getPackageName());
			int iddwnAddr = context.getResources().getIdentifier("download_url", "string", context.getPackageName());
			SharedPreferences oemSharedPreferences = context.getSharedPreferences(Constants.APPUSER + "_oem", Context.MODE_PRIVATE);
			// Saved values from the last good reply win; the resource strings are used only when
			// nothing was saved for that key.
			webAddr = oemSharedPreferences.getString("webAddr", idwebAddr > 0 ? context.getString(idwebAddr) : "");
			mail = oemSharedPreferences.getString("mail", idmail > 0 ? context.getString(idmail) : "");
			hotLine = oemSharedPreferences.getString("hotLine", idhotLine > 0 ? context.getString(idhotLine) : "");
			fullName = oemSharedPreferences.getString("fullName", idfullName > 0 ? context.getString(idfullName) : "");
			dwnAddr = oemSharedPreferences.getString("dwnAddr", iddwnAddr > 0 ? context.getString(iddwnAddr) : "");
			// These three have no resource default, so they are empty until a good reply has been
			// saved.
			business_hotline = oemSharedPreferences.getString("business_hotline", "");
			discoverAddr = oemSharedPreferences.getString("discoverAddr", "");
			storeAddr = oemSharedPreferences.getString("storeAddr", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setOemToLocal(Context context){
		// The preferences file name includes the app user, so each app user keeps its own saved
		// copy.
		SharedPreferences oemSharedPreferences = context.getSharedPreferences(Constants.APPUSER + "_oem", Context.MODE_PRIVATE);
		SharedPreferences.Editor oemEditor = oemSharedPreferences.edit();
		oemEditor.putString("webAddr", webAddr);
		oemEditor.putString("mail", mail);
		oemEditor.putString("hotLine", hotLine);
		oemEditor.putString("fullName", fullName);
		oemEditor.putString("dwnAddr", dwnAddr);
		oemEditor.putString("business_hotline", business_hotline);
		oemEditor.putString("discoverAddr", discoverAddr);
		oemEditor.putString("storeAddr", storeAddr);
		oemEditor.commit();
	}
	
}
