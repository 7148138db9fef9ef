/*
 * Base for restrictions that merge their own Hibernate criterion into a criterion built so far,
 * joined by a fixed and/or operator. The constructor lower-cases the operator and rejects anything
 * but "and" or "or", while null is kept and means the restriction stands alone instead of joining.
 * createCriterion asks the subclass for getCriterion, then returns it alone, keeps the original,
 * or wraps both in Restrictions.and or Restrictions.or.
 */
package com.renvevex.framework.dao.impl.restriction;

import org.apache.commons.lang.StringUtils;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

public abstract class AbstractRestriction implements Restriction {

    // this logic operator defines the logic relation (and/or) between this query-expression and the original criterion.
    private final String logicOperator;

    /**
     * Case is ignored, so "AND" is stored as "and"; StringUtils.lowerCase passes null through, so
     * a null operator skips the check.
     */
    public AbstractRestriction(String logicOperator) {
        // validate logic operator
        String logicOperatorLowerCase = StringUtils.lowerCase(logicOperator);

        if (logicOperatorLowerCase != null && !OR_OP.equals(logicOperatorLowerCase)
                && !AND_OP.equals(logicOperatorLowerCase)) {
            throw new UnsupportedOperationException("unknown logic operator: " + logicOperator);
        } else {
            this.logicOperator = logicOperatorLowerCase;
        }
    }

    public AbstractRestriction() {
        this(null);
    }

    /**
     * Final, so every subclass combines the same way; with a null original or a null operator this
     * criterion is returned alone, which is what the first child of a composite gets, since the
     * fold starts from null.
     */
    @Override
    public final Criterion createCriterion(Criterion originalCriterion) {
        Criterion criterion = getCriterion();

        // eliminate the empty criterion
        if (originalCriterion == null || logicOperator == null) {
            return criterion;
        } else if (criterion == null) {
            // an empty composite adds nothing to the original criterion
            return originalCriterion;
        } else {
            // combine the criterions with logicOperator
            if (AND_OP.equals(logicOperator)) {
                return Restrictions.and(originalCriterion, criterion);
            } else if (OR_OP.equals(logicOperator)) {
                return Restrictions.or(originalCriterion, criterion);
            } else {
                throw new UnsupportedOperationException("Unknown logic operator: " + logicOperator);
            }
        }
    }

    @Override
    public abstract void addRestriction(Restriction restriction);

    @Override
    public abstract Criterion getCriterion();

    public String getLogicOperator() {
        return logicOperator;
    }
}
