/*
 * Response payload that pairs a list of RecordPaceItem entries with one RoadRun record giving a
 * run's ids, times and stored file path and name.
 */
package com.zenrelio.dllw.bean.dto;

import com.zenrelio.dllw.bean.common.BaseResponseBean;

import java.util.List;

public class RecordPaceList extends BaseResponseBean {

    private static final long serialVersionUID = 8441070365125398516L;

    public List<RecordPaceItem> paceSpeeds;
    public RoadRun roadRun;

    public static class RoadRun {
        public int runId;
        public int userId;
        public String recordTime;
        public String filePath;
        public String fileName;
        public String appTime;
    }
}
