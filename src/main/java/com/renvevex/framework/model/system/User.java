package com.renvevex.framework.model.system;

import com.renvevex.framework.model.BaseEntity;

/**
 * <p>
 * A User represents a person with an account in the system.
 * </p>
 * <p>
 * To implement the entity classes for client applications. If you need
 * additional properties from your own user class.
 *
 */
public interface User extends BaseEntity {

    /**
     * Get the user's logon name.
     *
     * @return The login name
     */
    public String getLogonName();

    /**
     * Set the user's logon name.
     *
     * @param logonName
     *            The logon name to set.
     */
    public void setLogonName(String logonName);

    /**
     * Get the user's password
     *
     * @return The password
     */
    public String getPassword();

    /**
     * Set the user's password.
     *
     * @param password
     *            The password to set.
     */
    public void setPassword(String password);

    /**
     * Get the users full name.
     *
     * @return The name
     */
    public String getName();

    /**
     * Set the users name
     *
     * @param name
     *            The name to set.
     */
    public void setName(String name);
}
