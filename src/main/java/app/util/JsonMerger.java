/*
 * Builds a new object holding every key of request and then of param, so param's value wins on a
 * shared key. Null inputs are skipped, and a JSONException returns whatever was copied so far.
 */
package app.util;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMerger {
	
	public static JSONObject merge(JSONObject request, JSONObject param){
		JSONObject data = new JSONObject();
		try {
			JSONObject[] objects;
			int init = (objects = new JSONObject[]{request, param}).length;

			for(int i = 0; i < init; ++i) {
				JSONObject obj = objects[i];
				if(obj != null) {
					Iterator it = obj.keys();

					while(it.hasNext()) {
						String key = (String)it.next();
						data.put(key, obj.get(key));
					} 
				}
			}
			
		} catch (JSONException e) {
			ErrorLogger.e(e);
		}
		return data;
	}

}
