package com.renvevex.framework.example;

import com.renvevex.framework.model.AbstractBaseEntity;

public class Tag extends AbstractBaseEntity {

    private String name;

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
}
