/*
 * Static wrappers that read and write settings in one private SharedPreferences file by key.
 */
package com.xm.codetection.util;

import android.content.Context;
import android.content.SharedPreferences;

/** 应用的所有设置保存在同一个SharedPreferences文件中 **/
public class SPUtil {
	private static final String NAME = "electricity";

	public static SharedPreferences getSharedPreferences(Context context) {
		// MODE_PRIVATE keeps the file readable only by this app.
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static SharedPreferences.Editor getEditor(Context context) {
		// Each call returns a new Editor, so edits must be made on the same returned instance
		// before committing.
		return getSharedPreferences(context).edit();
	}

	public static int getInt(Context context, String key, int def) {
		return getSharedPreferences(context).getInt(key, def);
	}

	public static void putInt(Context context, String key, int value) {
		// commit writes to disk before returning, unlike apply.
		getEditor(context).putInt(key, value).commit();
	}

	public static String getString(Context context, String key, String def) {
		// Returns def when the key is missing.
		return getSharedPreferences(context).getString(key, def);
	}
}
