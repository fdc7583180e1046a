// Stand-in for Android's hidden multipart FilePart: a file form field sent as binary, under the
// file's own name.
package com.android.internal.http.multipart;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FilePart extends Part {

    private final File file;

    public FilePart(String name, File file) throws FileNotFoundException {
        super(name);
        if (!file.isFile() || !file.canRead()) {
            throw new FileNotFoundException(file.getPath());
        }
        this.file = file;
    }

    @Override
    String dispositionExtra() {
        return "; filename=\"" + file.getName() + "\"";
    }

    @Override
    String extraHeaders() {
        return "Content-Type: application/octet-stream\r\nContent-Transfer-Encoding: binary\r\n";
    }

    @Override
    long bodyLength() {
        return file.length();
    }

    @Override
    void writeBody(OutputStream out) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }
}
