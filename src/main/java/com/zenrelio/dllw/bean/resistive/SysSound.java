/*
 * Describes one voice audio file with its path, checksum, size, update time and download status.
 */
package com.zenrelio.dllw.bean.resistive;

/**
 * 阻力训练语音
 */
public class SysSound {
    public int id;
    public String name;
    public String path;
    public String md5;
    public int size;
    public String updateTime;
    public int status;//0:下载成功,1:下载失败
    public int type;
}
