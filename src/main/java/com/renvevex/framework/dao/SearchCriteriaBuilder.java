package com.renvevex.framework.dao;

import com.renvevex.framework.dao.SearchCriteria.OrderRow;
import com.renvevex.framework.dao.SearchCriteria.RestrictionRow;
import com.renvevex.framework.model.BaseEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 类描述该类提供多种不同条件下对查询条件的重载方法，便于初始化查询条件控制
 */
public class SearchCriteriaBuilder<T extends BaseEntity> {

	/**
	 * 逻辑与运算字符串表示形式
	 */
	public static final String RELATION_AND = "and";

	/**
	 * 逻辑或运算字符串表示形式
	 */
	public static final String RELATION_OR = "or";

	/**
	 * Stays null when the no-argument constructor is used, and build then passes null to the
	 * criteria.
	 */
	private Class<T> entityClazz;
	/**
	 * 查询条件
	 */
	private List<SearchCriteria.RestrictionRow> restrictionList = new ArrayList<SearchCriteria.RestrictionRow>();
	/**
	 * 排序条件
	 */
	private List<SearchCriteria.OrderRow> orderList = new ArrayList<SearchCriteria.OrderRow>();
	/**
	 * 第一条记录的开始位置
	 */
	private int startPosition = 0;
	/**
	 * 最多可返回的记录数
	 */
	private int maxResults = SearchCriteria.MAX_UNLIMITED;

	/**
	 * 附加的属性查询sql语句，该值可能从前台界面传入，和restrictionList是互补操作，如果该值不为"",使用该字符串，不使用retrictionList.
	 */
	private String additionalRestrictionSql = "";

	/**
	 * 加表连接方式对象(例如左外关联,右外关联)
	 */
	private Map<String, SearchCriteria.JoinType> joinTypeMapping = new HashMap<String, SearchCriteria.JoinType>();

	/**
	 * 提供一个默认构造函数
	 */
	public SearchCriteriaBuilder() {
	}

	/**
	 * @param entityClazz
	 */
	public SearchCriteriaBuilder(Class<T> entityClazz) {
		this.entityClazz = entityClazz;
	}

	/**
	 * 重新一个重载方法,默认为and连接,左右无括号,属性比较方法需指定,值为"null"。
	 * 
	 * @param propertyName
	 *            属性名称(左值)
	 * @param operator
	 *            属性比较运算符<包含"=、<>、>、<、>=、<=、between、not between、 in、not in、 like、is null",>
	 * @return SearchCriteriaBuilder<T> 该创建器本身
	 * @see SearchCriteriaBuilder#addQueryCondition(String, String, Object)
	 */
	public SearchCriteriaBuilder<T> addQueryCondition(String propertyName, String operator) {
		// The placeholder is the text "null", which is not blank, so the row is kept; this lets
		// value-less operators such as is null be added.
		this.addQueryCondition(propertyName, operator, "null");
		return this;
	}

	/**
	 * 重新一个重载方法,默认为and连接,左右无括号,属性比较方法需指定,值为"null"。
	 * 
	 * @param propertyName
	 *            属性名称(左值)
	 * @param operator
	 *            属性比较运算符<包含"=、<>、>、<、>=、<=、between、not between、 in、not in、 like、is null",>
	 * @param joinType
	 *            关联方式
	 * @return SearchCriteriaBuilder<T> 该创建器本身
	 * @see SearchCriteriaBuilder#addQueryCondition(String, String, Object)
	 */
	public SearchCriteriaBuilder<T> addQueryCondition(String propertyName, String operator,
			SearchCriteria.JoinType joinType) {
		this.addQueryCondition(propertyName, operator, "null", joinType);
		return this;
	}

	/**
	 * 重新一个重载方法.
	 * 
	 * @param propertyName
	 *            属性名称(左值)
	 * @param operator
	 *            属性比较运算符<包含"=、<>、>、<、>=、<=、between、not between、 in、not in、 like、is null",>
	 * @param value
	 *            属性值或值队列
	 * @return SearchCriteriaBuilder<T> 该创建器本身
	 * @see SearchCriteriaBuilder#addQueryCondition(String, String, String,
	 *      String, Object, String)
	 */
	public SearchCriteriaBuilder<T> addQueryCondition(String propertyName, String operator, Object value) {
		this.addQueryCondition(propertyName, operator, value, null);
		return this;
	}

