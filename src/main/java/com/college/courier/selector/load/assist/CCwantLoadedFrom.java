/*
 * Names where an image came from: network, disc cache or memory cache.
 */
package com.college.courier.selector.load.assist;

public enum CCwantLoadedFrom {

	NETWORK, DISC_CACHE, MEMORY_CACHE
}
