/*
 * Answers questions about Hibernate-mapped classes (tables, identifier and property columns,
 * referenced classes, fetch modes and association kinds) by reading the mapping metamodel from the
 * Hibernate Configuration and the SessionFactory that Spring supplies through
 * setApplicationContext. Most public methods first turn a Class into its PersistentClass with
 * getPersistentClass. They then walk a dotted property path with recursionFetchProperty, which
 * moves from mapping to mapping through the class that fetchPropertyClazz reports for each step.
 * The kind checks in isReferenceProperty use the bit-flag constants to decide which steps of a
 * path are followed. Both config and sessionFactory must be set before any lookup.
 */
package com.renvevex.framework.service.impl;

import com.renvevex.framework.model.BaseEntity;
import com.renvevex.framework.service.FetchEntityAndTableInfoWithORM;
import com.renvevex.framework.util.PropertyUtils;
import com.renvevex.framework.util.ReflectionUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.FetchMode;
import org.hibernate.MappingException;
import org.hibernate.cfg.Configuration;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.mapping.Collection;
import org.hibernate.mapping.Column;
import org.hibernate.mapping.Component;
import org.hibernate.mapping.PersistentClass;
import org.hibernate.mapping.Property;
import org.hibernate.mapping.Selectable;
import org.hibernate.type.CollectionType;
import org.hibernate.type.ComponentType;
import org.hibernate.type.EntityType;
import org.hibernate.type.Type;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.orm.hibernate4.LocalSessionFactoryBean;

/**
 * 使用Hibernate获取类信息
 */
public class FetchEntityAndTableInfoWithHibernate implements FetchEntityAndTableInfoWithORM, ApplicationContextAware {

    private static final Log log = LogFactory.getLog(FetchEntityAndTableInfoWithORM.class);

    /**
     * Bit flags for property kinds, worth 1, 2 and 4; isReferenceProperty compares against one
     * flag at a time, or reads a value above 4 as a mask.
     */
    private static final int PROPERTY_TYPE_COLLECTION = 1;
    private static final int PROPERTY_TYPE_ENTITY = PROPERTY_TYPE_COLLECTION << 1;
    private static final int PROPERTY_TYPE_COMPONENT = PROPERTY_TYPE_ENTITY << 1;

