package com.renvevex.framework.model.system;

import com.renvevex.framework.model.StatusEnabled;

import java.util.Set;

/**
 * <p>
 * A SecureUser represents a person with an account in the system.
 * </p>
 * <p>
 * To implement the entity classes for client applications. If you need
 * additional properties from your own user class.
 *
 */
public interface SecureUser<T extends SecureUser<T, E>, E extends SecureRole<E, T, ? extends SecureResource<?, E>>>
        extends User, StatusEnabled {

    /**
     * Get the user's associated roles.
     *
     * @return The roles
     */
    public Set<E> getRoles();

    /**
     * Set the user's associated roles
     *
     * @param roles
     *            The roles to set.
     */
    public void setRoles(Set<E> roles);
}