	/**
	 * 重新一个重载方法.
	 * 
	 * @param propertyName
	 *            属性名称(左值或属性值或值队列)
	 * @param operator
	 *            属性比较运算符[包含"=、<>、>、<、>=、<=、between、not
	 *            between、in、not in、like、is null"]
	 * @param value
	 *            属性名称(左值或属性值或值队列)
	 * @param joinType
	 *            左外右外联结方式(例如左外关联,右外关联)
	 * @return SearchCriteriaBuilder<T> 该创建器本身
	 * @see SearchCriteriaBuilder#addQueryCondition(String, String, String,
	 *      String, Object, String, SearchCriteria.JoinType)
	 */
	public SearchCriteriaBuilder<T> addQueryCondition(String propertyName, String operator, Object value,
			SearchCriteria.JoinType joinType) {
		// The text "null" marks an absent parenthesis; toString skips it.
		this.addQueryCondition(SearchCriteriaBuilder.RELATION_AND, "null", propertyName,
				operator, value, "null", joinType);
		return this;
	}

	/**
	 * 设置查询条件,相同条件只保留最后一次设置,即当a=b and c= b and c = b时则a=b and c=b operator代表运算符:包含"=、<>、>、<、>=、
	 * <=、between、not between、in、not in、like、is null"条件.<br>
	 * 相当于(logicOperator leftParentheses propertyName operator propertyValue
	 * rightParentheses)
	 * 
	 * @param logicOperator
	 *            逻辑操作符(and,or)
	 * @param leftParentheses
	 *            左括号
	 * @param propertyName
	 *            属性名称(左值)
	 * @param operator
	 *            属性比较运算符<包含"=、<>、>、<、>=、<=、between、not between、 in、not in、 like、is null",>
	 * @param propertyValue
	 *            属性值或值队列
	 * @param rightParentheses
	 *            右括号
	 * @return SearchCriteriaBuilder<T> 该创建器本身
	 */
	public SearchCriteriaBuilder<T> addQueryCondition(String logicOperator, String leftParentheses,
			String propertyName, String operator, Object propertyValue, String rightParentheses) {
		this.addQueryCondition(logicOperator, leftParentheses, propertyName, operator, propertyValue,
				rightParentheses, null);
		return this;
	}

	/**
	 * 设置查询条件,相同条件只保留最后一次设置,即当a=b and c= b and c = b时则a=b and c=b
	 * operator代表运算符:包含"=、<>、>、<、>=、<=、between、not between、in、
	 * not in、like、is null"条件.值为空或空集合时忽略该条件.<br>
	 * 相当于(logicOperator leftParentheses propertyName operator propertyValue
	 * rightParentheses)
	 * 
	 * @param logicOperator
	 *            逻辑操作符(and,or)
	 * @param leftParentheses
	 *            左括号
	 * @param propertyName
	 *            属性名称(左值)
	 * @param operator
	 *            属性比较运算符<包含"=、<>、>、<、>=、<=、between、not between、 in、not in、 like、is null",>
	 * @param propertyValue
	 *            属性值或值队列
	 * @param rightParentheses
	 *            右括号
	 * @param joinType
	 *            左外右外联结方式(例如左外关联,右外关联)
	 * @return SearchCriteriaBuilder<T> 该创建器本身
	 */
	public SearchCriteriaBuilder<T> addQueryCondition(String logicOperator, String leftParentheses,
			String propertyName, String operator, Object propertyValue, String rightParentheses,
			SearchCriteria.JoinType joinType) {
		// Decides whether the condition is kept. A null value, an empty collection or a value
		// whose toString is blank drops it silently. Example: "" and an empty list are dropped,
		// while 0 becomes "0" and is kept.
		String value = null;

		if (propertyValue != null) {
			if (!(propertyValue instanceof Collection)) {
				value = propertyValue.toString();

			} else if (propertyValue instanceof Collection && ((Collection<?>) propertyValue).size() != 0) {
				value = propertyValue.toString();
			}
		}

		if (StringUtils.isNotBlank(value)) {
			RestrictionRow row = new RestrictionRow(new Object[] { logicOperator, leftParentheses, propertyName,
					operator, propertyValue, rightParentheses });
			// remove uses RestrictionRow.equals, which ignores value and joinType. An earlier row
			// with the same operators, name and parentheses is therefore replaced, and the new one
			// moves to the end. Since every add removes first, at most one such row exists.
			this.restrictionList.remove(row);
			row.setJoinType(joinType);

			this.restrictionList.add(row);
		}
		return this;
	}

