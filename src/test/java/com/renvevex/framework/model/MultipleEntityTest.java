/*
 * Checks how a product's tags, kept as one comma-wrapped string of ids, round-trip through the
 * database and through a standalone MultipleEntityImpl handle. The first test saves tags before
 * products, then reads back the id string, the loaded entities and their joined names, and queries
 * products by tag. The second test parses and writes the id string directly, without persistence.
 */
package com.renvevex.framework.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.renvevex.framework.dao.SearchCriteriaBuilder;
import com.renvevex.framework.example.ExampleContextTest;
import com.renvevex.framework.example.Product;
import com.renvevex.framework.example.Tag;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class MultipleEntityTest extends ExampleContextTest {

    /**
     * The "eq" condition on the multi-id "tags" property matches products whose id string includes
     * the tag's id; for example, Novel, holding both tags, matches sale. Sorting by name keeps the
     * list comparison stable.
     */
    private List<String> taggedWith(Tag tag) {
        return names(generalService.<Product>getObjects(new SearchCriteriaBuilder<Product>(Product.class)
                .addQueryCondition("tags", "eq", tag.getId()).addOrderCondition("name", "asc").build()));
    }

    @Test
    public void idStringColumnKeepsTheGroupOfEntities() {
        Tag classic = new Tag("classic");
        Tag sale = new Tag("sale");
        Tag unused = new Tag("unused");
        // Tags are saved first so each has an id before the products' id strings are built from
        // them.
        generalService.saveOrUpdateAll(Arrays.asList(classic, sale, unused));
        Product novel = new Product("Novel", 12.5, 3, null);
        novel.getTags().setEntityArray(new Object[] {classic, sale});
        Product atlas = new Product("Atlas", 40.0, 1, null);
        atlas.getTags().setEntityArray(new Object[] {sale});
        generalService.saveOrUpdateAll(Arrays.asList(novel, atlas));

        Product loaded = generalService.getObjectById(Product.class, novel.getId());
        // Ids are written with a leading and a trailing comma, in the order given to
        // setEntityArray, e.g. ",1,2," for tags with ids 1 and 2.
        assertEquals("," + classic.getId() + "," + sale.getId() + ",", loaded.getTagIds());
        Object[] tags = loaded.getTags().getEntityArray();
        assertEquals(Arrays.asList("classic", "sale"), Arrays.asList(((Tag) tags[0]).getName(), ((Tag) tags[1]).getName()));
        assertEquals("classic,sale", loaded.getTags().getNameString());

        assertEquals(Arrays.asList("Novel"), taggedWith(classic));
        assertEquals(Arrays.asList("Atlas", "Novel"), taggedWith(sale));
        // A tag that no product refers to yields an empty list rather than null.
        assertEquals(Arrays.asList(), taggedWith(unused));
    }

    @Test
    public void idStringParsesAndWritesCommaWrappedIds() {
        MultipleEntity handle = new MultipleEntityImpl(Tag.class, "tagIds");
        // Empty pieces and the spaces around ids are dropped, and ids come back as Long: ",3, 7,,"
        // gives [3L, 7L].
        handle.setIdString(",3, 7,,");
        assertArrayEquals(new Object[] {3L, 7L}, handle.getIdArray());
        // Blank text clears the handle: no ids remain and getIdString returns null rather than an
        // empty or comma-only string.
        handle.setIdString(" ");
        assertEquals(0, handle.getIdArray().length);
        assertEquals(null, handle.getIdString());

        Tag a = new Tag("a");
        a.setId(5L);
        Tag b = new Tag("b");
        b.setId(9L);
        handle.setEntityArray(new Object[] {a, b});
        // The separator only affects getNameString; the id string keeps its commas.
        handle.setNameSeparator("/");
        assertEquals(",5,9,", handle.getIdString());
        assertEquals("a/b", handle.getNameString());
    }
}
