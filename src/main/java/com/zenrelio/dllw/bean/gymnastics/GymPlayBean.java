/*
 * Holds one action of a course replay: its id, name, video file, URL and size, how many times it
 * was done, and whether a local recording exists along with its file name. Every field starts with
 * a value, so none is null.
 */
package com.zenrelio.dllw.bean.gymnastics;

import java.io.Serializable;

/**
 * 运动数据课程回放
 */
public class GymPlayBean implements Serializable {
    private static final long serialVersionUID = -4988211968550747203L;


    public int actionId = 0;
    public String actionName = ""; //动作名称

    public String videoFileName = "";
    public int actionDoNumber = 0; //动作完成次数
    public String videoFileUrl = ""; //动作视频的网络地址
    public int videoFileSize = 0;

    public boolean isRecord = false;
    public String recordFileName = ""; //动作录制视频的本地地址
}
