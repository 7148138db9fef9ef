/*
 * Contract for a tree node: T is the implementing type itself, so parent and children share the
 * entity's type, and the parent is exposed both as an object and as an id, under property name
 * parent.
 */
package com.renvevex.framework.model;

import java.util.List;

public interface HierarchicalEntity<T extends HierarchicalEntity<T>> extends BaseEntity {
    public static final String PARENT_PROPERTY_NAME = "parent";
    
    T getParent();
    
    void setParent(T parent);
    
    Long getParentId();

    void setParentId(Long parentId);
    
    List<T> getChildren();
    
    void setChildren(List<T> children);
}
