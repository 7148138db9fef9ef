package com.renvevex.framework.model.dictionary;

import com.renvevex.framework.model.BaseEntity;
import com.renvevex.framework.model.PositionalEntity;

/**
 * A dictionary entry is a named, coded value that belongs to exactly one DictionarySort and also
 * carries a position from PositionalEntity, so entries within a sort can be ordered.
 */
public interface Dictionary extends BaseEntity, PositionalEntity {

    /**
     * Get the name of this dictionary entry
     *
     * @return The name
     */
    public String getName();

    /**
     * Set the name of this dictionary entry
     *
     * @param name
     *            The name to set.
     */
    public void setName(String name);

    /**
     * Get the code of this dictionary entry
     *
     * @return The code
     */
    public String getCode();

    /**
     * Set the code of this dictionary entry
     *
     * @param code
     *            The code to set.
     */
    public void setCode(String code);

    /**
     * Get the description of the dictionary entry
     *
     * @return description
     */
    public String getDescription();

    /**
     * Set the description of this dictionary entry
     *
     * @param description
     *            The description to set.
     */
    public void setDescription(String description);

    /**
     * Get the dictionary sort.
     * <p>
     * Each dictionary belongs to a single sort.
     *
     * @return The sort
     */
    public DictionarySort getSort();

    /**
     * Set the dictionary sort.
     * <p>
     * Each dictionary belongs to a single sort.
     *
     * @param sort
     *            The sort to set
     */
    public void setSort(DictionarySort sort);
}
