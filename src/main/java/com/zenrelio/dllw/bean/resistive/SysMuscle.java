/*
 * Plain pairing of a muscle id with its display name.
 */
package com.zenrelio.dllw.bean.resistive;

/**
 * 系统的阻力训练肌肉部位
 */
public class SysMuscle {
    public int muscleId;
    public String muscleName;
}
