// Stand-in for Android's hidden multipart StringPart: a text form field in the given charset.
package com.android.internal.http.multipart;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class StringPart extends Part {

    private final String charset;
    private final byte[] content;

    public StringPart(String name, String value, String charset) {
        super(name);
        this.charset = charset;
        this.content = value.getBytes(Charset.forName(charset));
    }

    @Override
    String extraHeaders() {
        return "Content-Type: text/plain; charset=" + charset + "\r\nContent-Transfer-Encoding: 8bit\r\n";
    }

    @Override
    long bodyLength() {
        return content.length;
    }

    @Override
    void writeBody(OutputStream out) throws IOException {
        out.write(content);
    }
}
