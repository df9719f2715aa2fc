/*
 * Declares an adapter class that has no fields or methods.
 */
package com.telsabex.livescreen.adapter;

public class ManageListAdapter {
}
