/*
 * Keeps a registry of devices and per-device settings in the private SharedPreferences file
 * "setting", reached through a static Context that setAppContext must store before any other call.
 * Each device gets a 1-based id and keys of the form device_<id>_name, _number, _password and
 * _isValid. count_device holds the highest id issued, and active_device holds the current id.
 * addDevice and DeleteActiveDevice change the registry and the active id. putValue and getValue
 * prefix keys with the active id, so they act on whichever device is active at call time, while
 * SavePublic and getPublicValue use bare keys and Reset wipes the file.
 */
package com.rentazo.vizitron550;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class mshDevice {
	/**
	 * Static and set by setAppContext; every method below dereferences it, so if it is still null
	 * they throw NullPointerException.
	 */
	public static Context context;
	public static boolean Login=false;
	public static void setAppContext(Context mContext) {
        mshDevice.context = mContext;
    }
	public static Context getAppContext() {
        return mshDevice.context;
    }
	// Names of all devices not marked as deleted, or null if there are none
	public static String[] getDeviceList(){
		SharedPreferences settings = mshDevice.getAppContext().getSharedPreferences("setting", mshDevice.context.MODE_PRIVATE);
		// Defaults to 1 when nothing is stored, so a fresh install yields one entry holding the
		// fixed placeholder name below, unlike getDeviceCount, which defaults to 0.
		int count=settings.getInt("count_device", 1);
		int render_count=0;
		String list[]=null;
		String names[];
		if(count!=0){
			names=new String[count];
			for(int i=0;i<count;i++){
				// Deleted ids are skipped but the rest are packed together, so array positions are
				// not ids: with count 3 and device 2 deleted the result is [name1, name3], and
				// index 1 means id 3.
				if(settings.getBoolean("device_"+(i+1)+"_isValid", true)){
					names[render_count]=settings.getString("device_"+(i+1)+"_name", "دستگاهی ثبت نشده است");
					render_count++;
				}
			}
			// Copies into a right-sized array; when count is 0 or every device is deleted, list
			// stays null.
			if(render_count!=0){
				list=new String[render_count];
				for(int i=0;i<render_count;i++){
					list[i]=names[i];
				}
			}
		}
		return list;
	}
	public static void DeleteActiveDevice(){
		SharedPreferences settings = mshDevice.getAppContext().getSharedPreferences("setting", mshDevice.context.MODE_PRIVATE);
		int DId=settings.getInt("active_device", 0);
		// The first device still listed becomes active
		int first=1;
		// Scans ids from 1, skipping the one being deleted and any already deleted. With count 3,
		// active 1 and device 2 deleted, first goes 1, 2, 3 and device 3 is chosen. The loop stops
		// when first reaches count_device, so that id is taken without being tested.
		while(first<settings.getInt("count_device", 1) && (first==DId || !settings.getBoolean("device_"+first+"_isValid", true)))
			first++;
		Editor editor = settings.edit();
		editor.putBoolean("device_"+(DId)+"_isValid", false);
		editor.putInt("active_device", first);
		editor.commit();
		mshDevice.setActiveDeviceId(first);
	}
	public static int getDeviceCount(){
		SharedPreferences settings = mshDevice.getAppContext().getSharedPreferences("setting", mshDevice.context.MODE_PRIVATE);
		// Counts every id ever issued, including deleted ones, since nothing here decreases
		// count_device.
		int count=settings.getInt("count_device", 0);
		return count;
	}
	public static int getActiveDeviceId(){
		SharedPreferences settings = mshDevice.getAppContext().getSharedPreferences("setting", mshDevice.context.MODE_PRIVATE);
		// Falls back to id 1 when no active device has been stored.
		int DId=settings.getInt("active_device", 1);
		return DId;
	}
	public static void setActiveDeviceId(int id){
		SharedPreferences settings = mshDevice.getAppContext().getSharedPreferences("setting", mshDevice.context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putInt("active_device", id);
		editor.commit();
	}
	public static String getActiveDeviceNumber(){
		SharedPreferences settings = mshDevice.getAppContext().getSharedPreferences("setting", mshDevice.context.MODE_PRIVATE);
		int DId=settings.getInt("active_device", 1);
		String number=settings.getString("device_"+DId+"_number","");
		return number;
	}
	public static String getActiveDevicePassword(){
		SharedPreferences settings = mshDevice.getAppContext().getSharedPreferences("setting", mshDevice.context.MODE_PRIVATE);
		int DId=settings.getInt("active_device", 1);
		String password=settings.getString("device_"+DId+"_password","");
		return password;
	}
	public static String getActiveDeviceName(){
		SharedPreferences settings = mshDevice.getAppContext().getSharedPreferences("setting", mshDevice.context.MODE_PRIVATE);
		int DId=settings.getInt("active_device", 1);
		String name=settings.getString("device_"+DId+"_name","");
		return name;
	}
	public static String getDeviceNameById(int id){
		SharedPreferences settings = mshDevice.getAppContext().getSharedPreferences("setting", mshDevice.context.MODE_PRIVATE);
		String name=settings.getString("device_"+id+"_name","");
		return name;
	}
	public static String getDeviceNumberById(int id){
		SharedPreferences settings = mshDevice.getAppContext().getSharedPreferences("setting", mshDevice.context.MODE_PRIVATE);
		String number=settings.getString("device_"+id+"_number","");
		return number;
	}
	public static String getDevicePasswordById(int id){
		SharedPreferences settings = mshDevice.getAppContext().getSharedPreferences("setting", mshDevice.context.MODE_PRIVATE);
		String password=settings.getString("device_"+id+"_password","");
		return password;
	}
	public static void addDevice(String name,String number,String password){
		SharedPreferences settings = mshDevice.getAppContext().getSharedPreferences("setting", mshDevice.context.MODE_PRIVATE);
		Editor editor = settings.edit();
		// The new id is count+1, so ids are never reused after a deletion; both branches below do
		// the same writes. No _isValid key is written, so the device reads as valid through that
		// key's default of true.
		int count=settings.getInt("count_device", 0);
		if(count==0)
		{
			count++;
			editor.putInt("count_device", count);
			editor.putString("device_"+count+"_name", name);
			editor.putString("device_"+count+"_number", number);
			editor.putString("device_"+count+"_password", password);
		}
		else
		{
			count++;
			editor.putInt("count_device", count);
			editor.putString("device_"+count+"_name", name);
			editor.putString("device_"+count+"_number", number);
			editor.putString("device_"+count+"_password", password);
		}
		editor.commit();
		// The new device becomes active right away, so later putValue and getValue calls go to it.
		mshDevice.setActiveDeviceId(count);
	}
	public static void putValue(String key,String value){
		// With active id 2 and key "x" the stored key is device_2_x, so each device keeps its own
		// copy of the same setting.
		key="device_"+mshDevice.getActiveDeviceId()+"_"+key;
		SharedPreferences settings = mshDevice.getAppContext().getSharedPreferences("setting", mshDevice.context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}
	public static void putValue(String key,int value){
		key="device_"+mshDevice.getActiveDeviceId()+"_"+key;
		SharedPreferences settings = mshDevice.getAppContext().getSharedPreferences("setting", mshDevice.context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	public static void putValue(String key,Float value){
		key="device_"+mshDevice.getActiveDeviceId()+"_"+key;
		SharedPreferences settings = mshDevice.getAppContext().getSharedPreferences("setting", mshDevice.context.MODE_PRIVATE);
		Editor editor = settings.edit();
		// The Float is unboxed here, so passing null throws NullPointerException.
		editor.putFloat(key, value);
		editor.commit();
	}
	public static void putValue(String key,long value){
		key="device_"+mshDevice.getActiveDeviceId()+"_"+key;
		SharedPreferences settings = mshDevice.getAppContext().getSharedPreferences("setting", mshDevice.context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putLong(key, value);
		editor.commit();
	}
	public static void putValue(String key,boolean value){
		key="device_"+mshDevice.getActiveDeviceId()+"_"+key;
		SharedPreferences settings = mshDevice.getAppContext().getSharedPreferences("setting", mshDevice.context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	public static void SavePublic(String key,String value){
		SharedPreferences settings = mshDevice.getAppContext().getSharedPreferences("setting", mshDevice.context.MODE_PRIVATE);
		Editor editor = settings.edit();
		// Bare keys share the namespace with count_device and active_device, so a public key with
		// one of those names would overwrite registry state.
		editor.putString(key, value);
		editor.commit();
	}
	public static void SavePublic(String key,int value){
		SharedPreferences settings = mshDevice.getAppContext().getSharedPreferences("setting", mshDevice.context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	public static void SavePublic(String key,boolean value){
		SharedPreferences settings = mshDevice.getAppContext().getSharedPreferences("setting", mshDevice.context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	public static String getValue(String key,String defualt){
		// Reads back under the same prefix putValue uses; if the active device changed since the
		// write, the key differs and the default is returned.
		key="device_"+mshDevice.getActiveDeviceId()+"_"+key;
		SharedPreferences settings = mshDevice.getAppContext().getSharedPreferences("setting", mshDevice.context.MODE_PRIVATE);
		String value=settings.getString(key, defualt);
		return value;
	}
	public static int getValue(String key,int defualt){
		key="device_"+mshDevice.getActiveDeviceId()+"_"+key;
		SharedPreferences settings = mshDevice.getAppContext().getSharedPreferences("setting", mshDevice.context.MODE_PRIVATE);
		int value=settings.getInt(key, defualt);
		return value;
	}
	public static long getValue(String key,long defualt){
		key="device_"+mshDevice.getActiveDeviceId()+"_"+key;
		SharedPreferences settings = mshDevice.getAppContext().getSharedPreferences("setting", mshDevice.context.MODE_PRIVATE);
		long value=settings.getLong(key, defualt);
		return value;
	}
	public static Float getValue(String key,Float defualt){
		key="device_"+mshDevice.getActiveDeviceId()+"_"+key;
		SharedPreferences settings = mshDevice.getAppContext().getSharedPreferences("setting", mshDevice.context.MODE_PRIVATE);
		// defualt is unboxed for getFloat, so a null default throws NullPointerException.
		Float value=settings.getFloat(key, defualt);
		return value;
	}
	public static boolean getValue(String key,boolean defualt){
		key="device_"+mshDevice.getActiveDeviceId()+"_"+key;
		SharedPreferences settings = mshDevice.getAppContext().getSharedPreferences("setting", mshDevice.context.MODE_PRIVATE);
		boolean value=settings.getBoolean(key, defualt);
		return value;
	}
	public static String getPublicValue(String key,String defualt){
		SharedPreferences settings = mshDevice.getAppContext().getSharedPreferences("setting", mshDevice.context.MODE_PRIVATE);
		String value=settings.getString(key, defualt);
		return value;
	}
	public static int getPublicValue(String key,int defualt){
		SharedPreferences settings = mshDevice.getAppContext().getSharedPreferences("setting", mshDevice.context.MODE_PRIVATE);
		int value=settings.getInt(key, defualt);
		return value;
	}
	public static boolean getPublicValue(String key,boolean defualt){
		SharedPreferences settings = mshDevice.getAppContext().getSharedPreferences("setting", mshDevice.context.MODE_PRIVATE);
		boolean value=settings.getBoolean(key, defualt);
		return value;
	}
	public static void Reset(){
		SharedPreferences settings = mshDevice.getAppContext().getSharedPreferences("setting", mshDevice.context.MODE_PRIVATE);
		Editor editor = settings.edit();
		// Clears every key, device registry included; afterwards getDeviceCount returns 0 and
		// getActiveDeviceId returns 1.
		editor.clear();
		editor.commit();
	}
}
