package com.efs.sdk.base.core.util.a;

/**
 * Listener of an efs HTTP request's result of type T (the efs SDK's obfuscated name). Nothing in
 * this app sends such requests, so no result is ever delivered.
 */
public interface b_2<T> {
}
