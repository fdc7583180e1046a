/*
 * Describes one course replay session: the course and user-course ids, start and end times,
 * display text, total time, a recording file, and the ordered GymPlayBean actions, along with the
 * play mode, which starts as TRAIN, and the chosen start position.
 */
package com.zenrelio.dllw.bean.gymnastics;

import com.zenrelio.dllw.widgets.gymnastics.GymVideoView;

import java.io.Serializable;
import java.util.List;

/**
 * 运动数据课程回放
 */
public class GymPlayVideoBean implements Serializable {
    private static final long serialVersionUID = 244454223667068694L;


    public int userCourseId;    //用户课程的ID【用户选择课程的一次活动】
    public int courseId;    //课程的ID【非用户课程】
    public String startTime; //课程开始时间
    public String endTime;  //课程结束时间
    public String courseName; //课程名称
    public String explains;   //课程说明
    public String poster;     //课程海报
    public int totalTimer;     //课程总时间

    public String recordFile;  //课程录制文件

    public List<GymPlayBean> gymPlayBeens;

    public GymVideoView.PlayType playType = GymVideoView.PlayType.TRAIN;
    public int startIndex = 0;  //选择播放的动作起始位置
    /**
     * Counted from startIndex, so startIndex 2 with recordIndex 1 points at gymPlayBeens entry 3;
     * the default -1 is no valid list position.
     */
    public int recordIndex = -1; //选择播放的动作位置(相对于startIndex 的)


}
