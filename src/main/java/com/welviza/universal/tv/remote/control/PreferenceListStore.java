/*
 * Stores lists of strings and of AppItem objects in the default SharedPreferences, one string per
 * key, with the elements joined by a fixed separator. saveItems turns each item into JSON with
 * Gson and hands the list to saveStrings. getItems splits the stored string back into pieces and
 * parses each piece as an AppItem.
 */
package com.welviza.universal.tv.remote.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class PreferenceListStore {

	private SharedPreferences prefs;

	public PreferenceListStore(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public ArrayList<String> getStringList(String key) {
		// A key that was never saved reads as the empty string, which splits into no elements, so
		// the result is an empty list.
		return new ArrayList<String>(Arrays.asList(TextUtils.split(
				prefs.getString(key, ""), "\u201a\u2017\u201a")));
	}

	public void saveItems(String key, ArrayList<AppItem> items) {
		requireKey(key);
		com.google.gson.Gson gson = new com.google.gson.Gson();
		ArrayList<String> jsonStrings = new ArrayList<String>();
		for (AppItem item : items) {
			jsonStrings.add(gson.toJson(item));
		}
		saveStrings(key, jsonStrings);
	}

	public ArrayList<AppItem> getItems(String key) {
		com.google.gson.Gson gson = new com.google.gson.Gson();
		ArrayList<String> jsonStrings = this.getStringList(key);
		ArrayList<AppItem> items = new ArrayList<AppItem>();
		for (String string : jsonStrings) {
			items.add(gson.fromJson(string, AppItem.class));
		}
		return items;
	}

	public void saveStrings(String key, ArrayList<String> values) {
		requireKey(key);
		prefs.edit().putString(key, TextUtils.join("\u201a\u2017\u201a", values))
				.apply();
	}
	
	private String defaultText = "";

	public void requireKey(String key) {
		if (key == null) {
			throw new NullPointerException();
		}
	}
}
