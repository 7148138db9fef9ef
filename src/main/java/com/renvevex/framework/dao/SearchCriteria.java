/*
 * Holds a query description for one entity class: restriction rows, distinct rows, order rows,
 * paging bounds, a free-form restriction string and a join type per association path. Rows are
 * added one at a time or replaced as whole lists; list getters hand out read-only views of
 * whatever list is stored now, while the join map is returned directly. RestrictionRow equality
 * ignores the value, so a builder can replace a condition on the same property and operator.
 * OrderRow lowercases its direction, and JoinType wraps an int code. toString renders the state
 * for logging.
 */
package com.renvevex.framework.dao;

import com.renvevex.framework.model.BaseEntity;
import com.renvevex.framework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ReflectionToStringBuilder;

/**
 * 该类用于标识查询条件,不支持复杂查询语句.<br>
 * 把生数据做封装比较好,最大限度的方便查询字符串的拼接.
 */
public class SearchCriteria<E extends BaseEntity> {

	/**
	 * Sentinel for maxResults meaning no row cap; it is the default, so a fresh criteria prints
	 * maxResults: -1.
	 */
	public static final int MAX_UNLIMITED = -1;

	/** 生成该条记录对应domain类class */
	private Class<E> entityClass;
	/** 去重条件列表 */
	private List<RestrictionRow> distinctList = new ArrayList<RestrictionRow>();
	/**
	 * 设置查询条件
	 */
	private List<RestrictionRow> restrictionList = new ArrayList<RestrictionRow>();
	/** 设置排序条件,顺序为多次调用的顺序 */
	private List<OrderRow> orderList = new ArrayList<OrderRow>();
	/** 第一条记录的开始位置 */
	private int startPosition = 0;
	/** 最多可返回的记录数 */
	private int maxResults = MAX_UNLIMITED;

	/**
	 * 附加的属性查询sql语句，该值可能从前台界面传入，和restrictionList是互补操作，如果该值不为"",使用该字符串，不使用retrictionList.
	 */
	private String additionalRestrictionSql = "";

	/**
	 * 加表连接方式对象(例如左外关联,右外关联)
	 */
	private Map<String, JoinType> joinTypeMapping = new HashMap<String, JoinType>();

	/**
	 * @param entityClass
	 *            查询的实体类
	 */
	public SearchCriteria(Class<E> entityClass) {
		// No null check: entityClass may be null, as when SearchCriteriaBuilder is made with its
		// no-argument constructor and then built.
		this.entityClass = entityClass;
	}

	/**
	 * get entityClass.
	 * 
	 * @return Returns the entityClass.
	 */
	public Class<E> getEntityClass() {
		return entityClass;
	}

	/**
	 * get restrictionList.
	 * 
	 * @return Returns the restrictionList.
	 */
	public List<RestrictionRow> getRestrictionList() {
		// Returns a live read-only view: later addRestrictionRow calls show through it, but add or
		// remove on the view throws UnsupportedOperationException; a null list stored by the
		// setter makes this call throw NullPointerException.
		return Collections.unmodifiableList(restrictionList);
	}

	/**
	 * set restrictionList.
	 * 
	 * @param restrictionList
	 *            The restrictionList to set.
	 */
	public void setRestrictionList(List<RestrictionRow> restrictionList) {
		// Stores the caller's list itself, so caller and criteria share it; if that list cannot be
		// modified, addRestrictionRow will throw.
		this.restrictionList = restrictionList;
	}

	/**
	 * 添加查询条件，该属性操作时不检查列表属性合法性(最终传入hql的字符串是否合法,无从判断).
	 * 
	 * @param restrictionRow
	 *            the restrictionRow to set.
	 */
	public void addRestrictionRow(RestrictionRow restrictionRow) {
		// Appends without any duplicate check, so two equal rows both stay here, unlike the
		// builder, which first removes an equal row.
		restrictionList.add(restrictionRow);
	}

	/**
	 * get orderList.
	 * 
	 * @return the orderList
	 */
	public List<OrderRow> getOrderList() {
		// Same live read-only view as the restriction list; rows keep the order in which they were
		// added.
		return Collections.unmodifiableList(orderList);
	}

