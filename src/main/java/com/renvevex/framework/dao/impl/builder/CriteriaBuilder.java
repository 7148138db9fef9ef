/*
 * Translates a SearchCriteria into Hibernate DetachedCriteria objects for result, row-count, max
 * and sum queries. The constructor walks the order rows and then the restriction rows, registering
 * each dotted association path with an alias and with the full property name it came from.
 * createBaseCriteria turns those registrations into createAlias calls, and each public getter then
 * adds the restriction tree and the extra SQL restriction, plus order clauses for result queries
 * only. Dotted property names are rewritten as alias plus last segment, so they address the
 * aliased joins. The restriction tree is rebuilt from the flat rows and their parenthesis counts
 * on every call.
 */
package com.renvevex.framework.dao.impl.builder;

import com.renvevex.framework.dao.SearchCriteria;
import com.renvevex.framework.dao.impl.restriction.AbstractRestriction;
import com.renvevex.framework.dao.impl.restriction.CompositeRestriction;
import com.renvevex.framework.dao.impl.restriction.Restriction;
import com.renvevex.framework.dao.impl.restriction.RestrictionExpression;
import com.renvevex.framework.dao.impl.restriction.SingleRestriction;
import com.renvevex.framework.model.BaseEntity;
import com.renvevex.framework.model.MultipleEntity;
import com.renvevex.framework.service.FetchEntityAndTableInfoWithORM;
import com.renvevex.framework.util.LogUtils;
import com.renvevex.framework.util.PropertyUtils;
import com.renvevex.framework.util.ReflectionUtils;
import com.renvevex.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.jxpath.JXPathContext;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.FetchMode;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

/**
 * Class CriteriaBuilder 通过用户的查询条件SearchCriteria类构建Criteria对象，可以执行复杂的动态查询
 *
 * 通过递归方法，构建复杂查询的Criteria对象
 * <p/>
 */
public class CriteriaBuilder {
    private static final Log log = LogFactory.getLog(CriteriaBuilder.class);

    /**
     * One counter shared by all duplicate aliases, so suffixes keep rising across different names
     * (for example center1, then dept2) instead of restarting per name.
     */
    private int suffix = 1;

    /**
     * 嵌套属性路径与别名对应表
     */
    private Map<String, String> nestedProperties = new HashMap<String, String>();
    /**
     * 嵌套属性路径与完整属性名对应表
     */
    private Map<String, String> nestedPropertiesMapping = new HashMap<String, String>();

    /**
     * 封装的查询条件
     */
    private SearchCriteria<? extends BaseEntity> searchCriteria;

    /**
     * 包含SearchRestriction对象
     */
    private AbstractRestriction finalRestriction = new CompositeRestriction();

    /**
     * Aliases are registered only here, so rows added to searchCriteria after construction get no
     * alias.
     */
    public CriteriaBuilder(SearchCriteria<? extends BaseEntity> searchCriteria) {
        this.searchCriteria = searchCriteria;

        addNestedProperties(searchCriteria);
    }

    /**
     * 主要是从排序条件和查询条件中获得嵌套属性
     *
     * @param searchCriteria 查询条件
     */
    private void addNestedProperties(
            SearchCriteria<? extends BaseEntity> searchCriteria) {
        // Orders are registered first, so an order path claims an alias name before a restriction
        // path with the same last segment, which then gets a numeric suffix.
        addNestedPropertiesInOrders(searchCriteria);
        addNestedPropertiesInRestrictions(searchCriteria);
    }

    private void addNestedPropertiesInRestrictions(
            SearchCriteria<? extends BaseEntity> searchCriteria) {
        Iterator<SearchCriteria.RestrictionRow> restrictionIt = searchCriteria
                .getRestrictionList().iterator();
        while (restrictionIt.hasNext()) {
            SearchCriteria.RestrictionRow restrictionRow = restrictionIt
                    .next();
            addNestedProperty(restrictionRow.getPropertyName());
        }
    }

