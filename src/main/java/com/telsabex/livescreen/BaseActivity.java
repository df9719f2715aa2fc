/*
 * A plain Activity subclass with no members of its own.
 */
package com.telsabex.livescreen;

import android.app.Activity;

public class BaseActivity extends Activity
{

	
}
