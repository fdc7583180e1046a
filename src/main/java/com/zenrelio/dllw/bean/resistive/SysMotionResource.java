package com.zenrelio.dllw.bean.resistive;

/**
 * 动作资源
 */
public class SysMotionResource extends SysMotionResourceKey {
    /**
     * Must stay fixed so that serialized instances can still be read back.
     */
    private static final long serialVersionUID = -2095075946265675816L;
    public String resourceName;
    public String resourcePath;
    public int rnum;//单元下数量
    public String resourceMd5;//资源的md5sum
    /**
     * An int, so sizes above 2^31-1 bytes cannot be held.
     */
    public int resourceSize;//资源的字节大小
    public String title;//资源名称
    public int duration;//资源的时长
    // 标识是自由计划 0 否 1是
    public int tag;
}