	/**
	 * set orderList.
	 * 
	 * @param orderList
	 *            the orderList to set
	 */
	public void setOrderList(List<OrderRow> orderList) {
		// Keeps the caller's list; SearchCriteriaBuilder.build passes either its own order list or
		// a fresh list holding only id desc.
		this.orderList = orderList;
	}

	/**
	 * 添加排序条件
	 * 
	 * @param orderRow
	 *            the orderRow to set.
	 */
	public void addOrderRow(OrderRow orderRow) {
		// Appends at the end, so this row sorts after every earlier one.
		orderList.add(orderRow);
	}

	/**
	 * get startPosition.
	 * 
	 * @return Returns the startPosition.
	 */
	public int getStartPosition() {
		return startPosition;
	}

	/**
	 * set startPosition.
	 * 
	 * @param startPosition
	 *            The startPosition to set.
	 */
	public void setStartPosition(int startPosition) {
		// No range check; a negative start is stored as given.
		this.startPosition = startPosition;
	}

	/**
	 * get maxResults.
	 * 
	 * @return Returns the maxResults.
	 */
	public int getMaxResults() {
		return maxResults;
	}

	/**
	 * set maxResults.
	 * 
	 * @param maxResults
	 *            The maxResults to set.
	 */
	public void setMaxResults(int maxResults) {
		// Any value is stored; MAX_UNLIMITED (-1) means no cap.
		this.maxResults = maxResults;
	}

	/**
	 * get distinctList.
	 * 
	 * @return the distinctList
	 */
	public List<RestrictionRow> getDistinctList() {
		// Read-only view; since no public add or setter exists, only subclasses and this package
		// can put rows in the list.
		return Collections.unmodifiableList(distinctList);
	}

	/**
	 * 不提供公共的set方法,只有get方法添加值操作被禁止.
	 * 
	 * @param distinctList
	 *            the distinctList to set
	 */
	protected void setDistinctList(List<RestrictionRow> distinctList) {
		this.distinctList = distinctList;
	}

	/**
	 * get additionalRestrictionSql.
	 * 
	 * @return the additionalRestrictionSql
	 */
	public String getAdditionalRestrictionSql() {
		return additionalRestrictionSql;
	}

	/**
	 * set additionalRestrictionSql.
	 * 
	 * @param additionalRestrictionSql
	 *            the additionalRestrictionSql to set
	 */
	public void setAdditionalRestrictionSql(String additionalRestrictionSql) {
		this.additionalRestrictionSql = additionalRestrictionSql;
	}

	/**
	 * 检查distinctList是否有值,代替
	 * CollectionUtils.isNotEmpty(searchCriteria.distinctList).
	 * 
	 * @return 有值为true,否则为false
	 */
	public boolean hasDistinctList() {
		return CollectionUtils.isNotEmpty(distinctList);
	}

	/**
	 * 检查restrictionList是否有值,代替
	 * CollectionUtils.isNotEmpty(searchCriteria.restrictionList).
	 * 
	 * @return 有值为true,否则为false
	 */
	public boolean hasRestrictionList() {
		return CollectionUtils.isNotEmpty(restrictionList);
	}

	/**
	 * 检查additionalRestrictionSql是否有值,代替
	 * StringUtils.isNotBlank(searchCriteria.additionalRestrictionSql).
	 * 
	 * @return 有值为true,否则为false
	 */
	public boolean hasAdditionalRestrictionSql() {
		// isNotBlank treats null, "" and whitespace-only text alike as absent, so "   " gives
		// false.
		return StringUtils.isNotBlank(additionalRestrictionSql);
	}

	/**
	 * @return 加表连接方式对象(例如左外关联,右外关联);
	 */
	public Map<String, JoinType> getJoinTypeMapping() {
		// Returns the stored map itself, not a read-only view, so callers can add join types
		// straight into it.
		return joinTypeMapping;
	}

	/**
	 * @param joinTypeMapping
	 *            设置加表连接方式对象(例如左外关联,右外关联);
	 */
	public void setJoinTypeMapping(Map<String, JoinType> joinTypeMapping) {
		// Stores the given map without copying; the builder passes its own map here.
		this.joinTypeMapping = joinTypeMapping;
	}

