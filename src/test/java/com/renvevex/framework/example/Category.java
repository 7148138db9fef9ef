/*
 * Example entity: a named category with its products and an optional parent category, which the
 * tests chain into Books, Media, All to query nested paths.
 */
package com.renvevex.framework.example;

import com.renvevex.framework.model.AbstractBaseEntity;

import java.util.HashSet;
import java.util.Set;

public class Category extends AbstractBaseEntity {

    private String name;

    /**
     * Starts as an empty set, so a new category's products can be read or added to before any
     * load.
     */
    private Set<Product> products = new HashSet<Product>();

    /**
     * Null for a top-level category such as Games.
     */
    private Category parent;

    public Category() {
    }

    public Category(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Set<Product> getProducts() {
        return products;
    }

    public void setProducts(Set<Product> products) {
        this.products = products;
    }

    public Category getParent() {
        return parent;
    }

    public void setParent(Category parent) {
        this.parent = parent;
    }
}
