/*
 * Choices for handling a queue in first-in-first-out or last-in-first-out order.
 */
package com.college.courier.selector.load.assist;

public enum CCwantQueueProcessingType {

	FIFO, LIFO

}
