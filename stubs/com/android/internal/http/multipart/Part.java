// Stand-in for Android's hidden com.android.internal.http.multipart.Part (not in the public
// android.jar): one part of a multipart/form-data body, written by MultipartEntity.
package com.android.internal.http.multipart;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public abstract class Part {

    private final String name;

    protected Part(String name) {
        this.name = name;
    }

    /** The part's header lines after Content-Disposition, each ending in CRLF. */
    abstract String extraHeaders();

    /** The Content-Disposition parameters after name. */
    String dispositionExtra() {
        return "";
    }

    abstract long bodyLength();

    abstract void writeBody(OutputStream out) throws IOException;

    final byte[] headerBytes() {
        return ("Content-Disposition: form-data; name=\"" + name + "\"" + dispositionExtra() + "\r\n"
                + extraHeaders() + "\r\n").getBytes(StandardCharsets.UTF_8);
    }
}
