/*
 * Single shared wrapper over the default shared preferences that stores and reads values by a
 * numeric type code. The first context passed to getInstance is the one kept; later contexts are
 * ignored. Codes outside 0 to 4 throw IllegalArgumentException in both put and get.
 */
package com.melrora.clientcommon;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceHelper {

	private static PreferenceHelper instance = null; 
	
	
	private SharedPreferences preferences;
	private Context context;

	private PreferenceHelper(Context context){
		this.context = context;
		preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
	}
	
	
	public static PreferenceHelper getInstance(Context context){
		if(instance == null){
			synchronized (PreferenceHelper.class) {
				if(instance == null){
					instance = new PreferenceHelper(context);
				}
			}
		}
		return instance;
	}
	
	
	/**
	 * put value with key
	 * @param type  0,Integer  1,Float  2,String  3,Long  4,Boolean
	 */
	public final void put(int type,String key,Object value){
		switch(type){
		case 0:
			// Each write commits synchronously. The value must match the type code, otherwise the
			// cast throws ClassCastException. A null value for codes 0, 1, 3 or 4 fails on
			// unboxing.
			preferences.edit().putInt(key, (Integer)value).commit();
			break;
		case 1:
			preferences.edit().putFloat(key, (Float)value).commit();
			break;
		case 2:
			preferences.edit().putString(key, (String)value).commit();
			break;
		case 3:
			preferences.edit().putLong(key, (Long)value).commit();
			break;
		case 4:
			preferences.edit().putBoolean(key, (Boolean)value).commit();
			break;
	    default:
		        throw new IllegalArgumentException("check your object type first !!!");	
		}	
	}
	
	
	/**
	 * get value with key
	 * @param type    0,Integer  1,Float  2,String  3,Long  4,Boolean
	 */
	public final Object get(int type, String key, Object defaultValue) {
		Object result = null;
		// The default must also match the code. For codes 0, 1, 3 and 4 a null default throws
		// NullPointerException on unboxing. Code 2 accepts null and returns it when the key is
		// missing.
		switch(type){
		case 0:
			result = preferences.getInt(key, (Integer)defaultValue);
			break;
		case 1:
			result = preferences.getFloat(key, (Float)defaultValue);
			break;
		case 2:
			result = preferences.getString(key, (String)defaultValue);
			break;
		case 3:
			result = preferences.getLong(key, (Long)defaultValue);
			break;
		case 4:
			result = preferences.getBoolean(key, (Boolean)defaultValue);
			break;
		default:
		        throw new IllegalArgumentException("check your object type first !!!");
		}	
		return result;
	}
}
