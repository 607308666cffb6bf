/*
 * Declares an empty ActionBarActivity subclass with no behavior of its own.
 */
package com.dalralor;

import android.support.v7.app.ActionBarActivity;

public class MainActivity extends ActionBarActivity {
	
}
