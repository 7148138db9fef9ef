/*
 * Marks an entity whose MultipleEntity properties PopulateInterceptor fills on load and writes
 * back on save and flush.
 */
package com.renvevex.framework.model;

/**
 * 
 * <p>
 * 	一个实体拥有多个同一类型实体
 *</p>
 */
public interface HadMultipleEntity {
    MultipleEntity[] getMultipleProperties();
}
