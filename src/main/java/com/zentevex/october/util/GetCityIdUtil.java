/*
 * Asks the server for the id of a named city and county, and writes the answer into a given city
 * object when it arrives. The POST is queued on the app's shared Volley queue, so the callback
 * runs after getCityId has returned; if the object is the app's selected city, it is also saved as
 * JSON in shared preferences.
 */
package com.zentevex.october.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zentevex.october.App;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.request.area.GetCityId;

import java.lang.reflect.Type;

public class GetCityIdUtil {
	/**
	 * Tag set on every request sent from here, so the queue can find or cancel them as a group.
	 */
	private static String TAG = GetCityIdUtil.class.getName();

	public static void getCityId(final Area.City city, final String cityname, String county_name) {
		// A null or empty city name sends nothing and leaves city unchanged.
		if (!TextUtils.isEmpty(cityname)) {
			GetCityId.Params params = new GetCityId.Params();
			params.city_name = cityname;
			params.county_name = county_name;
			Type type = new TypeToken<GetCityId.ResponseModel>(){}.getType();
			Request req = RequestFactory.instance().getPostRequest(GetCityId.getUrl(), params, new ObjectResonseListener<GetCityId.ResponseModel>(type) {

				@Override
				public void onReceiveResponseModel(com.zentevex.october.request.area.GetCityId.ResponseModel responseModel) {
					if (responseModel != null && responseModel.status) {
						// The answer is applied only if the object still names the requested city,
						// ignoring case, so a city renamed while the request was in flight is not
						// overwritten.
						if (city != null && cityname.equalsIgnoreCase(city.name)) {
							city.id = responseModel.city_id;
							city.name = responseModel.city_name;
							if (city == App.me.select_city) {
								SharedPreferences.Editor editor = App.me.mSharedPreferences.edit();
								editor.putString("location_city2", new Gson().toJson(App.me.select_city));
								editor.commit();
							}
						}
					}
				}


				@Override
				public void onRequestFailed(VolleyError volleyError) {
					volleyError.printStackTrace();
				}
				
				@Override
				public void onRequestFinished() {
					super.onRequestFinished();
				}
			});
			req.setTag(TAG);
			App.me.mRequestQueue.add(req);
		}
	}

}
