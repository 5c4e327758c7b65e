/*
 * Lists the ways a decoded image may be scaled or sampled.
 */
package com.college.courier.selector.load.assist;

public enum CCwantImageScaleType {

	NONE,

	NONE_SAFE,

	IN_SAMPLE_POWER_OF_2,

	IN_SAMPLE_INT,

	EXACTLY,

	EXACTLY_STRETCHED,
}