	/**
	 * 按行拼接查询条件、排序条件、附加sql及分页信息.
	 * 
	 * @return String 返回当前对象字符串描述,该toString()主要用于查询日志记录输出功能.
	 */
	@Override
	public String toString() {
		StringBuffer searchCriteriaBuffer = new StringBuffer();

		// 在此处输入相应需要输出的属性值拼接.
		StringBuffer restriction = new StringBuffer();
		// Each row is prefixed with a comma and the first one is cut by substring(1) below: rows A
		// and B give ",A,B" and then "A,B".
		int num = this.getRestrictionList().size();
		for (int i = 0; i < num; i++) {
			restriction.append(",").append(this.getRestrictionList().get(i).toString());
		}

		StringBuffer order = new StringBuffer();
		int orderNum = this.getOrderList().size();
		for (int i = 0; i < orderNum; i++) {
			order.append(",").append(this.getOrderList().get(i).toString());
		}

		// Empty sections are left out; each present section starts with a line separator, so the
		// text begins with one.
		if (restriction.length() > 0) {
			searchCriteriaBuffer.append(System.getProperty("line.separator"));
			searchCriteriaBuffer.append("restrictionList: ").append(restriction.substring(1));
		}
		if (order.length() > 0) {
			searchCriteriaBuffer.append(System.getProperty("line.separator"));
			searchCriteriaBuffer.append("orderList: ").append(order.substring(1));
		}
		if (StringUtils.isNotBlank(this.getAdditionalRestrictionSql())) {
			searchCriteriaBuffer.append(System.getProperty("line.separator"));
			searchCriteriaBuffer.append("additionalRestrictionSql: ").append(this.getAdditionalRestrictionSql());
		}

		// Paging is printed even at its defaults, so a fresh criteria ends with startPosition: 0
		// and maxResults: -1; distinctList and joinTypeMapping are not printed.
		searchCriteriaBuffer.append(System.getProperty("line.separator"));
		searchCriteriaBuffer.append("startPosition: " + startPosition);
		searchCriteriaBuffer.append(System.getProperty("line.separator"));
		searchCriteriaBuffer.append("maxResults: " + maxResults);
		return searchCriteriaBuffer.toString();
	}

	/**
	 * 类描述用于统一处理条件表达式
	 * <p/>
	 */
	public static class RestrictionRow {

		/**
		 * 当前条件表达式与前条件表达式的逻辑操作符(”and“,"or"),默认为"and";
		 */
		private String logicOperator = "and";

		/**
		 * 条件表示前置加入的左括号内容,默认为空字符串(null)
		 */
		private String leftParentheses = "null";
		/**
		 * 属性名称
		 */
		private String propertyName;
		/**
		 * 属性操作符(=,>,<,between,in,like,is null...)
		 */
		private String restrictionOperator;
		/**
		 * 属性值
		 */
		private Object propertyValue;
		/**
		 * 条件表示后置加入的右括号内容,默认为空字符串(null)
		 */
		private String rightParentheses = "null";
		/**
		 * 左外右外连接条件(例如左外关联,右外关联)
		 */
		private JoinType joinType;

		/**
		 * 按顺序设置条件的各组成部分.
		 * 
		 * @param logicOperator
		 *            条件间的逻辑运算符
		 * @param leftParentheses
		 *            左括号
		 * @param propertyName
		 *            属性
		 * @param restrictionOperator
		 *            条件符(=,<,>,in,like,between,)
		 * @param propertyValue
		 *            对应逻辑运算value
		 * @param rightParentheses
		 *            右括号
		 */
		public RestrictionRow(String logicOperator, String leftParentheses, String propertyName,
				String restrictionOperator, Object propertyValue, String rightParentheses) {
			// The six-argument form leaves joinType null until setJoinType is called; passing null
			// for a parenthesis replaces the "null" text default with a real null.
			this.logicOperator = logicOperator;
			this.leftParentheses = leftParentheses;
			this.propertyName = propertyName;
			this.restrictionOperator = restrictionOperator;
			this.propertyValue = propertyValue;
			this.rightParentheses = rightParentheses;
		}

