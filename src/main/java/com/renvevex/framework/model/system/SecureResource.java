package com.renvevex.framework.model.system;

import com.renvevex.framework.model.HierarchicalEntity;

import java.util.Set;

/**
 * The self-referencing type parameters tie a resource type T to its role type E, and that role
 * type to a user type, so one application's users, roles and resources can only be combined with
 * each other. Resources also form a hierarchy of T through HierarchicalEntity.
 */
public interface SecureResource<T extends SecureResource<T, E>, E extends SecureRole<E, ? extends SecureUser<?, E>, T>>
        extends HierarchicalEntity<T> {

    /**
     * Get the resource name
     *
     * @return The name
     */
    public String getName();

    /**
     * Set the resource name
     *
     * @param name
     *            The name to set.
     */
    public void setName(String name);

    /**
     * Get the resource type
     *
     * @return The type
     */
    public String getType();

    /**
     * Set the resource type
     *
     * @param type
     *            The type to set.
     */
    public void setType(String type);

    /**
     * Get the resource value
     *
     * @return The value
     */
    public String getValue();

    /**
     * Set the resource value
     *
     * @param value
     *            The value to set.
     */
    public void setValue(String value);

    /**
     * Get the roles associated with this resource
     *
     * @return The roles
     */
    public Set<E> getRoles();

    /**
     * Set the roles associated with this resource
     *
     * @param roles
     *            The roles to set.
     */
    public void setRoles(Set<E> roles);
}
