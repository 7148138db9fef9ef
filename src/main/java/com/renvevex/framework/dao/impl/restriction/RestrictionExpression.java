/*
 * Holds one property comparison, made of a property name, an operator code and a value, and turns
 * it into the matching Hibernate Criterion. The operator codes are the string constants declared
 * here and are matched without regard to case. SingleRestriction wraps one of these so it can take
 * part in and/or combinations.
 */
package com.renvevex.framework.dao.impl.restriction;

import java.util.Collection;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

public class RestrictionExpression {
    // declaration query operators
    public static final String EQUALS_OP = "eq";

    public static final String NOT_EQUALS_OP = "ne";

    public static final String LESS_THAN_OP = "lt";

    public static final String LESS_EQUALS_OP = "le";

    public static final String GREATER_THAN_OP = "gt";

    public static final String GREATER_EQUALS_OP = "ge";

    /**
     * like matches the value anywhere in the property; l_like needs the property to start with the
     * value, r_like to end with it.
     */
    public static final String LIKE_OP = "like";
    
    public static final String LEFT_LIKE_OP = "l_like";
    
    public static final String RIGHT_LIKE_OP = "r_like";
    
    /**
     * in expects the value to be a Collection.
     */
    public static final String IN = "in";
    
    /**
     * is_null and is_not_null ignore the value.
     */
    public static final String IS_NULL = "is_null";
    
    public static final String IS_NOT_NULL = "is_not_null";

    private String propertyName;

    private String compareOperator;

    private Object propertyValue;

    /**
     * Construct RestrictionExpression
     * 
     * @param propertyName name of the field involved
     * @param compareOperator operators, reference to static field in this class.
     * @param propertyValue value of the field involved
     */
    public RestrictionExpression(String propertyName, String compareOperator, Object propertyValue) {
        this.propertyName = propertyName;
        this.compareOperator = compareOperator;
        this.propertyValue = propertyValue;
    }

    /**
     * create query criterion.
     */
    public Criterion getHibernateCriterion() {
        Criterion criterion = null;

        // Codes are compared ignoring case, so "EQ" and "eq" both map to Restrictions.eq; a null
        // or unknown code matches no branch and reaches the exception.
        if (EQUALS_OP.equalsIgnoreCase(compareOperator)) {
            criterion = Restrictions.eq(propertyName, propertyValue);
        } else if (NOT_EQUALS_OP.equalsIgnoreCase(compareOperator)) {
            criterion = Restrictions.ne(propertyName, propertyValue);
        } else if (GREATER_THAN_OP.equalsIgnoreCase(compareOperator)) {
            criterion = Restrictions.gt(propertyName, propertyValue);
        } else if (GREATER_EQUALS_OP.equalsIgnoreCase(compareOperator)) {
            criterion = Restrictions.ge(propertyName, propertyValue);
        } else if (LESS_THAN_OP.equalsIgnoreCase(compareOperator)) {
            criterion = Restrictions.lt(propertyName, propertyValue);
        } else if (LESS_EQUALS_OP.equalsIgnoreCase(compareOperator)) {
            criterion = Restrictions.le(propertyName, propertyValue);
        } else if (LIKE_OP.equalsIgnoreCase(compareOperator)) {
            // The value becomes text by concatenation: value abc gives the pattern %abc%, and a
            // null value gives %null%.
            criterion = Restrictions.like(propertyName, "%" + propertyValue + "%");
        } else if (LEFT_LIKE_OP.equalsIgnoreCase(compareOperator)) {
            criterion = Restrictions.like(propertyName, propertyValue + "%");
        } else if (RIGHT_LIKE_OP.equalsIgnoreCase(compareOperator)) {
            criterion = Restrictions.like(propertyName, "%"+ propertyValue);
        } else if(IS_NULL.equalsIgnoreCase(compareOperator)){
            criterion = Restrictions.isNull(propertyName);
        } else if(IS_NOT_NULL.equalsIgnoreCase(compareOperator)){
            criterion = Restrictions.isNotNull(propertyName);
        } else if(IN.equalsIgnoreCase(compareOperator)){
            // A value that is not a Collection makes this cast throw ClassCastException.
            criterion = Restrictions.in(propertyName, (Collection) propertyValue);
        } else {
            throw new UnsupportedOperationException("unsupported logic operator: " + compareOperator);
        }

        return criterion;
    }

    @Override
    public String toString() {
        // Example: name, "ge" and 5 print as "name ge 5".
        return propertyName + " " + compareOperator + " " + propertyValue;
    }
}