    /**
     * Filled by setApplicationContext or the setter; supplies class and collection mappings and
     * configuration properties such as the dialect.
     */
    private Configuration config;
    /**
     * Used where an associated entity name must be resolved through the built factory: collection
     * element types and interface-typed entity references.
     */
    private SessionFactoryImplementor sessionFactory;

    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        // The leading ampersand is Spring's prefix for the factory bean itself, so this yields the
        // LocalSessionFactoryBean and its Configuration, while the next line gets the
        // SessionFactory it built; both lookups need a bean named sessionFactory.
        config = ((LocalSessionFactoryBean)applicationContext.getBean("&sessionFactory")).getConfiguration();
        sessionFactory = (SessionFactoryImplementor)applicationContext.getBean("sessionFactory");
    }

    public Configuration getConfig() {
        return config;
    }

    public void setConfig(Configuration config) {
        this.config = config;
    }

    public SessionFactoryImplementor getSessionFactory() {
        return sessionFactory;
    }

    public void setSessionFactory(SessionFactoryImplementor sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    /**
     * Returns the class a path continues into: the element entity of a collection, the target of
     * an entity reference, or the component's own class. Any other property yields null, which
     * recursionFetchProperty takes as the end of the path.
     */
    private Class fetchPropertyClazz(Property property) {
        Class clazz = null;
        Type type = property.getType();
        if (isReferenceProperty(property, PROPERTY_TYPE_COLLECTION)) {
            clazz = ReflectionUtils.getClazz(((CollectionType)type).getAssociatedEntityName(getSessionFactory()));
        } else if (isReferenceProperty(property, PROPERTY_TYPE_ENTITY)) {
            clazz = ReflectionUtils.getClazz(((EntityType)type).getAssociatedEntityName());
            // When the mapped entity name is an interface, the name is resolved again through the
            // session factory to reach the entity class that implements it.
            if (clazz.isInterface()) {
                clazz = ReflectionUtils.getClazz(((EntityType)type).getAssociatedEntityName(getSessionFactory()));
            }
        } else if (isReferenceProperty(property, PROPERTY_TYPE_COMPONENT)) {
            clazz = type.getReturnedClass();
        }
        return clazz;
    }

    //==============================================================================================================
    //关于类和类属性的内容Start
    private PersistentClass getClassMapping(Class clazz) {
        // Configuration keys class mappings by class name; the class passes through
        // ReflectionUtils.getActualClazz before its name is used, and an unmapped class gives
        // null.
        return getConfig().getClassMapping(ReflectionUtils.getActualClazz(clazz).getName());
    }

    private PersistentClass getPersistentClass(Class clazz) {
        PersistentClass mapping = getClassMapping(clazz);
        if (mapping != null) {
            //一个匿名内部类之类的Clazz对应的mapping.getClassName()是HjEvaSystemExamOption$1
            //但是它所对应的Component为mapping.getRootClass().getClassName()为HjEvaSystemExamOption
            //但是一个如HjEvaSystemExamOption没有匿名内部类情形所对应的mapping.getClassName()就是HjEvaSystemExamOption
            //类名与根类名相同时返回根类，否则返回mapping本身
            if (mapping.getClassName().equals(mapping.getRootClass().getClassName())) {
                return mapping.getRootClass();
            } else {
                return mapping;
            }
        }
        return null;
    }

    private Collection getCollectionProperty(Class clazz, String propertyName) {
        // A collection role is the owning class name, a dot and the property name, so a fully
        // qualified class Order with property items is looked up as its qualified name followed by
        // ".items".
        return getConfig().getCollectionMapping(clazz.getName() + "." + propertyName);
    }

    /**
     * 返回Hibernate数据库方言Class,此方法实体类无关
     * @return String
     */
    public String getDialect() {
        // Reads the raw configuration property, so the result is null when hibernate.dialect is
        // not set.
        return getConfig().getProperty("hibernate.dialect");
    }

    /**
     * 返回主键字段
     * @param clazz Class
     * @return String[]
     */
    public String[] getIdentifierColumnName(Class clazz) {
        return getIdentifierColumnName(getPersistentClass(clazz));
    }

    /**
     * An unmapped class, or a mapping without an identifier property, gives an empty array rather
     * than null; a composite identifier gives one name per column.
     */
    private String[] getIdentifierColumnName(PersistentClass rootClazz) {
        if (rootClazz != null) {
            Property property = rootClazz.getIdentifierProperty();
            if (property != null) {
                return getPropertyColumnName(property);
            }
        }
        return new String[0];
    }

    /**
     * 返回主键的属性名称
     * @param clazz Class
     * @return String
     */
    public String getIdentifierPropertyName(Class clazz) {
        // Null when the class is unmapped or its mapping has no identifier property.
        PersistentClass rootClazz = getPersistentClass(clazz);
        if (rootClazz != null) {
            Property property = rootClazz.getIdentifierProperty();
            if (property != null) {
                return property.getName();
            }
        }
        return null;
    }

    /**
     * 取主键的属性值
     * @param entity Object
     * @return Serializable
     */
    public Serializable getIdentifierValue(Object entity) {
        Serializable entityId = null;
        // A BaseEntity exposes its id directly; any other object has its identifier property name
        // taken from the mapping and its value read by that name.
        if (entity instanceof BaseEntity) {
            entityId = ((BaseEntity)entity).getId();
        } else {
            String idPropertyName = getIdentifierPropertyName(entity.getClass());
            entityId = (Serializable)PropertyUtils.getProperty(entity, idPropertyName);
        }
        return entityId;
    }

    /**
     * 返回类对应某一属性的字段
     * @param clazz Class
     * @param propertyName String
     * @return String[]
     */
    public String[] getPropertyColumnName(Class clazz, String propertyName) {
        return getPropertyColumnName(getPersistentClass(clazz), propertyName);
    }

    /**
     * A null mapping gives an empty array; otherwise the dotted path is resolved and the last
     * property reached supplies the columns.
     */
    private String[] getPropertyColumnName(PersistentClass rootClazz, String propertyName) {
        String[] columnNames = new String[0];
        if (rootClazz == null) {
            return columnNames;
        }
        return getPropertyColumnName(recursionFetchProperty(rootClazz, propertyName));
    }

    private String[] getPropertyColumnName(Property property) {
        int columnSpan = property.getColumnSpan();
        String[] columnNames = new String[columnSpan];
        // A single-column property takes the first column directly, and a formula gives its text;
        // a zero-span property (such as a one-to-one) falls into the loop and yields an empty array.
        if (1 == columnSpan) {
            columnNames[0] = ((Selectable)property.getColumnIterator().next()).getText();
        } else {
            // A multi-column property fills the array in mapping order; a two-column key gives two
            // names, for example {"ORDER_ID", "LINE_NO"}.
            int index = 0;
            Iterator it = property.getColumnIterator();
            while (it.hasNext()) {
                Column column = (Column)it.next();
                columnNames[index] = column.getName();
                index++;
            }
        }
        return columnNames;
    }

    /**
     * Null for an unmapped class, which getPropertyNames takes as the signal to fall back to
     * reflection.
     */
    private Iterator getPropertyIterator(Class clazz) {
        PersistentClass rootClazz = getPersistentClass(clazz);
        if (rootClazz != null) {
            return rootClazz.getPropertyIterator();
        }
        return null;
    }

    /**
     * 返回所有属性的名称
     * @param clazz Class
     * @return List
     */
    public List getPropertyNames(Class clazz) {
        Iterator propertyIt = getPropertyIterator(clazz);
        List names = new ArrayList();

        if (propertyIt == null) {//没有映射的类取其公共字段
            // getFields returns public fields only, inherited ones included, so an unmapped class
            // with only private fields yields an empty list.
            Field[] fields = clazz.getFields();
            int num = fields.length;
            for (int i = 0; i < num; i++) {
                names.add(fields[i].getName());
            }
        } else {
            while (propertyIt.hasNext()) {
                names.add(((Property)propertyIt.next()).getName());
            }
        }

        return names;
    }

    /**
     * 获取引用实体的Class
     * @param clazz Class
     * @param propertyName String
     * @return Class
     */
    public Class getReferenceEntityClass(Class clazz, String propertyName) {
        try {
            // The property reached may come before the last segment when a step is a plain value;
            // "name.length" stops at name.
            Property property = recursionFetchProperty(getPersistentClass(clazz), propertyName);
            if (property == null) {
                // An unmapped class or a blank name: the type comes from reflection.
                return PropertyUtils.getPropertyType(clazz, propertyName);
            }
            // A collection gives its element entity class, not the collection type; a plain value
            // falls through to the Hibernate type's returned class, such as String for a string
            // column.
            Class propertyClazz = fetchPropertyClazz(property);
            if (propertyClazz != null) {
                return propertyClazz;
            } else {
                return property.getType().getReturnedClass();
            }
        } catch (MappingException e) {
            // An unknown segment makes PersistentClass.getProperty throw MappingException; the
            // trace is printed and reflection decides the type.
            e.printStackTrace();
            return PropertyUtils.getPropertyType(clazz, propertyName);
        }
    }

    /**
     * 返回类对应的表
     * @param clazz Class
     * @return String
     */
    public String getTableName(Class clazz) {
        PersistentClass rootClazz = getPersistentClass(clazz);
        if (rootClazz == null) {
            return null;
        }
        // Uses the table of whichever mapping getPersistentClass chose, so a subclass returned as
        // its own mapping reports that mapping's table.
        return rootClazz.getTable().getName();
    }
    //关于类和类属性的内容End
    //==============================================================================================================
    //关于某一属性所对应的Hibernate配置的内容Start

    /**
     * 返回属性对应的抓取模式
     * @param clazz Class
     * @param propertyName String
     * @return FetchMode
     */
    public FetchMode getFetchMode(Class clazz, String propertyName) {
        PersistentClass rootClazz = getPersistentClass(clazz);
        // Example: for "customer.orders", where customer is an entity reference and orders a
        // collection, the walk accepts customer, stops at orders, and the fetch mode of customer
        // is returned.
        Property property = recursionFetchProperty(rootClazz, propertyName, PROPERTY_TYPE_ENTITY);
        // Only entity-typed steps are followed; if the first segment is not an entity association,
        // such as a collection, that segment's own fetch mode is returned.
        if (property == null) {
            property = rootClazz.getProperty(StringUtils.substringBefore(propertyName, "."));
        }
        return property.getValue().getFetchMode();
    }

    /**
     * 返回连续属性对应的抓取模式
     * @param clazz Class
     * @param propertyName String
     * @return Map actual property name -> FetchMode
     */
    public Map getFetchModes(Class clazz, String propertyName) {
        PersistentClass rootClazz = getPersistentClass(clazz);
        // Collects each accepted entity step under its dotted prefix, so "customer.address.city"
        // gives the keys "customer" and "customer.address" when both are entity references and
        // city is not.
        Map properties = recursionFetchProperties(rootClazz, propertyName, PROPERTY_TYPE_ENTITY);
        Map fetchModes = new HashMap();

        Iterator<Map.Entry> it = properties.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry<String, Property> entry = it.next();
            fetchModes.put(entry.getKey(), entry.getValue().getValue().getFetchMode());
        }

        // Only the intermediate map of properties is cleared; the map of fetch modes being
        // returned is a separate object.
        properties.clear();

        return fetchModes;

    }

    /**
     * 对应的分录属性是否指集合属性
     * @param clazz Class
     * @param propertyName String
     * @return boolean
     */
    public boolean isCollectionProperty(Class clazz, String propertyName) {
        // The kind is tested on the property the path resolves to; an unmapped class or a blank
        // name answers false.
        return isReferenceProperty(getPersistentClass(clazz), propertyName, PROPERTY_TYPE_COLLECTION);
    }

    /**
     * 对应的分录属性是否指component属性
     * @param clazz Class
     * @param propertyName String
     * @return boolean
     */
    public boolean isComponentProperty(Class clazz, String propertyName) {
        return isReferenceProperty(getPersistentClass(clazz), propertyName, PROPERTY_TYPE_COMPONENT);
    }

    /**
     * 对应的分录属性是否指实体属性
     * @param clazz Class
     * @param propertyName String
     * @return boolean
     */
    public boolean isEntityProperty(Class clazz, String propertyName) {
        return isReferenceProperty(getPersistentClass(clazz), propertyName, PROPERTY_TYPE_ENTITY);
    }

    /**
     * False when the mapping is null or the path resolves to nothing; otherwise the kind of the
     * resolved property decides.
     */
    private boolean isReferenceProperty(PersistentClass rootClazz, String propertyName, int type) {
        boolean isReference = false;
        if (rootClazz != null) {
            Property property = recursionFetchProperty(rootClazz, propertyName);
            if (property != null) {
                isReference = isReferenceProperty(property, type);
            }
        }
        return isReference;
    }

    private boolean isReferenceProperty(Property property, int type) {
        boolean isReference = false;
        Type propertyType = property.getType();
        // Above the component flag the value is a mask: any of the three bits makes a collection,
        // entity or component type match, and a value such as 8, with none of them set, matches
        // nothing. Zero also matches nothing, which is why the path walkers skip this check for
        // type 0.
        if (PROPERTY_TYPE_COMPONENT < type) {
            if ((PROPERTY_TYPE_COLLECTION & type) != 0 || (PROPERTY_TYPE_ENTITY & type) != 0
                    || (PROPERTY_TYPE_COMPONENT & type) != 0) {
                isReference = propertyType instanceof CollectionType || propertyType instanceof EntityType
                        || propertyType instanceof ComponentType;
            }
        } else if (PROPERTY_TYPE_COLLECTION == type) {
            isReference = propertyType instanceof CollectionType;
        } else if (PROPERTY_TYPE_ENTITY == type) {
            isReference = propertyType instanceof EntityType;
        } else if (PROPERTY_TYPE_COMPONENT == type) {
            isReference = propertyType instanceof ComponentType;
        }
        return isReference;
    }

    private Property recursionFetchProperty(PersistentClass rootClazz, String propertyName) {
        // Type 0 follows every segment whatever its kind.
        return recursionFetchProperty(rootClazz, propertyName, 0);
    }

    private Property recursionFetchProperty(PersistentClass rootClazz, String propertyName, int type) {
        Property property = null;
        Property tmpProperty = null;
        // A null mapping or a blank path gives null. A segment that fails the type check stops the
        // walk and the last accepted property is returned, which is null if the first segment
        // failed.
        if (rootClazz != null && StringUtils.isNotBlank(propertyName)) {
            /*
             * 当实体property具有default-class属性时，代理到的实现类有可能为null
             * 此时一般不应该往下解析
             */
            String[] hierarchicalPropertyNames = com.renvevex.framework.util.StringUtils.split(propertyName, ".");
            int num = hierarchicalPropertyNames.length;
            for (int i = 0; i < num; i++) {
                // PersistentClass.getProperty throws MappingException for an unknown name;
                // getReferenceEntityClass relies on this to fall back to reflection. A component has
                // no class mapping, so the segment after it is looked up in the component.
                tmpProperty = (property != null && property.getValue() instanceof Component)
                        ? ((Component)property.getValue()).getProperty(hierarchicalPropertyNames[i])
                        : rootClazz.getProperty(hierarchicalPropertyNames[i]);

                if (0 == type || isReferenceProperty(tmpProperty, type)) {
                    property = tmpProperty;
                    Class clazz = fetchPropertyClazz(property);
                    // With type 0, "name.length" accepts name, gets no class back for a plain
                    // value and breaks here, so the rest of the path is ignored and name is
                    // returned.
                    if (clazz == null) {
                        break;
                    }
                    // The next segment's class may be unmapped, making rootClazz null; past anything
                    // but a component a further segment then calls getProperty on null.
                    rootClazz = getPersistentClass(clazz);
                } else {
                    break;
                }
            }
        }
        return property;
    }

    private Map recursionFetchProperties(PersistentClass rootClazz, String propertyName, int type) {
        // Keys are the dotted prefixes up to each accepted segment; a HashMap keeps no path order.
        Map<String, Property> properties = new HashMap<String, Property>();
        Property tmpProperty = null;
        if (rootClazz != null && StringUtils.isNotBlank(propertyName)) {
            /*
             * 当实体property具有default-class属性时，代理到的实现类有可能为null
             * 此时一般不应该往下解析
             */
            StringBuilder buffer = new StringBuilder();
            String[] hierarchicalPropertyNames = com.renvevex.framework.util.StringUtils.split(propertyName, ".");
            int num = hierarchicalPropertyNames.length;
            for (int i = 0; i < num; i++) {
                String hierarchicalPropertyName = hierarchicalPropertyNames[i];

                // After two segments the buffer holds ".customer.address", and substring(1) drops
                // the leading dot to form the key.
                buffer.append(".").append(hierarchicalPropertyName);
                tmpProperty = rootClazz.getProperty(hierarchicalPropertyName);

                if (0 == type || isReferenceProperty(tmpProperty, type)) {
                    properties.put(buffer.substring(1), tmpProperty);
                    Class clazz = fetchPropertyClazz(tmpProperty);
                    if (clazz == null) {
                        break;
                    }
                    // The next segment is looked up in the mapping of the class this step leads
                    // to, which is null for an unmapped class.
                    rootClazz = getPersistentClass(clazz);
                } else {
                    break;
                }
            }
        }
        return properties;
    }
}