    private void addNestedPropertiesInOrders(
            SearchCriteria<? extends BaseEntity> searchCriteria) {
        Iterator<SearchCriteria.OrderRow> orderIt = searchCriteria.getOrderList()
                .iterator();
        while (orderIt.hasNext()) {
            SearchCriteria.OrderRow orderRow = orderIt.next();
            addNestedProperty(orderRow.getPropertyName());
        }
    }

    /**
     * 递归登记嵌套属性的关联路径及其别名
     *
     * @param fullQualifiedPropName 嵌套属性名
     */
    @SuppressWarnings("unchecked")
    private void addNestedProperty(String fullQualifiedPropName) {
        // 一般形如A.b.c的模式,associationPath则为A.b
        if (fullQualifiedPropName.indexOf(".") == -1) {

            // A name without a dot is registered only when its type is an entity, using itself as
            // alias; simple properties need no join.
            Class propertyClass = PropertyUtils.getPropertyType(
                    searchCriteria.getEntityClass(), fullQualifiedPropName);

            if (BaseEntity.class.isAssignableFrom(propertyClass)) {
                nestedProperties.put(fullQualifiedPropName, fullQualifiedPropName);

                // 如果还没有的话,则以属性名本身作为对应的完整属性名
                if (!nestedPropertiesMapping.containsKey(fullQualifiedPropName)) {
                    nestedPropertiesMapping.put(fullQualifiedPropName, fullQualifiedPropName);
                }
            }
            return;
        }

        // For "a.b.c" the association path is "a.b", and the alias is taken from its end via
        // StringUtils.substringFromEnd.
        String associationPath = fullQualifiedPropName.substring(0, fullQualifiedPropName.lastIndexOf("."));
        //别名重复时追加序号,例如center1 center2
        String alias = StringUtils.substringFromEnd(associationPath, ".");

        // The check runs against every alias already handed out, so registering the same path
        // twice also yields a new suffixed alias that overwrites the earlier one.
        if (nestedProperties.containsValue(alias)) {
            alias += suffix++;
        }

        nestedProperties.put(associationPath, alias);

        // During recursion the full name is the child path registered one step earlier, so each
        // ancestor inherits the original row's name: "a.b.c" maps "a.b" and then "a" to "a.b.c".
        // That name is what createBaseCriteria uses to find the row's join type.
        if (nestedPropertiesMapping.containsKey(fullQualifiedPropName)) {
            nestedPropertiesMapping.put(associationPath, nestedPropertiesMapping.get(fullQualifiedPropName));
        } else if (!nestedPropertiesMapping.containsKey(associationPath)) {
            nestedPropertiesMapping.put(associationPath, fullQualifiedPropName);
        }

        // Recursing on the parent path gives each ancestor its own alias, ending in the no-dot
        // branch.
        addNestedProperty(associationPath);
    }

    /**
     * 返回查询条件
     *
     * @param session hibernate Session
     * @param fetchEntityAndTableInfo 实体与表信息
     * @return 查询的Criteria对象
     */
    public DetachedCriteria getResultsCriteria(Session session, FetchEntityAndTableInfoWithORM fetchEntityAndTableInfo) {
        // Aliases must exist before restrictions and orders, because those refer to
        // alias-qualified names.
        DetachedCriteria criteria = createBaseCriteria();
        addRestrictions(criteria, session, fetchEntityAndTableInfo);
        addOrders(criteria);
        return criteria;
    }

    private DetachedCriteria createBaseCriteria() {
        DetachedCriteria crit = DetachedCriteria.forClass(searchCriteria.getEntityClass());
        if (!nestedProperties.isEmpty()) {
            Iterator<Map.Entry<String, String>> entryIt = nestedProperties.entrySet().iterator();
            while (entryIt.hasNext()) {
                Map.Entry<String, String> entry = entryIt.next();
                // A fresh JXPath context over the criteria object is used for each alias.
                JXPathContext context = JXPathContext.newContext(searchCriteria);

                String associationPath = entry.getKey();
                //从searchCriteria中获取连接方式
                SearchCriteria.JoinType joinType = searchCriteria.getJoinTypeMapping().get(associationPath);
                if (joinType == null) {
                    try {
                        // Selects the restriction row whose propertyName equals the full name
                        // recorded for this path, and reads that row's joinType.
                        joinType = (SearchCriteria.JoinType) context.getValue("/restrictionList[propertyName = '" + nestedPropertiesMapping.get(associationPath) + "']/joinType");
                    } catch (Exception e) {
                        //找不到对应的连接方式时只记录调试信息
                        LogUtils.debugException(log, e);
                    }
                    // With no join type found either way, the alias uses Hibernate's default join.
                    if (joinType == null) {
                        crit.createAlias(associationPath, entry.getValue());
                    } else {
                        crit.createAlias(associationPath, entry.getValue(), joinType.getType());
                    }
                } else {
                    crit.createAlias(associationPath, entry.getValue(), joinType.getType());
                }
            }
        }
        return crit;
    }

