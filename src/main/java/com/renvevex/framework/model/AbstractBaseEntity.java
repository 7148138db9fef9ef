/*
 * Gives each subclass a Long id, which stays null until setId is called.
 */
package com.renvevex.framework.model;

public abstract class AbstractBaseEntity implements BaseEntity {

    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
