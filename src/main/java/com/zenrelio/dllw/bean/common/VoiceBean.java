/*
 * Wraps a server reply listing voice files. Each item identifies itself by voiceCode alone, so
 * sets and contains checks treat two entries with the same code as one voice, even when path or
 * size differ.
 */
package com.zenrelio.dllw.bean.common;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音
 */
public class VoiceBean {
    public static class VoiceResultBean extends BaseResponseBean {
        private static final long serialVersionUID = 809725545397403274L;
        /**
         * Starts as an empty list rather than null.
         */
        public List<VoiceItemBean> list = new ArrayList<VoiceItemBean>();
    }

    public static class VoiceItemBean {
        /**
         * Every String field starts as "" rather than null.
         */
        public String recordTime = ""; // YYYY-MM-DD HH:mm:ss
        public String systemId = "";
        public String voiceCode = "";
        public String voiceName = "";
        public String voicePath = "";
        public String fileSize = ""; // 文件大小
        public String downFileSize = ""; // 下载文件大小

        /**
         * Null gives false, the same instance gives true, and a different runtime class gives
         * false, so a subclass instance never equals a VoiceItemBean. Otherwise the result is
         * voiceCode equality. A voiceCode explicitly set to null makes this throw
         * NullPointerException.
         */
        @Override
        public boolean equals(Object o) {
            if (o == null)
                return false;
            if (o == this) {
                return true;
            } else {
                if (getClass() != o.getClass()) {
                    return false;
                }
                VoiceItemBean item = (VoiceItemBean) o;
                return voiceCode.equals(item.voiceCode);
            }
        }

        /**
         * Derived only from voiceCode, so items that are equal under equals always share a hash.
         */
        @Override
        public int hashCode() {
            return voiceCode.hashCode() * 29;
        }

    }
}
