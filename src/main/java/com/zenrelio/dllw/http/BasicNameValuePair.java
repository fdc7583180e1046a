/*
 * Immutable name/value pair with a required name and an optional value; equality and hashCode both
 * combine the name and the value.
 */
package com.zenrelio.dllw.http;

import java.io.Serializable;

/**
 * 表单键值对
 *
 */
public class BasicNameValuePair implements NameValue, Cloneable, Serializable {

	private static final long serialVersionUID = 8168614612320659421L;

	private final String name;

	private final String value;

	public BasicNameValuePair(final String name, final String value) {
		super();
		// A null name is rejected because equals calls name.equals and hashCode hashes it.
		if (name == null) {
			throw new IllegalArgumentException("Name may not be null");
		}
		this.name = name;
		this.value = value;
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public boolean equals(final Object object) {
		if (this == object) {
			return true;
		}
		if (object instanceof NameValue) {
			BasicNameValuePair that = (BasicNameValuePair) object;
			return this.name.equals(that.name) && HashUtil.equal(this.value, that.value);
		} else {
			return false;
		}
	}

	public String getName() {
		return this.name;
	}

	public String getValue() {
		return this.value;
	}

	public int hashCode() {
		int hash = 17;
		hash = HashUtil.appendObject(hash, this.name);
		hash = HashUtil.appendObject(hash, this.value);
		return hash;
	}

	public String toString() {
		// A null value prints the bare name: name "a" gives "a", and with value "1" gives "a=1".
		if (this.value == null) {
			return name;
		} else {
			return name + "=" + value;
		}
	}
}
