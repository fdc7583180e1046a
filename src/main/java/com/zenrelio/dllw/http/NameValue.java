/*
 * A single name and value; lists of these carry request parameters and headers in VolleyNetModel.
 */
package com.zenrelio.dllw.http;

/**
 * K-V对
 */
public interface NameValue {
	public String getName();

	public String getValue();
}
