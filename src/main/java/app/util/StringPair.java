/*
 * A mutable holder for two strings, reachable through its public fields or through the accessors.
 */
package app.util;

public class StringPair {
	public String first;
	public String second;

	public String getSecond() {
		return second;
	}

	public String getFirst() {
		return first;
	}

	public void setSecond(String second) {

		this.second = second;

	}

	public void setFirst(String first) {
		this.first = first;

	}

}
