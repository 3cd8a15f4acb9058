/*
 * Wraps one SharedPreferences file named by PREFERENCES to store, read and clear string values for
 * the user, committing each write at once.
 */
package com.velrazo.cloudservice;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * This class will be used to save and retrieve userData using the sharedPreferences on the mobile device.
 */

public class UserDna {

    Context ctx;
    SharedPreferences userPreferences;
    /**
     * One editor is made per instance and reused by every setDnaValues call.
     */
    SharedPreferences.Editor editor;
    public static final String PREFERENCES = "userDna";

    public UserDna(Context ctx){
        this.ctx = ctx;
        // Mode 0 equals Context.MODE_PRIVATE, used by the other constructor.
        userPreferences = ctx.getSharedPreferences(PREFERENCES, 0);
        editor = userPreferences.edit();
    }

    public UserDna(Context ctx, int hid, String hname, String uname, String room_number){
        this.ctx = ctx;
        userPreferences = ctx.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        editor = userPreferences.edit();

        editor.putInt("hid", hid);
        editor.putString("hname", hname);
        editor.putString("uname", uname);
        editor.putString("room_number", room_number);

        // commit writes synchronously and saves all four values together.
        editor.commit();
    }

    public void setDnaValues(String key, String value) {
        editor.putString(key,value);
        editor.commit();
    }

    public String getDnaValues(String key) {
        // Returns null when the key was never set or has been cleared.
        return userPreferences.getString(key, null);
    }

    public void clearDnaValue(String key){
        userPreferences.edit().remove(key).commit();
    }

    public void clearDnaAll(){
       // Removes every key in the file, including those from the second constructor.
       userPreferences.edit().clear().commit();
    }

}
