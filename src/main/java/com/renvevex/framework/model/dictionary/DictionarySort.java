package com.renvevex.framework.model.dictionary;

import com.renvevex.framework.model.BaseEntity;

import java.util.Set;

/**
 * A DictionarySort groups dictionary entries under one name and code. The set returned by
 * getDictionaries is the other side of each entry's getSort, so both sides should be kept in step
 * when entries move.
 */
public interface DictionarySort extends BaseEntity {

    /**
     * Get the name
     *
     * @return The name
     */
    public String getName();

    /**
     * Set the name
     *
     * @param name
     *            The name to set.
     */
    public void setName(String name);

    /**
     * Get the code
     *
     * @return The code
     */
    public String getCode();

    /**
     * Set the code
     *
     * @param code
     *            The code to set.
     */
    public void setCode(String code);

    /**
     * Get the description
     *
     * @return description
     */
    public String getDescription();

    /**
     * Set the description
     *
     * @param description
     *            The description to set.
     */
    public void setDescription(String description);

    /**
     * Get the set of Dictionary items
     *
     * @return The Dictionaries
     */
    public Set<Dictionary> getDictionaries();

    /**
     * Set the set of Dictionary items
     *
     * @param dictionaries
     *            The Dictionaries to set.
     */
    public void setDictionaries(Set<Dictionary> dictionaries);
}