    /**
     * 在Criteria中加入查询条件
     *
     * @param criteria Criteria对象
     * @param session hibernate Session
     * @param fetchEntityAndTableInfo 实体与表信息
     */
    private void addRestrictions(DetachedCriteria criteria, Session session, FetchEntityAndTableInfoWithORM fetchEntityAndTableInfo) {
        // The tree-built criterion and the SQL restriction are added independently, so either,
        // both or neither may appear.
        if (searchCriteria.hasRestrictionList()) {
            // 得到查询条件
            criteria.add(getBuiltCriteria());
        }
        if (searchCriteria.hasAdditionalRestrictionSql()) {
            criteria.add(getAdditionalRestriction());
        }
    }

    private Criterion getAdditionalRestriction()
    {
        // The SQL string is passed to Hibernate unchanged.
        return Restrictions.sqlRestriction(searchCriteria.getAdditionalRestrictionSql());
    }

    /**
     * 在Criteria中加入排序子句
     *
     * @param criteria Criteria对象
     */
    private void addOrders(DetachedCriteria criteria) {
        Iterator<SearchCriteria.OrderRow> orderListIt = searchCriteria.getOrderList()
                .iterator();
        while (orderListIt.hasNext()) {
            SearchCriteria.OrderRow orderRow = orderListIt.next();
            criteria.addOrder(buildOrder(orderRow));
        }
    }

    /**
     * 构建排序
     *
     * @param orderRow 排序条件
     * @return 排序对象
     */
    private Order buildOrder(SearchCriteria.OrderRow orderRow) {
        // Any order value other than the two constants aborts the whole build with an exception.
        if (SearchCriteria.OrderRow.ORDER_ASC.equals(orderRow.getOrderBy())) {
            return Order.asc(processPropName(orderRow.getPropertyName()));
        } else if (SearchCriteria.OrderRow.ORDER_DESC.equals(orderRow.getOrderBy())) {
            return Order.desc(processPropName(orderRow.getPropertyName()));
        } else {
            throw new UnsupportedOperationException("unsupported orderCondition" + orderRow);
        }
    }

    /**
     * 返回查询结果记录数
     *
     * @param session hibernate Session
     * @param fetchEntityAndTableInfo 实体与表信息
     * @return 执行查询的Criteria对象
     */
    public DetachedCriteria getCountCriteria(Session session, FetchEntityAndTableInfoWithORM fetchEntityAndTableInfo) {
        DetachedCriteria criteria = createBaseCriteria();
        // Count queries get restrictions but no orders, since ordering does not change a row
        // count.
        criteria.setProjection(Projections.rowCount());
        addRestrictions(criteria, session, fetchEntityAndTableInfo);

        return criteria;
    }

    public DetachedCriteria getMaxCriteria(List<String> propertyNames,
            Session session,FetchEntityAndTableInfoWithORM fetchEntityAndTableInfo)
    {
        DetachedCriteria criteria = createBaseCriteria();
        ProjectionList prolist = Projections.projectionList();
        Iterator<String> it = propertyNames.iterator();
        while(it.hasNext())
        {
            // Names go into the max projections as given, without alias translation.
            prolist.add(Projections.max(it.next()));
        }
        criteria.setProjection(prolist);
        addRestrictions(criteria, session, fetchEntityAndTableInfo);
        return criteria;

    }

