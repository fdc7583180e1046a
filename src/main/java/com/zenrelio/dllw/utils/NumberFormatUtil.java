package com.zenrelio.dllw.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * Number formatting and parsing (those of ConvertUtils), and reading a text file.
 */
public class NumberFormatUtil extends ConvertUtils {
    public static final DecimalFormat decimalFormat = new DecimalFormat("0.00");

    public static int parseInt(String value) {
        return parseIntSafe(value);
    }

    public static int toInt(String value) {
        return parseIntSafe(value);
    }

    public static String format(double value, int digits) {
        return formatNumber(value, digits);
    }

    /** The whole file as UTF-8 text. */
    public static String readFile(String path) throws IOException {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } finally {
            in.close();
        }
        return new String(data, "UTF-8");
    }
}
