package com.zenrelio.dllw.utils;

/**
 * Reads a raw BLE advertisement (scan record): a run of AD structures, each a length byte, a type
 * byte and length-1 data bytes, ending at the first zero length or at the end of the record.
 */
public final class ScanRecordParser {
    private ScanRecordParser() {
    }

    /**
     * One "type:data;" entry per AD structure, both in lower-case hex. For example
     * {02 01 06 03 03 82 68 00} gives "01:06;03:8268;". A structure running past the end of the
     * record keeps the bytes that are there.
     */
    public static String format(byte[] scanRecord) {
        StringBuilder sb = new StringBuilder();
        if (scanRecord == null) {
            return "";
        }
        int pos = 0;
        while (pos < scanRecord.length) {
            int len = scanRecord[pos] & 0xFF;
            if (len == 0 || pos + 1 >= scanRecord.length) {
                break;
            }
            sb.append(String.format("%02x", scanRecord[pos + 1] & 0xFF)).append(':');
            int end = Math.min(pos + 1 + len, scanRecord.length);
            for (int i = pos + 2; i < end; i++) {
                sb.append(String.format("%02x", scanRecord[i] & 0xFF));
            }
            sb.append(';');
            pos += len + 1;
        }
        return sb.toString();
    }
}
