/*
 * Builds log records as JSON through a single shared instance. base(...) gathers fields common to
 * every record, data(...) and log(...) add fields to the current record, and toJson() merges the
 * two and resets the record. Base fields survive toJson as a string, so they are copied into every
 * later record.
 */
package com.dh.log.base.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DHLogJson {
	
    /**
     * The only instance. Every method reads and writes json's fields instead of this; they are the
     * same object because the constructor is private.
     */
    private static final DHLogJson json = new DHLogJson();
    
    /**
     * Base fields frozen by the last toJson. They seed new base and record objects, so earlier
     * fields carry over.
     */
    private String baseData;
    private JSONObject base;
    private JSONObject object;
    
    private DHLogJson() {
    }

    public static DHLogJson Json() {
        return json;
    }

    public DHLogJson base(String key, String value) {
        // After a toJson, base is rebuilt from baseData, so new base fields add to the earlier
        // ones. Unparsable baseData starts an empty object.
        if (json.base == null) {
            if (json.baseData != null) {
                try {
                	json.base = new JSONObject(json.baseData);
                } catch (JSONException e) {
                	json.base = new JSONObject();
                }
            } else {
                json.base = new JSONObject();
            }
        }
        try {
        	json.base.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public DHLogJson data(String key, String value) {
		// A fresh record starts from a copy of the base fields, so base keys appear even before
		// toJson merges them again.
		if (json.object == null) {
			if(json.baseData != null)
			{
				try {
					json.object = new JSONObject(json.baseData);
				} catch (JSONException e) {
					e.printStackTrace();
					json.object = new JSONObject();
				}
			}else
			{
				json.object = new JSONObject();
			}
		}
		try {
			json.object.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

    public DHLogJson data(Map<String, String> baseData) {
		if (baseData != null && !baseData.isEmpty()) {
			if (json.object == null) {
				if(json.baseData != null)
				{
					try {
						json.object = new JSONObject(json.baseData);
					} catch (JSONException e) {
						e.printStackTrace();
						json.object = new JSONObject();
					}
				}else
				{
					json.object = new JSONObject();
				}
				
			}
			try {
				for (String key : baseData.keySet()) {
					json.object.put(key, baseData.get(key));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return json;
	}
    public DHLogJson base(Map<String, String> bases) {
        if (bases != null && !bases.isEmpty()) {
            if (json.base == null) {
                if (json.baseData != null) {
                    try {
                    	json.base = new JSONObject(json.baseData);
                    } catch (JSONException e) {
                    	json.base = new JSONObject();
                    }
                } else {
                    json.base = new JSONObject();
                }
            }
            try {
                for (String key : bases.keySet()) {
                	json.base.put(key, bases.get(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return json;
    }

    public DHLogJson log(String logText) {

        if (json.object == null) {
            if (json.baseData != null) {
                try {
                	json.object = new JSONObject(json.baseData);
                } catch (JSONException e) {
                	e.printStackTrace();
                	json.object = new JSONObject();
                }
            } else {
            	json.object = new JSONObject();
            }
        }
        
        try {
			// The text is turned into bytes with the platform default charset, then encoded with
			// Base64.DEFAULT, which wraps lines, and stored under "log".
			json.object.put("log",new String(Base64.encode(logText.getBytes(),Base64.DEFAULT),"UTF-8"));
		} catch (JSONException | UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        return json;
    }

    public String toJson() {
        String result = "{}";

        // base is moved into baseData and cleared, fixing the base fields for this record and
        // later ones.
        if (json.base != null) {
            json.baseData = json.base.toString();
            json.base = null;
        }

        // With no pending record the result is "{}", and nothing changes except the base freeze
        // above.
        if (json.object != null) {
        	if (!json.object.has("sub_event_id")) {
                try {
					json.object.put("sub_event_id", "0");
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }

            try {
				// record_time is overwritten on every call, while sub_event_id keeps any caller
				// value and defaults to "0".
				json.object.put("record_time", DHDeviceUtils.getCurrentDate());
			} catch (JSONException e) {
				e.printStackTrace();
			}
            
            // Base values are copied last, so a base key also set through data is replaced. For
            // example, data("scene","a") with base scene "b" gives "b".
            if (json.baseData != null) {
                try {

                    JSONObject base = new JSONObject(json.baseData);
                    Iterator<?> keys = base.keys();
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        String value = base.getString(key);
                        json.object.put(key, value);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (json != null && json.object != null) {
                result = json.object.toString();
                // Clearing the record makes the next data or log call start a new one from
                // baseData.
                json.object = null;
            }
        }

        return result;
    }
}
