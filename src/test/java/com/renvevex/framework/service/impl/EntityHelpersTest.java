/*
 * Exercises three Spring-wired helpers on the example entities: FormatEntityPropertyImpl, which
 * reads a property by path and turns it into a display value; EntityPropertyCopyImpl, which copies
 * chosen properties between entities; and MimeTypeParser, which maps file extensions to MIME types
 * and back. Only the first test uses the database, saving tags so the id string it formats can be
 * resolved to entities.
 */
package com.renvevex.framework.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.renvevex.framework.example.Category;
import com.renvevex.framework.example.ExampleContextTest;
import com.renvevex.framework.example.Product;
import com.renvevex.framework.example.Tag;
import com.renvevex.framework.service.MimeTypeParser;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class EntityHelpersTest extends ExampleContextTest {

    @Autowired
    private FormatEntityPropertyImpl formatEntityProperty;

    @Autowired
    private EntityPropertyCopyImpl entityPropertyCopy;

    @Autowired
    private MimeTypeParser mimeTypeParser;

    @Test
    public void formatWithArrayTypeLoadsTheEntitiesNamedByTheIdString() {
        Tag classic = new Tag("classic");
        Tag sale = new Tag("sale");
        generalService.saveOrUpdateAll(Arrays.asList(classic, sale));
        Product novel = new Product();
        novel.setTagIds("," + classic.getId() + "," + sale.getId() + ",");

        // Passing an array class makes format read the value as a comma-wrapped id string and
        // return a List of the loaded entities, in the order the ids appear.
        List<?> tags = (List<?>) formatEntityProperty.format(novel, "tagIds", Tag[].class);
        assertEquals(2, tags.size());
        assertEquals("sale", ((Tag) tags.get(1)).getName());
    }

    @Test
    public void formatFollowsPathsCountsCollectionsAndReadsBooleans() {
        Category books = new Category("Books");
        books.setProducts(new HashSet<Product>(Arrays.asList(new Product(), new Product())));
        Product novel = new Product("Novel", 12.5, 3, books);

        assertEquals("Books", formatEntityProperty.format(novel, "category.name"));
        // A collection-valued path is formatted as its size, so two products give 2.
        assertEquals(2, formatEntityProperty.format(novel, "category.products"));
        assertEquals(Boolean.TRUE, formatEntityProperty.format(novel, "enabled"));
        // A map entry is read by key like a property, and the text "1" becomes TRUE while "0"
        // becomes FALSE.
        assertEquals(Boolean.TRUE, formatEntityProperty.format(Collections.singletonMap("isDefault", "1"), "isDefault"));
        assertEquals(Boolean.FALSE, formatEntityProperty.format(Collections.singletonMap("isDefault", "0"), "isDefault"));
        // A null step in the path, here the missing category, yields null instead of an exception.
        assertNull(formatEntityProperty.format(new Product(), "category.name"));
    }

    @Test
    public void copyIntoNewInstanceAndOntoExistingEntity() throws Exception {
        Category books = new Category("Books");
        Product source = new Product("Novel", 12.5, 3, books);
        // Copying into a class creates a new instance; references such as category are shared with
        // the source, not cloned.
        Product copy = (Product) entityPropertyCopy.copy(Product.class, source);
        assertEquals("Novel", copy.getName());
        assertSame(books, copy.getCategory());

        Product kept = new Product();
        Product moved = new Product();
        Category target = new Category("Target");
        target.setId(1L);
        target.setProducts(new HashSet<Product>(Arrays.asList(kept, new Product())));
        Category changes = new Category(null);
        changes.setProducts(new HashSet<Product>(Arrays.asList(kept, moved)));

        // Only the listed properties are considered. With the false flag, the null name in changes
        // leaves "Target" in place. The products set is replaced by the changes' set, and moved,
        // which target did not hold before, gets target as its category.
        entityPropertyCopy.copy(target, changes, Arrays.asList("name", "products"), false);
        assertEquals("Target", target.getName());
        assertEquals(new HashSet<Product>(Arrays.asList(kept, moved)), target.getProducts());
        assertSame(target, moved.getCategory());

        // The overload without the flag copies the null as well, so the target's name is cleared.
        entityPropertyCopy.copy(target, changes, Arrays.asList("name"));
        assertNull(target.getName());
    }

    @Test
    public void mimeTypesByExtensionAndBack() {
        // Extension lookup ignores case, so "Report.PDF" resolves like "pdf". Reverse lookup
        // returns every extension for a type in no checked order, hence the set comparison.
        assertEquals("application/pdf", mimeTypeParser.parse("Report.PDF"));
        assertEquals(new HashSet<String>(Arrays.asList("jpg", "jpeg")),
                new HashSet<String>(mimeTypeParser.reverseParse("image/jpeg")));
        // An unknown extension or type gives null rather than an empty value.
        assertNull(mimeTypeParser.parse("archive.unknown"));
        assertNull(mimeTypeParser.reverseParse("application/unknown"));
    }
}
