/*
 * Describes one music or video resource: its server metadata, local download path and status, and
 * in-memory play state. The nested MusicRes response lists these items, and CREATE_MUSIC_TABLE
 * defines their local table. Identity rests on id alone, so equals and hashCode treat two entries
 * with the same id as one track.
 */
package com.zenrelio.dllw.bean.common;

import com.zenrelio.dllw.bean.BaseDataObject;
import com.zenrelio.dllw.utils.gymnastics.FieldConstraint;

import java.util.List;

/**
 *  音乐信息
 */
public class MusicBean extends BaseDataObject {

	/**
	 * id is a plain INTEGER PRIMARY KEY without autoincrement, so a row keeps the id inserted with
	 * it, and inserting an id that already exists conflicts.
	 */
	public static final String CREATE_MUSIC_TABLE = "CREATE TABLE IF NOT EXISTS music_bean(id INTEGER PRIMARY KEY,"
			+ "curSelect INTEGER, resName varchar(50),resExtName varchar(15), resFun varchar(15), "
			+ "resType varchar(15), resUrl varchar(120), resPicUrl varchar(120),localPath varchar(120),resFunName varchar(20), "
			+ "downloadStatus INTEGER, resSize INTEGER,"
			+ "status INTEGER, recordTime varchar(20))";

	public static class MusicRes extends BaseResponseBean {
		public List<MusicBean> resources;
	}

    public MusicBean() {
    }

    /**
     * Builds a local track entry, and a curSelect of 1 also marks it as playing. For example,
     * curSelect 1 gives isPlay true, while 0 leaves isPlay false.
     */
    public MusicBean(String name, String localPath, int downloadStatus, int curSelect, int id) {
        this.resName = name;
        this.localPath = localPath;
        this.downloadStatus = downloadStatus;
        this.curSelect = curSelect;
        if (curSelect == 1)
            isPlay = true;
        this.id = id;
    }

    /**
     * isPlay and isPause are play-state flags marked with FieldConstraint(canOverwrite = false);
     * they do not appear in the table definition.
     */
    @FieldConstraint(canOverwrite = false)
    public boolean isPlay = false;
    @FieldConstraint(canOverwrite = false)
    public boolean isPause = false;
    public String resName;//音乐文件名称
    public String resExtName;//扩展名(.mp3 .avi)
    public String resFun;//描述

    public String resType;//音频/视频
    public String resUrl; //音频/视频存放地址
    public String resPicUrl;//音频/视频背景路径
    public String localPath; // 下载到本地后的保存路径
    public String resFunName; // 功能点名称

    public int downloadStatus; // 下载状态

    public int resSize;// 文件大小
    public int curSelect; // 是否被选中 1选中

    public String status;// 状态

    /** A track is the same track when it has the same id (the server's resource id). */
    @Override
    public boolean equals(Object o) {
        // Uses instanceof, so a subclass instance with the same id also counts as equal; null
        // fails the instanceof test and returns false.
        return o instanceof MusicBean && ((MusicBean) o).id == id;
    }

    @Override
    public int hashCode() {
        // Returns the id itself, which keeps equal tracks in the same hash bucket, consistent with
        // equals.
        return id;
    }
}
