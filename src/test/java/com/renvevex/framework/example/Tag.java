/*
 * Example entity with a name and an untyped labels map, built on the framework's base entity. The
 * tests use it as the element type of a product's comma-wrapped tag id string and as a mapped
 * component holder.
 */
package com.renvevex.framework.example;

import com.renvevex.framework.model.AbstractBaseEntity;

import java.util.HashMap;
import java.util.Map;

public class Tag extends AbstractBaseEntity {

    private String name;

    /** A dynamic component: its keys are mapped as columns. */
    private Map labels = new HashMap();

    public Tag() {
    }

    public Tag(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Map getLabels() {
        return labels;
    }

    public void setLabels(Map labels) {
        this.labels = labels;
    }
}
