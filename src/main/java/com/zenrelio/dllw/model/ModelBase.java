package com.zenrelio.dllw.model;

/**
 * Model的基类
 */
public abstract class ModelBase {

}
