/*
 * Adapts one RestrictionExpression into a leaf Restriction: its criterion is the expression's
 * Hibernate criterion, joined to earlier criteria by the operator given to the constructor. It
 * cannot hold children.
 */
package com.renvevex.framework.dao.impl.restriction;

import org.hibernate.criterion.Criterion;

public class SingleRestriction extends AbstractRestriction {
    // define the simple query-expressions.
    private RestrictionExpression qe;

    public SingleRestriction(RestrictionExpression queryExpression, String logicOperator) {
        super(logicOperator);

        this.qe = queryExpression;
    }

    /**
     * Once invoked, UnsupportedOperationException will be thrown.
     */
    @Override
    public void addRestriction(Restriction restriction) {
        throw new UnsupportedOperationException("cannot use addRestriction method in SingleRestriction");

    }

    // obtain simple query-expressions.
    @Override
    public Criterion getCriterion() {
        // A new criterion is built on each call; a null expression throws NullPointerException
        // here.
        return qe.getHibernateCriterion();
    }
}
