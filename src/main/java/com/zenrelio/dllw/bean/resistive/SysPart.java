/*
 * Serializable pair of a part id and part name, listed on library motions as dlParts.
 */
package com.zenrelio.dllw.bean.resistive;

import java.io.Serializable;

/**
 * 系统的阻力训练部位
 */
public class SysPart implements Serializable {
    private static final long serialVersionUID = -9131155060366975772L;

    public int partId;
    public String partName;
}
