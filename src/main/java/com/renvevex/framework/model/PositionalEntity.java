/*
 * Entity carrying an Integer position alongside its BaseEntity id; the position can be null.
 */
package com.renvevex.framework.model;

/**
 * <p>
 * 	可排序实体
 *</p>
 */
public interface PositionalEntity extends BaseEntity{
    Integer getPosition();
    
    void setPosition(Integer position);
}
