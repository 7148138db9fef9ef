package com.renvevex.framework.model.system;

import com.renvevex.framework.model.BaseEntity;

import java.util.Set;

/**
 * <p>
 * A SecureRole represents a logical grouping of one or more resources and one
 * or more users for the purpose of applying security.
 * </p>
 * <p>
 * To implement the entity classes for client applications.
 *
 */
public interface SecureRole<T extends SecureRole<T, E, W>, E extends SecureUser<E, T>, W extends SecureResource<W, T>>
        extends BaseEntity {

    /**
     * Get the role's name
     *
     * @return The name
     */
    public String getName();

    /**
     * Set the role's name
     *
     * @param name
     *            The name to set.
     */
    public void setName(String name);

    /**
     * Get the role's code
     *
     * @return The code
     */
    public String getCode();

    /**
     * Set the role's code
     *
     * @param code
     *            The code to set.
     */
    public void setCode(String code);

    /**
     * Get the role's description
     *
     * @return The description
     */
    public String getDescription();

    /**
     * Set the role's description
     *
     * @param description
     *            The description to set.
     */
    public void setDescription(String description);

    /**
     * Get the set of users that belong to this role
     *
     * @return The users
     */
    public Set<E> getUsers();

    /**
     * Set the set of users that belong to this role
     *
     * @param users
     *            The users to set.
     */
    public void setUsers(Set<E> users);

    /**
     * Get the set of resources that belong to this role
     *
     * @return The resources
     */
    public Set<W> getResources();

    /**
     * Set the set of resources that belong to this role
     *
     * @param resources
     *            The resources to set.
     */
    public void setResources(Set<W> resources);
}
