// Stand-in for the efs SDK's (Umeng's) HTTP response type. The app's only user, the efs request
// builder d_2, passes it along as a type argument and reads nothing from it.
package com.efs.sdk.base.http;

public class HttpResponse {
}
