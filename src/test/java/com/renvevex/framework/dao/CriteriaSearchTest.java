/*
 * Runs search criteria against the example database and checks which products come back, by name
 * and in order. Each test saves the fixture products, builds criteria with SearchCriteriaBuilder,
 * runs them through generalService.getObjects and compares the returned names. byName and byPrice
 * also add an ascending order on the property they filter, so their expected lists follow that
 * property. Criteria that set no order come back by id descending, which follows the fixture's
 * save order.
 */
package com.renvevex.framework.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.renvevex.framework.example.Category;
import com.renvevex.framework.example.ExampleContextTest;
import com.renvevex.framework.example.Product;
import com.renvevex.framework.exception.ObjectNotFoundException;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class CriteriaSearchTest extends ExampleContextTest {

    private SearchCriteriaBuilder<Product> products() {
        return new SearchCriteriaBuilder<Product>(Product.class);
    }

    private List<String> search(SearchCriteriaBuilder<Product> builder) {
        return names(generalService.<Product>getObjects(builder.build()));
    }

    /**
     * Filters on name with the given operator and sorts by name ascending, so the list order comes
     * from the names alone.
     */
    private List<String> byName(String operator, Object value) {
        return search(products().addQueryCondition("name", operator, value).addOrderCondition("name", "asc"));
    }

    /**
     * Filters on price and sorts by price ascending, so an expectation such as Comic 6, Chess 25,
     * Atlas 40 follows the prices.
     */
    private List<String> byPrice(String operator, Object value) {
        return search(products().addQueryCondition("price", operator, value).addOrderCondition("price", "asc"));
    }

    @Test
    public void comparisonAndLikeOperators() {
        saveProducts();
        // A value given as the string "12.5" still matches Novel's Double price of 12.5.
        assertEquals(Arrays.asList("Novel"), byPrice("eq", "12.5"));
        assertEquals(Arrays.asList("Comic", "Chess", "Atlas"), byPrice("ne", 12.5));
        assertEquals(Arrays.asList("Chess", "Atlas"), byPrice("gt", 12.5));
        assertEquals(Arrays.asList("Novel", "Chess", "Atlas"), byPrice("ge", 12.5));
        assertEquals(Arrays.asList("Comic"), byPrice("lt", 12.5));
        assertEquals(Arrays.asList("Comic", "Novel"), byPrice("le", 12.5));
        // like matches "s" anywhere in the name (Atlas, Chess), l_like matches names that start
        // with the value (Chess, Comic), and r_like matches names that end with it (Atlas, Chess).
        assertEquals(Arrays.asList("Atlas", "Chess"), byName("like", "s"));
        assertEquals(Arrays.asList("Chess", "Comic"), byName("l_like", "C"));
        assertEquals(Arrays.asList("Atlas", "Chess"), byName("r_like", "s"));
    }

    @Test
    public void inOnAnAssociationAndNullChecks() {
        saveProducts();
        // Loose has a null quantity and a null category, so it can only match the null checks.
        generalService.persist(new Product("Loose", 1.0, null, null));
        // in on an association takes a list of entities, and eq takes one entity; Loose's null
        // category matches neither.
        assertEquals(Arrays.asList("Chess"), search(products().addQueryCondition("category", "in", Arrays.asList(games))));
        assertEquals(Arrays.asList("Chess"), search(products().addQueryCondition("category", "eq", games)));
        // The two-argument form gives the value "null", which is_null ignores.
        assertEquals(Arrays.asList("Loose"), search(products().addQueryCondition("quantity", "is_null")));
        // is_not_null matches the four fixture products and leaves out Loose.
        assertEquals(4, search(products().addQueryCondition("quantity", "is_not_null")).size());
    }

    /**
     * Each six-value row reads joiner, opening parentheses, property, operator, value, closing
     * parentheses, where "null" means no parenthesis. The first joiner has no earlier row to join.
     */
    @Test
    public void parenthesesGroupConditions() {
        saveProducts();
        // name = Atlas or (price < 10 and quantity > 5); without the group it would be Comic alone.
        assertEquals(Arrays.asList("Atlas", "Comic"), search(products()
                .addQueryCondition("and", "null", "name", "eq", "Atlas", "null")
                .addQueryCondition("or", "(", "price", "lt", 10, "null")
                .addQueryCondition("and", "null", "quantity", "gt", 5, ")")
                .addOrderCondition("name", "asc")));
        // (name = Novel or (name = Chess and quantity = 4)) and price > 20
        assertEquals(Arrays.asList("Chess"), search(products()
                .addQueryCondition("and", "(", "name", "eq", "Novel", "null")
                .addQueryCondition("or", "(", "name", "eq", "Chess", "null")
                .addQueryCondition("and", "null", "quantity", "eq", 4, "))")
                .addQueryCondition("and", "null", "price", "gt", 20, "null")));
        // name = Novel or (price > 100) or (quantity > 5 and (price < 10) and name = Chess)
        assertEquals(Arrays.asList("Novel"), search(products()
                .addQueryCondition("and", "(", "name", "eq", "Novel", "null")
                .addQueryCondition("or", "(", "price", "gt", 100, ")")
                .addQueryCondition("or", "(", "quantity", "gt", 5, "null")
                .addQueryCondition("and", "(", "price", "lt", 10, ")")
                .addQueryCondition("and", "null", "name", "eq", "Chess", "))")));
    }

    /**
     * Loose has quantity 1 but no category, which shows how each join type treats a missing
     * association.
     */
    @Test
    public void nestedPathsJoinByAliasWithTheChosenJoinType() {
        saveProducts();
        generalService.persist(new Product("Loose", 1.0, 1, null));
        // Games or price > 10 gives Chess, Novel and Atlas. Sorting category.name descending puts
        // Games first, then the Books rows by name; Loose fails both conditions.
        assertEquals(Arrays.asList("Chess", "Atlas", "Novel"), search(products()
                .addQueryCondition("category.name", "eq", "Games")
                .addQueryCondition("or", "null", "price", "gt", 10, "null")
                .addOrderCondition("category.name", "desc").addOrderCondition("name", "asc")));
        // With the default join, Loose has no category row to join, so is_null on category.name
        // finds nothing.
        assertEquals(Arrays.asList(),
                search(products().addQueryCondition("category.name", "is_null")));
        // A left outer join keeps Loose with a null category.name. The join type can be passed
        // with the condition, as here, or set for the path with addJoinType, as below.
        assertEquals(Arrays.asList("Loose"), search(products()
                .addQueryCondition("category.name", "is_null", SearchCriteria.JoinType.LEFT_OUTER_JOIN)));
        assertEquals(Arrays.asList("Loose"), search(products().addQueryCondition("category.name", "is_null")
                .addJoinType("category", SearchCriteria.JoinType.LEFT_OUTER_JOIN)));

        // Books sits under Media, which sits under All; Games has no parent.
        Category all = new Category("All");
        Category media = new Category("Media");
        media.setParent(all);
        books.setParent(media);
        generalService.saveOrUpdateAll(Arrays.asList(all, media, books));
        // Only rows with a category parent come back when sorting by category.parent.name, so
        // Chess (Games has no parent) and Loose are left out.
        assertEquals(Arrays.asList("Atlas", "Comic", "Novel"), search(products()
                .addOrderCondition("category.parent.name", "asc").addOrderCondition("name", "asc")));
        assertEquals(Arrays.asList("Atlas", "Comic", "Novel"), search(products()
                .addQueryCondition("category.parent.name", "eq", "Media")
                .addOrderCondition("category.parent.name", "asc").addOrderCondition("name", "asc")));
        // Two conditions share the category.parent prefix. With no order given, the Books rows
        // come by id descending: Comic, Atlas, Novel.
        assertEquals(Arrays.asList("Comic", "Atlas", "Novel"), search(products()
                .addQueryCondition("category.parent.parent.name", "eq", "All")
                .addQueryCondition("category.parent.name", "eq", "Media")));
    }

    @Test
    public void defaultOrderIsIdDescendingAndPagingLimitsRows() {
        saveProducts();
        // No order gives id descending, and the fixture saved Novel, Atlas, Comic, Chess in that
        // order. addLimitCondition(1, 2) skips one row and takes two (Comic, Atlas). The
        // one-argument form takes one row from the start (Chess).
        assertEquals(Arrays.asList("Chess", "Comic", "Atlas", "Novel"), search(products()));
        assertEquals(Arrays.asList("Comic", "Atlas"), search(products().addLimitCondition(1, 2)));
        assertEquals(Arrays.asList("Chess"), search(products().addLimitCondition(1)));
    }

    @Test
    public void additionalSqlIsAddedToTheConditions() {
        saveProducts();
        // The raw SQL "price > 20" keeps Atlas 40 and Chess 25. Combined with l_like "C", only
        // Chess is left, because Comic costs 6.
        assertEquals(Arrays.asList("Atlas", "Chess"),
                search(products().addAdditionalRestrictionSql("price > 20").addOrderCondition("name", "asc")));
        assertEquals(Arrays.asList("Chess"), search(products().addQueryCondition("name", "l_like", "C")
                .addAdditionalRestrictionSql("price > 20")));
    }

    @Test
    public void enabledFilterIsAddedUnlessTheCallerNamesEnabled() {
        saveProducts();
        // Product is status-enabled, so delete only disables Atlas.
        generalService.delete(generalService.getObjectByCriteria(products().addQueryCondition("name", "eq", "Atlas").build()));
        // The enabled filter is added on its own and hides Atlas. Naming enabled in a condition
        // replaces that filter, so asking for enabled = false finds Atlas.
        assertEquals(3, search(products()).size());
        assertEquals(Arrays.asList("Atlas"), search(products().addQueryCondition("enabled", "eq", false)));
    }

    @Test
    public void getObjectByCriteriaGivesOneRowOrThrows() {
        saveProducts();
        // With no conditions, the first row under id-descending order is Chess. A criteria that
        // matches nothing throws ObjectNotFoundException instead of giving null.
        assertEquals("Chess", generalService.<Product>getObjectByCriteria(products().build()).getName());
        try {
            generalService.getObjectByCriteria(products().addQueryCondition("name", "eq", "None").build());
            fail();
        } catch (ObjectNotFoundException expected) {
        }
    }

    @Test
    public void unknownOperatorOrOrderIsUnsupported() {
        // An unknown operator fails only when the query is built and run. An unknown order
        // direction fails as soon as it is added to the builder.
        try {
            generalService.getObjects(products().addQueryCondition("name", "between", "a").build());
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        try {
            products().addOrderCondition("name", "up");
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }
}
