/*
 * Static wrappers over private SharedPreferences files. Each call opens the named file and either
 * reads one key with a default or writes one key and commits it. Missing keys read as 0, false,
 * null or the given default.
 */
package com.telsabex.livescreen.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper
{
	private static SharedPreferences get(Context ctx, String file)
	{
		return ctx.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static int readInt(Context ctx, String file, String key)
	{
		return readInt(ctx, file, key, 0);
	}

	/**
	 * getInt throws ClassCastException if the key holds another type, such as a value saved
	 * through the float overload.
	 */
	public static int readInt(Context ctx, String file, String key, int def)
	{
		return get(ctx, file).getInt(key, def);
	}

	public static String readString(Context ctx, String file, String key)
	{
		return get(ctx, file).getString(key, null);
	}

	public static boolean readBoolean(Context ctx, String file, String key)
	{
		return readBoolean(ctx, file, key, false);
	}

	public static boolean readBoolean(Context ctx, String file, String key, boolean def)
	{
		return get(ctx, file).getBoolean(key, def);
	}

	public static float readFloat(Context ctx, String file, String key, float def)
	{
		return get(ctx, file).getFloat(key, def);
	}

	/**
	 * commit writes to disk synchronously on the calling thread, and its success flag is dropped
	 * by all four write overloads.
	 */
	public static void write(Context ctx, String file, String key, int value)
	{
		get(ctx, file).edit().putInt(key, value).commit();
	}

	public static void write(Context ctx, String file, String key, String value)
	{
		get(ctx, file).edit().putString(key, value).commit();
	}

	public static void write(Context ctx, String file, String key, boolean value)
	{
		get(ctx, file).edit().putBoolean(key, value).commit();
	}

	public static void write(Context ctx, String file, String key, float value)
	{
		get(ctx, file).edit().putFloat(key, value).commit();
	}
}
