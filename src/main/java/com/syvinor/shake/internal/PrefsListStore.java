/*
 * Stores lists as JSON strings in the private shared preferences file SHAKE_PREFS_NAME, one
 * preference key per list, with Gson converting in both directions.
 */
package com.syvinor.shake.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.jvm.internal.Intrinsics;

/*
 * Helpers para almacenar por shared prefs usando gson
 * */

public final class PrefsListStore {

    public static final PrefsListStore INSTANCE = new PrefsListStore();

    private PrefsListStore() {
    }

    /**
     * Parses the stored string as an ArrayList of clazz through a parameterized TypeToken, so Gson
     * builds elements of that class. A missing key, bad JSON or any other failure gives an empty
     * list instead of an exception. The result is always a new CopyOnWriteArrayList.
     */
    public static CopyOnWriteArrayList loadList(Context context, String key, Class clazz) {
        ArrayList list;
        Intrinsics.checkNotNullParameter(context, "context");
        try {
            SharedPreferences prefs = context.getSharedPreferences("SHAKE_PREFS_NAME", Context.MODE_PRIVATE);
            String jsonString = prefs.getString(key, "");
            Type type = TypeToken.getParameterized(ArrayList.class, clazz).getType();

            list = new Gson().<ArrayList>fromJson(jsonString, type);
        } catch (Exception e) {
            list = null;
        }

        return list == null ? new CopyOnWriteArrayList() : new CopyOnWriteArrayList(list);
    }

    public static void saveList(Context context, List<?> list, String key) {
        Intrinsics.checkNotNullParameter(context, "context");

        try {
            Gson gson = new Gson();
            String jsonString = gson.toJson(list);

            SharedPreferences prefs = context.getSharedPreferences("SHAKE_PREFS_NAME", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // apply updates memory at once and writes to disk in the background. Any serialization
            // or write failure is silently dropped.
            editor.putString(key, jsonString).apply();
        } catch (Exception e) {}
    }

}
