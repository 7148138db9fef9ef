/*
 * Base entity that stores the StatusEnabled flag, starting each new instance as STATUS_ACTIVE
 * (true); being a Boolean, it can also be set to null.
 */
package com.renvevex.framework.model;

public abstract class AbstractStatusEnabledEntity extends AbstractBaseEntity
        implements StatusEnabled {
    
    private Boolean enabled = StatusEnabled.STATUS_ACTIVE;

    public AbstractStatusEnabledEntity() {
        super();
    }
    
    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

}
