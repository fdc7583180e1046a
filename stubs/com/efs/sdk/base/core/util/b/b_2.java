// Stand-in for the efs SDK's (Umeng's) request description, under its obfuscated name: what the
// app's request builder d_2 fills in.
package com.efs.sdk.base.core.util.b;

import java.util.Map;

/**
 * What an efs HTTP request is made of, as the builder d_2 fills it: address, parameters, headers.
 */
public final class b_2 {
    /** url */
    public String a;
    /** parameters */
    public Map<String, String> b;
    /** headers */
    public Map<String, String> f;
}