	/**
	 * 按指定方式排序,按照添加顺序.
	 * 
	 * @param propertyName
	 *            排序属性值
	 * @param orderType
	 *            排序方式(asc,desc)
	 * @return SearchCriteriaBuilder<T> 该创建器本身
	 * @see OrderRow -propertyName 和orderBy均不能为empty
	 */
	public SearchCriteriaBuilder<T> addOrderCondition(String propertyName, String orderType) {
		// A blank name or direction skips the order silently; a non-blank direction other than asc
		// or desc throws UnsupportedOperationException from OrderRow. Orders keep call order, and
		// repeated properties are not merged.
		if (StringUtils.isNotBlank(propertyName) && StringUtils.isNotBlank(orderType)) {
			orderList.add(new SearchCriteria.OrderRow(propertyName, orderType));
		}
		return this;
	}

	/**
	 * 添加分页控制，相当于JPA的:maxResult<br>
	 * 
	 * <p>
	 * 该方法默认查询前maxResultNum数量的数据行,如果从第n行开始 查n条数据,请使用addLimitCondition(n,maxResultNum).
	 * </p>
	 * 
	 * @param maxResultNum
	 *            返回的最大记录数
	 * @see SearchCriteriaBuilder#addLimitCondition(int, int)
	 * @return SearchCriteriaBuilder<T> 该创建器本身
	 */
	public SearchCriteriaBuilder<T> addLimitCondition(int maxResultNum) {
		// Leaves startPosition as it was, so an offset set by an earlier two-argument call is
		// kept.
		this.maxResults = maxResultNum;
		return this;
	}

	/**
	 * 添加开始位置及返回的最大记录数的方法,相当于JPA的:maxResult,:firstResult<br>
	 * 
	 * @param startPosition
	 *            查询的起始点
	 * @param maxResultNum
	 *            返回的最大记录数
	 * @see SearchCriteriaBuilder#addLimitCondition(int)
	 * @return SearchCriteriaBuilder<T> 该创建器本身
	 */
	public SearchCriteriaBuilder<T> addLimitCondition(int startPosition, int maxResultNum) {
		this.startPosition = startPosition;
		this.maxResults = maxResultNum;
		return this;
	}

	/**
	 * 添加额外的查询条件字符串,仅用于拼接hql语句
	 * 
	 * @param additionalRestrictionSql 附加的属性查询sql语句
	 * @return SearchCriteriaBuilder<T> 该创建器本身
	 */
	public SearchCriteriaBuilder<T> addAdditionalRestrictionSql(String additionalRestrictionSql) {
		// Replaces any earlier text. Once it is non-blank, toString uses it in place of the
		// restriction rows.
		this.additionalRestrictionSql = additionalRestrictionSql;
		return this;
	}

	/**
	 * 添加连接方式
	 * 
	 * @param associationPath 关联路径
	 * @param joinType 关联类型
	 * @return SearchCriteriaBuilder<T> 该创建器本身
	 */
	public SearchCriteriaBuilder<T> addJoinType(String associationPath, SearchCriteria.JoinType joinType) {
		// Reusing a path replaces its earlier join type.
		this.joinTypeMapping.put(associationPath, joinType);
		return this;
	}

