/*
 * Single-method callback that receives one int value.
 */
package com.zenrelio.dllw.utils;

public interface IntCallback {

	void accept(int i);
}
