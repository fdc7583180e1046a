// Stand-in for Android's hidden multipart MultipartEntity: an Apache HttpEntity that writes its
// parts as a multipart/form-data body under a random boundary, which its Content-Type names.
package com.android.internal.http.multipart;

import org.apache.http.entity.AbstractHttpEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MultipartEntity extends AbstractHttpEntity {

    private static final byte[] CRLF = {'\r', '\n'};

    private final Part[] parts;
    private final String boundary = UUID.randomUUID().toString().replace("-", "");

    public MultipartEntity(Part[] parts) {
        this.parts = parts;
        setContentType("multipart/form-data; boundary=" + boundary);
    }

    @Override
    public long getContentLength() {
        long dashBoundary = 2 + boundary.length();
        long length = dashBoundary + 2 + 2;
        for (Part part : parts) {
            length += dashBoundary + 2 + part.headerBytes().length + part.bodyLength() + 2;
        }
        return length;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        byte[] dashBoundary = ("--" + boundary).getBytes(StandardCharsets.US_ASCII);
        for (Part part : parts) {
            out.write(dashBoundary);
            out.write(CRLF);
            out.write(part.headerBytes());
            part.writeBody(out);
            out.write(CRLF);
        }
        out.write(dashBoundary);
        out.write('-');
        out.write('-');
        out.write(CRLF);
        out.flush();
    }

    @Override
    public InputStream getContent() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        writeTo(bytes);
        return new ByteArrayInputStream(bytes.toByteArray());
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public boolean isStreaming() {
        return false;
    }
}
