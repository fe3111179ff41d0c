/*
 * Helpers for turning coordinates into a readable place: two builders of geocoding request URLs
 * and a Runnable that fetches such a URL and stores the answer in Constants and the shared
 * settings. onReceiveLocation has an empty body, so location updates delivered to this listener
 * change no state.
 */
package com.vallanor.impay.ui.rongfutong;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.hotel.HotelMapActivity;
import com.vallanor.impay.utils.HttpUtils;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class MyLocationListenner implements BDLocationListener {

	@Override
	public void onReceiveLocation(BDLocation location) {
	}

	public String getCurrentUrlName(String lat, String lon) {
		String urlCity = "http://api.map.baidu.com/geocoder?output=json&location=" + lat + "," + lon + "&key=" + HotelMapActivity.mapKey;
		return urlCity;
	}

	private String getAddressUrl(String lat, String lng) {
		String url;
		url = "http://maps.googleapis.com/maps/api/geocode/json?latlng=" + lat + "," + lng + "&language=zh-CN&sensor=true";
		return url;
	}

	class getLocationName implements Runnable {
		private String url;

		public getLocationName(String url) {

			this.url = url;
		}

		@Override
		public void run() {

			HttpURLConnection connection = HttpUtils.getConnection(url);
			try {
				String cityJSON = HttpUtils.getJsonFromServer(connection);
				if (cityJSON != null) {
					JSONObject jsonObject = new JSONObject(cityJSON);

					// Only a status of "OK" updates anything; other responses, a null body or any
					// exception leave the stored city values as they were.
					if (jsonObject.get("status").equals("OK")) {
						JSONObject jsonObject1 = jsonObject.getJSONObject("result");

						// CITY_NAME is set before the address components are read, so if those are
						// missing CITY_NAME changes while CITY_CODE does not.
						Constants.CITY_NAME = jsonObject1.getString("formatted_address");
 						JSONObject cityAddress = jsonObject1.getJSONObject("addressComponent");
						String cityName = (String) cityAddress.get("city");

						String district = (String) cityAddress.get("district");
						String street = (String) cityAddress.get("street");
						// For city A, district B and street C this gives "A|B|C|", with a trailing
						// bar; commit then writes it to the settings synchronously.
						Constants.CITY_CODE = (cityName + "|" + district + "|" + street + "|");

						BaseActivity.mSettings.edit().putString(Constants.SET_CITY_CODE, Constants.CITY_CODE).commit();

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