	/**
	 * 创建SearchCriteria对象,未设置排序时默认按id降序.
	 * 
	 * @return 一个SearchCriteria实例
	 */
	public SearchCriteria<T> build() {
		SearchCriteria<T> searchCriteria = new SearchCriteria<T>(entityClazz);
		// Passes the builder's own list, not a copy, so conditions added to the builder after
		// build also appear in criteria built earlier. The same holds for the order list when it
		// is non-empty, and for the join map.
		searchCriteria.setRestrictionList(restrictionList);
		// The default order goes to this criteria only, so orders added to the builder later lead.
		List<OrderRow> orders = this.orderList;
		if (orders.isEmpty()) {
			orders = new ArrayList<OrderRow>();
			// Used only when no order was added: descending by the property named id.
			orders.add(new OrderRow("id", OrderRow.ORDER_DESC));
		}
		searchCriteria.setOrderList(orders);
		searchCriteria.setStartPosition(startPosition);
		searchCriteria.setMaxResults(maxResults);
		searchCriteria.setAdditionalRestrictionSql(additionalRestrictionSql);
		searchCriteria.setJoinTypeMapping(this.joinTypeMapping);
		return searchCriteria;
	}

	/**
	 * Renders the builder's state as text in the form "conditions ORDER BY orders LIMIT start,
	 * max". It does not add the default id order that build adds. LIMIT is always written, giving
	 * "LIMIT 0, -1" when no limit was set.
	 */
	@Override
	public String toString() {
		StringBuffer sqlBuffer = new StringBuffer();

		// 第一部分: 查询条件
		sqlBuffer.append(this.additionalRestrictionSql);
		// Rows are assembled even when the extra sql is set, but in that case they are discarded.
		if (!this.restrictionList.isEmpty()) {

			// 第一步: 组装restriction
			StringBuffer restrictionBuffer = new StringBuffer();
			Iterator<RestrictionRow> iterator = this.restrictionList.iterator();
			while (iterator.hasNext()) {
				RestrictionRow row = iterator.next();

				// <LOGIC_OPERATOR> <LEFT_PARENTHESES> <PROPERTY_NAME>
				// <RESTRICTION_OPERATOR> <PROPERTY_VALUE> <RIGHT_PARENTHESES>
				restrictionBuffer.append(" ");
				restrictionBuffer.append(row.getLogicOperator());
				restrictionBuffer.append(" ");
				restrictionBuffer.append(
						"null".equals(row.getLeftParentheses()) ? "" : row
								.getLeftParentheses());
				restrictionBuffer.append(row.getPropertyName());
				restrictionBuffer.append(" ");
				restrictionBuffer.append(row.getRestrictionOperator());
				restrictionBuffer.append(" ");
				restrictionBuffer.append(row.getPropertyValue());
				restrictionBuffer
						.append("null".equals(row.getRightParentheses()) ? "" : row
								.getRightParentheses());
			}

			// 第二步: 无附加条件时才使用restriction, 并去除最前面的逻辑操作符部分
			if (StringUtils.isBlank(this.additionalRestrictionSql)) {
				// Drops the first four characters: for a leading and-row, " and a = 1" becomes " a
				// = 1"; for an or-row, the four characters are " or ".
				sqlBuffer.append(restrictionBuffer.substring(4));
			}
		}

		// 第二部分: "ORDER BY [order]"
		if (!this.orderList.isEmpty()) {

			// 第一步: 组装order
			sqlBuffer.append(" ORDER BY ");
			// Each entry starts with ", " and the first one is cut off: ", id desc, name asc"
			// becomes "id desc, name asc".
			StringBuffer orderBuffer = new StringBuffer();
			Iterator<OrderRow> iterator = this.orderList.iterator();
			while (iterator.hasNext()) {
				OrderRow row = iterator.next();

				// <PROPERTY_NAME> <ORDER_BY>
				orderBuffer.append(", ");
				orderBuffer.append(row.getPropertyName());
				orderBuffer.append(" ");
				orderBuffer.append(row.getOrderBy());
			}

			// 第二步: 添加order by ， 去除最前面一个","
			sqlBuffer.append(orderBuffer.substring(2));
		}

		// 第三部分: "limit startPosition, maxResults"
		sqlBuffer.append(" LIMIT ").append(this.startPosition).append(", ").append(this.maxResults);
		return sqlBuffer.toString();
	}
}
