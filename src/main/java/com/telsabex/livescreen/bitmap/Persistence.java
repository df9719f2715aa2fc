/*
 * Declares a public interface with no methods.
 */
package com.telsabex.livescreen.bitmap;

public interface Persistence {
	
}
