/*
 * Status-enabled example entity with a name, price, quantity, category and a group of tags. The
 * tags are a MultipleEntityImpl bound to Tag and to the tagIds property by name, and
 * getMultipleProperties hands that group to code that works through HadMultipleEntity.
 */
package com.renvevex.framework.example;

import com.renvevex.framework.model.AbstractStatusEnabledEntity;
import com.renvevex.framework.model.HadMultipleEntity;
import com.renvevex.framework.model.MultipleEntity;
import com.renvevex.framework.model.MultipleEntityImpl;

public class Product extends AbstractStatusEnabledEntity implements HadMultipleEntity {

    private String name;

    private Double price;

    private Integer quantity;

    private Category category;

    /** The tags' ids, as ",id1,id2,". */
    private String tagIds;

    /**
     * The handle name "tagIds" must match this class's String property that holds the id string.
     */
    private MultipleEntity tags = new MultipleEntityImpl(Tag.class, "tagIds");

    public Product() {
    }

    public Product(String name, Double price, Integer quantity, Category category) {
        this.name = name;
        this.price = price;
        this.quantity = quantity;
        this.category = category;
    }

    public MultipleEntity[] getMultipleProperties() {
        // Builds a new array on each call, holding the single tags group.
        return new MultipleEntity[] {tags};
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public String getTagIds() {
        return tagIds;
    }

    public void setTagIds(String tagIds) {
        this.tagIds = tagIds;
    }

    public MultipleEntity getTags() {
        return tags;
    }

    public void setTags(MultipleEntity tags) {
        this.tags = tags;
    }

    @Override
    public String toString() {
        // Prints only the category's name, and null when there is no category, plus the enabled
        // flag from the base class.
        return "Product[id=" + getId() + ", name=" + name + ", price=" + price + ", quantity=" + quantity
                + ", category=" + (category == null ? null : category.getName()) + ", enabled=" + getEnabled() + "]";
    }
}
