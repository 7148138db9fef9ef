/*
 * Groups child restrictions and folds them, in insertion order, into one Hibernate criterion: each
 * child receives the result so far and combines its own criterion with it through its operator.
 * The composite can then join an outer criterion through AbstractRestriction.
 */
package com.renvevex.framework.dao.impl.restriction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.hibernate.criterion.Criterion;

public class CompositeRestriction extends AbstractRestriction {
    // define sub restriction that joined in one complex query-expressions.
    private List<Restriction> restrictions = new ArrayList<Restriction>();

    public CompositeRestriction() {
        super();
    }

    public CompositeRestriction(String logicOperator) {
        super(logicOperator);
    }

    /**
     * The given list itself is kept, so later addRestriction calls add to the caller's list.
     */
    public CompositeRestriction(List<Restriction> restrictions, String logicOperator) {
        this(logicOperator);
        this.restrictions = restrictions;
    }

    @Override
    public void addRestriction(Restriction restriction) {
        restrictions.add(restriction);
    }

    // obtain complex expressions.
    @Override
    public Criterion getCriterion() {
        // Example: children A (no operator), B ("and") and C ("or") give or(and(A, B), C); with no
        // children the result is null.
        Criterion criterion = null;
        Iterator<Restriction> restrictionIt = restrictions.iterator();

        while (restrictionIt.hasNext()) {
            Restriction restriction = restrictionIt.next();

            // Every child must be an AbstractRestriction, or this cast throws ClassCastException.
            criterion = ((AbstractRestriction) restriction).createCriterion(criterion);
        }

        return criterion;
    }
}