    public DetachedCriteria getSumCriteria(List<String> propertyNames,
            Session session, FetchEntityAndTableInfoWithORM fetchEntityAndTableInfo)
    {
        DetachedCriteria criteria = createBaseCriteria();
        ProjectionList prolist = Projections.projectionList();
        Iterator<String> it = propertyNames.iterator();
        while(it.hasNext())
        {
            // Names go into the sum projections as given, without alias translation.
            prolist.add(Projections.sum(it.next()));
        }
        criteria.setProjection(prolist);
        addRestrictions(criteria, session, fetchEntityAndTableInfo);
        return criteria;
    }

    private String processPropName(String fullQualifiedPropName) {
        // Plain names address the root entity directly, so they pass through unchanged.
        if (fullQualifiedPropName.indexOf(".") == -1) {
            return fullQualifiedPropName;
        }

        return getNestedPropertyName(fullQualifiedPropName);
    }

    // fullQualifiedPropName = childNailAssoc.product.id 则getNestedPropertyName =
    // product.id, where product is the alias registered for childNailAssoc.product
    private String getNestedPropertyName(String fullQualifiedPropName) {
        // Only the last dot splits the name, so "a.b.c" becomes the alias of "a.b" followed by
        // ".c".
        String associationPath = fullQualifiedPropName.substring(0, fullQualifiedPropName.lastIndexOf("."));

        return nestedProperties.get(associationPath) + "." + StringUtils.substringFromEnd(fullQualifiedPropName, ".");

    }

    //构建限制表达式
    @SuppressWarnings("unchecked")
    private RestrictionExpression buildRestrictionExpression(String propertyName, String compareOperator, Object objectValue) {

        // Stays null when the string is "null" or when the type is neither simple nor an entity.
        Object value = null;

        String propName = processPropName(propertyName);

        // The type lookup uses the name as given, not the alias-qualified one.
        Class propertyClass = PropertyUtils.getPropertyType(searchCriteria.getEntityClass(), propertyName);

        if (ReflectionUtils.isSimple(propertyClass)) {
            // The literal string "null", in any case, leaves value null; otherwise the string is
            // converted to the property's own type.
            if (!"null".equalsIgnoreCase(objectValue.toString())) {
                value = StringUtils.stringToObject(objectValue.toString(), propertyClass);
            }
        } else if (BaseEntity.class.isAssignableFrom(propertyClass)) {
            // "in" takes the value as supplied; every other operator on an entity property
            // compares ids, so propName gains ".id" and the value becomes the entity's id.
            if ("in".equals(compareOperator)) {
                value = objectValue;
            } else {
                propName = propName + ".id";
                value = ((BaseEntity)objectValue).getId();
            }
        }

        return new RestrictionExpression(propName, compareOperator, value);
    }

    /**
     * 构建查询条件表达式
     *
     * @return 查询对象
     */
    private Criterion getBuiltCriteria() {

        // The tree is rebuilt from the rows each time, so results and count queries from one
        // builder each get a fresh tree.
        buildLogicExpression();

        // The root composite turns its children into one Criterion; null is passed as the root's
        // logic operator.
        return finalRestriction.createCriterion(null);
    }

