package com.renvevex.framework.dao.impl.restriction;

import org.hibernate.criterion.Criterion;

/**
 * A restriction builds a Hibernate criterion and can chain it onto a criterion built earlier.
 */
public interface Restriction {
    // declaration AND and OR operator
    String AND_OP = "and";

    /**
     * Operator values are lower case and compared to the lower-cased constructor argument.
     */
    String OR_OP = "or";

    /**
     * @param originalCriterion criterion to be recombined
     */
    Criterion createCriterion(Criterion originalCriterion);

    /**
     * Adds a restriction to the current object, only valid for composite
     * restriction.
     * 
     * @param restriction restriction to be added to current restriction
     */
    void addRestriction(Restriction restriction);

    /**
     * Gets criterion from the current restriction.
     * 
     * @return criterion which searching result will satisfy
     */
    Criterion getCriterion();
}