		/**
		 * 由6个元素的数组构造,顺序同6参数构造方法,否则抛出IllegalArgumentException.
		 * 
		 * @param restrictionRowInput
		 */
		public RestrictionRow(Object[] restrictionRowInput) {
			// Exactly six elements are required; five or seven throw IllegalArgumentException
			// before any field is set.
			if (restrictionRowInput == null || restrictionRowInput.length != 6) {
				throw new IllegalArgumentException("wrong row input value");
			}
			// Elements 0 to 3 and 5 are cast to String, so a non-String there throws
			// ClassCastException, while null passes the cast.
			this.logicOperator = (String) restrictionRowInput[0];
			this.leftParentheses = (String) restrictionRowInput[1];
			this.propertyName = (String) restrictionRowInput[2];
			this.restrictionOperator = (String) restrictionRowInput[3];
			// The value is the only untyped slot and is stored as given.
			this.propertyValue = restrictionRowInput[4];
			this.rightParentheses = (String) restrictionRowInput[5];
		}

		/**
		 * get logicOperator.
		 * 
		 * @return Returns the logicOperator.
		 */
		public String getLogicOperator() {
			return logicOperator;
		}

		/**
		 * get leftParentheses.
		 * 
		 * @return Returns the leftParentheses.
		 */
		public String getLeftParentheses() {
			return leftParentheses;
		}

		/**
		 * 取得左括号数量,为空时返回0.
		 * 
		 * @return 左括号数量(左括号和右括号应该相等)
		 */
		public int getLeftParenthesisCount() {
			// isEmpty is true for null and ""; the default text "null" is not empty but holds no
			// "(", so it still counts 0.
			if (StringUtils.isEmpty(leftParentheses)) {
				return 0;
			}
			// Counts every "(" in the text, so "((" gives 2 and "( (" also gives 2.
			return StringUtils.countMatches(leftParentheses, "(");
		}

		/**
		 * get propertyName.
		 * 
		 * @return Returns the propertyName.
		 */
		public String getPropertyName() {
			return propertyName;
		}

		/**
		 * get restrictionOperator.
		 * 
		 * @return Returns the restrictionOperator.
		 */
		public String getRestrictionOperator() {
			return restrictionOperator;
		}

		/**
		 * get propertyValue.
		 * 
		 * @return Returns the propertyValue.
		 */
		public Object getPropertyValue() {
			return propertyValue;
		}

		/**
		 * get rightParentheses.
		 * 
		 * @return Returns the rightParentheses.
		 */
		public String getRightParentheses() {
			return rightParentheses;
		}

		/**
		 * 取得右括号数量,为空时返回0.
		 * 
		 * @return 右括号数量(左括号和右括号应该相等)
		 */
		public int getRightParenthesisCount() {
			if (StringUtils.isEmpty(rightParentheses)) {
				return 0;
			}
			// Mirrors getLeftParenthesisCount with ")": "))" gives 2, and null, "" or the "null"
			// default give 0.
			return StringUtils.countMatches(rightParentheses, ")");
		}

		/**
		 * @return 左外右外连接条件(例如左外关联,右外关联)
		 */
		public JoinType getJoinType() {
			return joinType;
		}

		/**
		 * @param joinType
		 *            设置左外右外连接条件(例如左外关联,右外关联)
		 */
		public void setJoinType(JoinType joinType) {
			this.joinType = joinType;
		}

		/**
		 * 使用ReflectionToStringBuilder默认样式生成.
		 * @return 返回该对象的字符串描述
		 */
		@Override
		public String toString() {
			// Reflection lists every field, propertyValue and joinType included;
			// SearchCriteria.toString uses this for each row.
			return ReflectionToStringBuilder.toString(this);
		}

