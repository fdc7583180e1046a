/*
 * Keys a motion media resource by motion id, resource type (image or video) and an event flag, and
 * serves as the base of SysMotionResource.
 */
package com.zenrelio.dllw.bean.resistive;

import com.zenrelio.dllw.bean.BaseDataObject;

public class SysMotionResourceKey extends BaseDataObject {


    private static final long serialVersionUID = -3293023040523385118L;
    public int motionId;//编号
    public int resourceType;//资源,1:图片,2:视频
    public int flag;//1:动作-开始,2:动作-结束,3:动作-播放暂停,4:动作-下一个,5:动作-播放完成一个动作,-1:系统启动(android),-2:系统停止(android)
}