    /**
     * 根据查询条件中涉及的属性设置抓取模式
     *
     * @param criteria Criteria对象
     * @param fetchEntityAndTableInfo 实体与表信息
     */
    private void addFetchMode(DetachedCriteria criteria, FetchEntityAndTableInfoWithORM fetchEntityAndTableInfo) {
        // For each restriction property, the fetch modes reported by fetchEntityAndTableInfo for
        // the entity class are applied to the criteria by association path.
        Iterator<SearchCriteria.RestrictionRow> lineExpressionIt = searchCriteria.getRestrictionList().iterator();
        while (lineExpressionIt.hasNext()) {
            SearchCriteria.RestrictionRow restrictionRow = lineExpressionIt.next();
            String propertyName = restrictionRow.getPropertyName();
            Map<String, FetchMode> fetchModes = fetchEntityAndTableInfo.getFetchModes(searchCriteria.getEntityClass(), propertyName);
            Iterator<Map.Entry<String, FetchMode>> it = fetchModes.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, FetchMode> entry = it.next();
                criteria.setFetchMode(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Turns the flat restriction rows into a tree by following their parentheses.
     * compositeRestrictions works as a stack indexed by depth minus one, and currentPosition is
     * the current depth. Each call starts finalRestriction afresh.
     */
    private void buildLogicExpression() {

        finalRestriction = new CompositeRestriction();

        List<Restriction> compositeRestrictions = new ArrayList<Restriction>();

        Restriction currentRestriction = new CompositeRestriction();

        int currentPosition = 0;

        // The initial empty group sits under the root; rows before any parenthesis are added to
        // it.
        finalRestriction.addRestriction(currentRestriction);

        Iterator<SearchCriteria.RestrictionRow> lineExpressionIt =
            searchCriteria.getRestrictionList().iterator();

        while (lineExpressionIt.hasNext()) {

            SearchCriteria.RestrictionRow restrictionRow =
                lineExpressionIt.next();

            // Each left parenthesis opens a nested group under the current one and pushes it, so
            // two parentheses on one row open two levels.
            for (int index = 1; index <= restrictionRow.getLeftParenthesisCount(); index++) {

                // Only the outermost group opened by a row takes the row's logic operator; deeper
                // groups on the same row get null.
                String logicOperator = (index == 1) ? restrictionRow.getLogicOperator() : null;

                Restriction nextRestriction = new CompositeRestriction(logicOperator);

                currentRestriction.addRestriction(nextRestriction);

                compositeRestrictions.add(nextRestriction);

                currentRestriction = nextRestriction;
            }

            Class propertyClazz = PropertyUtils.getPropertyType(searchCriteria.getEntityClass(), restrictionRow.getPropertyName());

            String propertyName = restrictionRow.getPropertyName();
            String operator = restrictionRow.getRestrictionOperator();
            Object propertyValue = restrictionRow.getPropertyValue();

            //处理复选框形成的多对一关系,通过like实现
            if (MultipleEntity.class.isAssignableFrom(propertyClazz)) {
                try {
                    // Needs a no-argument constructor on the entity class; on instantiation or
                    // access failure the exception is only logged and the row keeps its original
                    // name, operator and value.
                    Object entity = searchCriteria.getEntityClass().newInstance();
                    MultipleEntity multipleEntity = (MultipleEntity) PropertyUtils.getProperty(entity, propertyName);
                    //当前对象映射关系的对方对象属性名称
                    propertyName = multipleEntity.getHandleName();
                    operator = "like";
                    propertyValue = "," + propertyValue + ",";
                } catch (InstantiationException e) {
                    LogUtils.debugException(log, e);
                } catch (IllegalAccessException e) {
                    LogUtils.debugException(log, e);
                }
            }

            // The row's logic operator is given to its own restriction as well as to the first
            // group it opens.
            currentRestriction.addRestriction(
                    new SingleRestriction(buildRestrictionExpression(propertyName, operator, propertyValue), restrictionRow.getLogicOperator()));

            // Depth after the row equals opens minus closes; for example lp=1, rp=0 then lp=0,
            // rp=1 goes from 0 to 1 and back to 0.
            currentPosition = currentPosition + restrictionRow.getLeftParenthesisCount() -
                    restrictionRow.getRightParenthesisCount();

            // Rows without right parentheses stay in the current group, so siblings keep
            // accumulating there.
            if (0 != restrictionRow.getRightParenthesisCount()) {
                if (currentPosition == 0) {
                    // Back at depth zero, later rows attach directly to the root next to the
                    // initial group, and the stack is emptied.
                    currentRestriction = finalRestriction;
                    compositeRestrictions = new ArrayList<Restriction>();
                } else {
                    // Groups closed by this row leave the stack, so a sibling group opened later
                    // takes their place.
                    compositeRestrictions.subList(currentPosition, compositeRestrictions.size()).clear();
                    // For a stack of three groups, dropping to depth 1 clears entries 1 and 2 and
                    // continues in the first group.
                    currentRestriction = compositeRestrictions.get(currentPosition - 1);
                }
            }
        }
    }

}
