/*
 * Contract for an entity with a Boolean enabled flag; STATUS_ACTIVE is true, STATUS_INACTIVE is
 * false, and a null flag is neither.
 */
package com.renvevex.framework.model;

/**
 * <p>
 * 	标记实体是否可用
 *</p>
 */
public interface StatusEnabled {
    public static final Boolean STATUS_ACTIVE = Boolean.TRUE;
    public static final Boolean STATUS_INACTIVE = Boolean.FALSE;
    
    Boolean getEnabled();
    
    void setEnabled(Boolean enabled);
}
