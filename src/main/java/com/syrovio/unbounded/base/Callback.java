/*
 * Generic one-method callback that passes a single ResultType result to the receiver.
 */
package com.syrovio.unbounded.base;

public interface Callback<ResultType> {
	void callback(ResultType result);
}
