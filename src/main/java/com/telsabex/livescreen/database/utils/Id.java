/*
 * Extends Property without adding any fields or methods.
 */
package com.telsabex.livescreen.database.utils;

public class Id extends Property {
	
}
