// Stand-in for the efs SDK's (Umeng's) request listener type, under its obfuscated name; the
// app's request builder d_2 only passes it along.
package com.efs.sdk.base.core.util.a;

/**
 * Listener of an efs HTTP request's result of type T (the efs SDK's obfuscated name). Nothing in
 * this app sends such requests, so no result is ever delivered.
 */
public interface b_2<T> {
}
