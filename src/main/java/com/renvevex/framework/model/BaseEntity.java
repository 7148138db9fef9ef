package com.renvevex.framework.model;

import java.io.Serializable;

/**
 * <p>
 * 	实体接口
 *</p>
 */
public interface BaseEntity extends Serializable{
    /** Entity's identification property name, generally it is "id".  */
    public static final String ENTITY_ID_PROPERTY_NAME = "id";

    /**
     * Gets id.
     *
     * @return id
     */
    Long getId();

    /**
     * Sets id.
     *
     * @param id id
     */
    void setId(Long id);
}
