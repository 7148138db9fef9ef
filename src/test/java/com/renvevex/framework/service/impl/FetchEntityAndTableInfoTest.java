/*
 * Checks the mapping metadata that FetchEntityAndTableInfoWithORM reports for the example entities
 * under the test H2 setup: dialect, table and column names, identifier details, property order,
 * referenced classes, fetch modes and property kinds. The second test covers less direct inputs: a
 * key of a dynamic component, a class that is not mapped at all, and a class obtained from
 * Session.load, which must still resolve to its entity's table.
 */
package com.renvevex.framework.service.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvevex.framework.example.Category;
import com.renvevex.framework.example.ExampleContextTest;
import com.renvevex.framework.example.Product;
import com.renvevex.framework.example.Tag;
import com.renvevex.framework.service.FetchEntityAndTableInfoWithORM;
import com.renvevex.framework.web.parameter.DataListParameter;

import java.util.Arrays;
import java.util.Collections;

import org.hibernate.FetchMode;
import org.hibernate.SessionFactory;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class FetchEntityAndTableInfoTest extends ExampleContextTest {

    @Autowired
    private FetchEntityAndTableInfoWithORM info;

    @Autowired
    private SessionFactory sessionFactory;

    @Test
    public void mappingMetadataOfTheExampleEntities() {
        assertEquals("org.hibernate.dialect.H2Dialect", info.getDialect());
        assertEquals("PRODUCT", info.getTableName(Product.class));
        // Identifier columns come back as an array with one entry per column, while the identifier
        // property is a single name.
        assertArrayEquals(new String[] {"id"}, info.getIdentifierColumnName(Product.class));
        assertEquals("id", info.getIdentifierPropertyName(Product.class));
        Product product = new Product();
        product.setId(7L);
        assertEquals(7L, info.getIdentifierValue(product));
        assertArrayEquals(new String[] {"CATEGORY_ID"}, info.getPropertyColumnName(Product.class, "category"));
        // A dotted path is followed into the referenced entity, so category.name yields Category's
        // own name column, not a column of PRODUCT.
        assertArrayEquals(new String[] {"name"}, info.getPropertyColumnName(Product.class, "category.name"));
        // Property names come back in this order, with the identifier left out.
        assertEquals(Arrays.asList("enabled", "name", "price", "quantity", "tagIds", "category"),
                info.getPropertyNames(Product.class));
        assertEquals(Category.class, info.getReferenceEntityClass(Product.class, "category"));
        assertEquals(Product.class, info.getReferenceEntityClass(Category.class, "products"));
        // For a property that is not an association, the property's own Java type is returned.
        assertEquals(Double.class, info.getReferenceEntityClass(Product.class, "price"));
        assertEquals(FetchMode.DEFAULT, info.getFetchMode(Product.class, "category"));
        // Fetch modes are gathered only for the association steps of a path, so category.name
        // gives a single entry for category.
        assertEquals(Collections.singletonMap("category", FetchMode.DEFAULT),
                info.getFetchModes(Product.class, "category.name"));
        assertTrue(info.isCollectionProperty(Category.class, "products"));
        assertFalse(info.isCollectionProperty(Product.class, "category"));
        assertTrue(info.isEntityProperty(Product.class, "category"));
        assertFalse(info.isEntityProperty(Product.class, "name"));
        // An association counts as an entity property, not as a component one.
        assertFalse(info.isComponentProperty(Product.class, "category"));
    }

    @Test
    public void componentFieldsProxiesCollectionsAndUnmappedClasses() {
        assertTrue(info.isComponentProperty(Tag.class, "labels"));
        // A key inside the dynamic component is addressed as labels.colour and resolves to a
        // column of its own.
        assertArrayEquals(new String[] {"LABEL_COLOUR"}, info.getPropertyColumnName(Tag.class, "labels.colour"));
        // A class the mapping does not know still yields a property's type, Long for id.
        assertEquals(Long.class, info.getReferenceEntityClass(DataListParameter.class, "id"));
        assertEquals(FetchMode.DEFAULT, info.getFetchMode(Category.class, "products"));
        saveProducts();
        // saveProducts runs first so books has an id. Session.load may return a lazy proxy
        // subclass rather than Category itself, and getTableName must still map its class to
        // CATEGORY.
        Class proxyClass = inTransaction(status -> sessionFactory.getCurrentSession().load(Category.class, books.getId()).getClass());
        assertEquals("CATEGORY", info.getTableName(proxyClass));
    }
}