		/**
		 * 按逻辑操作符、括号、属性名称、属性操作符判定相等,不比较属性值及连接方式.
		 */
		@Override
		public boolean equals(Object other) {
			if (this == other) {
				return true;
			}
			if (!(other instanceof RestrictionRow)) {
				return false;
			}
			RestrictionRow castOther = (RestrictionRow) other;

			// SearchCriteriaBuilder relies on this to remove an earlier row before adding a new
			// one, so a later "and age = 5" replaces an earlier "and age = 3" instead of joining
			// it.
			return new EqualsBuilder().append(this.getLogicOperator(), castOther.getLogicOperator())
					.append(this.getLeftParentheses(), castOther.getLeftParentheses())
					.append(this.getPropertyName(), castOther.getPropertyName())
					.append(this.getRestrictionOperator(), castOther.getRestrictionOperator())
					.append(this.getRightParentheses(), castOther.getRightParentheses()).isEquals();
		}

		/**
		 * 注意重写该方法保证在集合中的初步去重操作.
		 * 
		 * @return the hash code
		 */
		@Override
		public int hashCode() {
			// Hashes the same five fields that equals compares, so equal rows share a hash code as
			// hash-based collections require.
			return new HashCodeBuilder().append(this.getLogicOperator()).append(this.getLeftParentheses())
					.append(this.getPropertyName()).append(this.getRestrictionOperator())
					.append(this.getRightParentheses()).toHashCode();
		}
	}

	/**
	 * 该类用于描述控制查询排序时的记录
	 */
	public static class OrderRow {

		/**
		 * Values the constructor compares against after lowercasing its input.
		 */
		public static String ORDER_ASC = "asc";
		public static String ORDER_DESC = "desc";

		/** 排序的属性 */
		private String propertyName;
		/** 排序方式 */
		private String orderBy;

		/**
		 * @param propertyName
		 *            排序属性值
		 * @param orderBy
		 *            排序方式(asc,desc)
		 */
		public OrderRow(String propertyName, String orderBy) {
			this.propertyName = propertyName;
			// A null orderBy throws NullPointerException here, before the check.
			String orderByInLowercase = orderBy.toLowerCase();
			// Case is ignored: "DESC" is stored as "desc", while anything else, such as
			// "descending", throws below.
			if (ORDER_ASC.equals(orderByInLowercase) || ORDER_DESC.equals(orderByInLowercase)) {
				this.orderBy = orderByInLowercase;
			} else {
				// The message carries the input unchanged, e.g. "unsupported orderCondition:Up".
				throw new UnsupportedOperationException(new StringBuilder("unsupported orderCondition:")
						.append(orderBy).toString());
			}
		}

		/**
		 * 
		 * @return 排序的属性
		 */
		public String getPropertyName() {
			return propertyName;
		}

		/**
		 * 
		 * @return 排序方式
		 */
		public String getOrderBy() {
			return orderBy;
		}

		/**
		 * 使用ReflectionToStringBuilder默认样式生成.
		 * 
		 * @return 返回该对象的字符串描述
		 */
		@Override
		public String toString() {
			return ReflectionToStringBuilder.toString(this);
		}
	}

	/**
	 * 表连接方式对象(例如左外关联,右外关联)
	 */
	public static class JoinType {
		// 取值: 0 内连接, 1 左外连接, 2 右外连接, 4 全连接
		public static final JoinType INNER_JOIN = init(0);
		/**
		 * Each constant is its own instance; JoinType does not override equals, so two objects
		 * with the same code are unequal under equals and should be compared by getType.
		 */
		public static final JoinType FULL_JOIN = init(4);
		public static final JoinType LEFT_OUTER_JOIN = init(1);
		public static final JoinType RIGHT_OUTER_JOIN = init(2);

		/**
		 * Plain int code, with no check that it is one of 0, 1, 2 or 4.
		 */
		private int type;

		/**
		 * Leaves type at 0, the same code as INNER_JOIN.
		 */
		public JoinType() {
		}

		public JoinType(int type) {
			this.type = type;
		}

		/**
		 * Makes a new instance on every call, so init(1) is never the same object as
		 * LEFT_OUTER_JOIN.
		 */
		public static JoinType init(int type) {
			return new JoinType(type);
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		@Override
		public String toString() {
			// Reflection output shows the type code, which is how a row's joinType appears inside
			// RestrictionRow.toString.
			return ReflectionToStringBuilder.toString(this);
		}
	}
}
