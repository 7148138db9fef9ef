/*
 * Tests the criteria objects without a database: how the builder stores rows, its default order
 * and text form, how restriction rows parse parentheses, and how the restriction tree folds
 * children into one Hibernate criterion by their operators.
 */
package com.renvevex.framework.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.renvevex.framework.dao.impl.restriction.CompositeRestriction;
import com.renvevex.framework.dao.impl.restriction.RestrictionExpression;
import com.renvevex.framework.dao.impl.restriction.SingleRestriction;
import com.renvevex.framework.example.Product;

import java.util.Collections;

import org.junit.Test;

public class SearchCriteriaTest {

    @Test
    public void builderKeepsOneRowPerConditionAndSkipsEmptyValues() {
        // A second "name eq" replaces the first in place, so "b" sits at index 0, while "name ne"
        // is kept as its own row. A blank string and an empty list are dropped, which leaves two
        // rows. With no order given, the order defaults to id descending.
        SearchCriteria<Product> criteria = new SearchCriteriaBuilder<Product>(Product.class)
                .addQueryCondition("name", "eq", "a").addQueryCondition("name", "eq", "b")
                .addQueryCondition("price", "eq", " ").addQueryCondition("category", "in", Collections.emptyList())
                .addQueryCondition("name", "ne", "c").build();
        assertEquals(2, criteria.getRestrictionList().size());
        assertEquals("b", criteria.getRestrictionList().get(0).getPropertyValue());
        assertEquals("id", criteria.getOrderList().get(0).getPropertyName());
        assertEquals("desc", criteria.getOrderList().get(0).getOrderBy());
        // Each "(" or ")" in the text counts one parenthesis; "null" and an empty string count
        // zero.
        assertEquals(2, new SearchCriteria.RestrictionRow("or", "((", "name", "eq", "a", ")").getLeftParenthesisCount());
        assertEquals(0, new SearchCriteria.RestrictionRow("or", "null", "name", "eq", "a", "").getRightParenthesisCount());
        try {
            // A row array with too few values throws IllegalArgumentException.
            new SearchCriteria.RestrictionRow(new Object[] {"and"});
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void toStringGivesTheLogText() {
        SearchCriteriaBuilder<Product> builder = new SearchCriteriaBuilder<Product>(Product.class)
                .addQueryCondition("and", "(", "name", "eq", "Novel", "null")
                .addQueryCondition("or", "null", "price", "gt", 10, ")")
                .addOrderCondition("price", "ASC").addOrderCondition("name", "desc").addLimitCondition(5, 10);
        // The builder's text leaves out the first joiner, lowercases "ASC", and shows the limit as
        // start position, then max results.
        assertEquals(" (name eq Novel or price gt 10) ORDER BY price asc, name desc LIMIT 5, 10", builder.toString());
        String log = builder.build().toString();
        assertTrue(log.contains("orderList: "));
        // The built criteria's log text puts each field on its own line, using the platform line
        // separator.
        assertTrue(log.endsWith("startPosition: 5" + System.getProperty("line.separator") + "maxResults: 10"));
        // When additional SQL is set, the text shows that SQL where the conditions would be. With
        // no limit set, the limit shows as "LIMIT 0, -1".
        assertEquals("price > 1 ORDER BY id desc LIMIT 0, -1", new SearchCriteriaBuilder<Product>(Product.class)
                .addQueryCondition("name", "eq", "x").addAdditionalRestrictionSql("price > 1")
                .addOrderCondition("id", "desc").toString());
    }

    @Test
    public void restrictionTreeFoldsChildrenWithTheirOperators() {
        CompositeRestriction group = new CompositeRestriction("and");
        group.addRestriction(new SingleRestriction(new RestrictionExpression("price", "gt", 1), null));
        group.addRestriction(new SingleRestriction(new RestrictionExpression("price", "lt", 9), "OR"));
        CompositeRestriction root = new CompositeRestriction();
        root.addRestriction(new SingleRestriction(new RestrictionExpression("name", "l_like", "a"), "and"));
        root.addRestriction(group);
        root.addRestriction(new CompositeRestriction("or"));
        // The root's first child keeps no joiner, the group joins with its own "and", and inside
        // the group "OR" (case ignored) joins price<9. The empty "or" group adds nothing.
        assertEquals("name like a% and price>1 or price<9", root.getCriterion().toString());
        assertEquals("name like %a", new RestrictionExpression("name", "r_like", "a").getHibernateCriterion().toString());
        // An empty composite has no criterion and gives null.
        assertEquals(null, new CompositeRestriction().getCriterion());
    }

    @Test
    public void unknownOperatorsAndLeafChildrenAreUnsupported() {
        try {
            // A composite rejects an unknown operator when it is built. An expression rejects one
            // only when its criterion is requested, and a single restriction takes no children.
            new CompositeRestriction("xor");
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        try {
            new RestrictionExpression("name", "between", "a").getHibernateCriterion();
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        try {
            new SingleRestriction(new RestrictionExpression("name", "eq", "a"), null).addRestriction(new CompositeRestriction());
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }
}
