/*
 * Covers the smaller utility classes: NumberUtils rounding, ReflectionUtils type classification,
 * nested access through PropertyUtils, CollectionUtils and PropertiesUtils, the enabled-status
 * helpers, Messages defaults, ParseExpressionUtils' filter language, and SpEL evaluation with
 * fallbacks. JUnit builds a fresh UtilsTest for each test method, so the novel fixture is new each
 * time, and the rename or status change in one test cannot leak into another.
 */
package com.renvevex.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.renvevex.framework.example.Category;
import com.renvevex.framework.example.Product;
import com.renvevex.framework.model.Messages;
import com.renvevex.framework.model.dictionary.Dictionary;
import com.renvevex.framework.model.util.StatusEnabledEntityUtils;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class UtilsTest {

    private final Product novel = new Product("Novel", 12.5, 3, new Category("Books"));

    @Test
    public void numbersRoundToScale() {
        // round returns a Number, so it is compared by its double value or its boxed type.
        assertEquals(3.14, NumberUtils.round(3.14159, 2).doubleValue(), 0);
        // A value that rounds to a whole number comes back as a Long: 2.004 at two places is 2L.
        assertEquals(2L, NumberUtils.round(2.004, 2));
        try {
            // A negative scale is rejected with IllegalArgumentException.
            NumberUtils.roundStr(1, -1);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void reflectionKindsOfClasses() {
        assertTrue(ReflectionUtils.isSimple(String.class));
        // java.sql.Date and BigDecimal count as simple types, and an entity class does not.
        assertTrue(ReflectionUtils.isSimple(java.sql.Date.class));
        assertTrue(ReflectionUtils.isSimple(BigDecimal.class));
        assertFalse(ReflectionUtils.isSimple(Product.class));
        // char counts as an integer type, and BigDecimal is not reported as a decimal.
        assertTrue(ReflectionUtils.isInteger(char.class));
        assertFalse(ReflectionUtils.isDecimal(BigDecimal.class));
        // Map is classed as a collection, and byte[] as file content.
        assertTrue(ReflectionUtils.isCollection(Map.class));
        assertTrue(ReflectionUtils.isFile(byte[].class));
        assertTrue(ReflectionUtils.isBoolean(boolean.class));
        assertEquals(Product.class, ReflectionUtils.getActualClazz(Product.class));
        // An unknown class name gives null instead of an exception.
        assertNull(ReflectionUtils.getClazz("no.such.Type"));
    }

    @Test
    public void nestedPropertyTypesAndValues() {
        // Types resolve by path on a class or on an instance, and price resolves to the wrapper
        // Double.
        assertEquals(String.class, PropertyUtils.getPropertyType(Product.class, "category.name"));
        assertEquals(Category.class, PropertyUtils.getPropertyType(Product.class, "category"));
        assertEquals(Double.class, PropertyUtils.getPropertyType(novel, "price"));
        assertEquals("Books", PropertyUtils.getProperty(novel, "category.name"));
        // Reading an unknown property gives null, whereas asking the type of an unknown nested
        // property below throws IllegalArgumentException.
        assertNull(PropertyUtils.getProperty(novel, "missing"));
        // Setting through a path writes into the nested object, here the novel's category.
        PropertyUtils.setProperty(novel, "category.name", "Maps");
        assertEquals("Maps", novel.getCategory().getName());
        try {
            PropertyUtils.getPropertyType(Product.class, "category.missing");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void collectionsPropertiesStatusAndMessages() {
        assertEquals("a,b,c", CollectionUtils.toString(Arrays.asList("a", "b", "c"), ","));
        // An empty collection joins to null, not to an empty string.
        assertNull(CollectionUtils.toString(Collections.emptyList(), ","));
        assertTrue(CollectionUtils.isEmpty(null));
        // Properties files load from the classpath, and a missing one yields an empty Properties
        // instead of null or an error.
        assertEquals("application/pdf", PropertiesUtils.loadProperties("mime-types.properties").getProperty("pdf"));
        assertTrue(PropertiesUtils.loadProperties("no-such.properties").isEmpty());

        // These helpers flip the enabled flag. isStatusEnabled reports whether a class carries
        // such a flag at all: true for Product, false for Category.
        StatusEnabledEntityUtils.buildInactiveObject(novel);
        assertEquals(Boolean.FALSE, novel.getEnabled());
        StatusEnabledEntityUtils.buildActiveObject(novel);
        assertEquals(Boolean.TRUE, novel.getEnabled());
        assertTrue(StatusEnabledEntityUtils.isStatusEnabled(Product.class));
        assertFalse(StatusEnabledEntityUtils.isStatusEnabled(Category.class));

        // Messages(false) carries the default failure text with type warning. Setting success to
        // false afterwards gives danger, and a no-argument Messages has no type.
        Messages failed = new Messages(false);
        assertEquals("操作失败！", failed.getMessage());
        assertEquals(Messages.MessageType.warning, failed.getType());
        failed.setSuccess(false);
        assertEquals(Messages.MessageType.danger, failed.getType());
        assertNull(new Messages().getType());
    }

    @Test
    public void expressionsFilterEntities() {
        // Conditions are separated by semicolons, each written as path, operator and value, and
        // all must hold. is_null takes no value and matches the unset tagIds.
        assertTrue(ParseExpressionUtils.parse(novel, "name eq Novel;price gt 10;category.name ne Games;tagIds is_null"));
        assertFalse(ParseExpressionUtils.parse(novel, "name eq Novel;price lt 10"));
        // A comparison against a null property value is false.
        assertFalse(ParseExpressionUtils.parse(novel, "tagIds eq x"));
        // A blank expression sets no condition and passes.
        assertTrue(ParseExpressionUtils.parse(novel, " "));
        // parseSimple takes name:value pairs joined by commas, and every pair must match.
        assertTrue(ParseExpressionUtils.parseSimple(novel, "name:Novel,quantity:3"));
        assertFalse(ParseExpressionUtils.parseSimple(novel, "name:Novel,quantity:4"));
        // The upper-case GE works like the lower-case operators, and the number 5 compares with
        // the text "5".
        assertTrue(ParseExpressionUtils.compare(5, "GE", "5"));
        // between with a single bound is false. compare with is_null on a null value is also
        // false, unlike parse above.
        assertFalse(ParseExpressionUtils.compare(5, "between", "5"));
        assertFalse(ParseExpressionUtils.compare(null, "is_null", null));
    }

    @Test
    public void dictionaryValueComparesByItsId() {
        // A JDK dynamic proxy implements Dictionary, answering getId with 7 and every other call
        // with null.
        Object dictionary = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {Dictionary.class},
                (proxy, method, args) -> "getId".equals(method.getName()) ? Long.valueOf(7) : null);
        Map<String, Object> entity = new HashMap<String, Object>();
        entity.put("level", dictionary);
        // A dictionary value is compared through its id, so "level eq 7" matches and "level eq 8"
        // does not.
        assertTrue(ParseExpressionUtils.parse(entity, "level eq 7"));
        assertFalse(ParseExpressionUtils.parse(entity, "level eq 8"));
    }

    @Test
    public void spelValuesAsDoubleOrGivenClass() {
        // The expression is evaluated against the object and returned as a double, so quantity 3 *
        // 2 gives 6.0.
        assertEquals(6.0, SpELUtils.parsePropertyValue(novel, "quantity * 2", -1), 0);
        assertEquals(12.5, SpELUtils.parsePropertyValue(novel, "price", -1), 0);
        // An expression that fails, such as an unknown property, returns the given default.
        assertEquals(-1.0, SpELUtils.parsePropertyValue(novel, "missing", -1), 0);
        // With a target class the result is converted: 12.5 * 2 becomes "25.0", and quantity
        // becomes the Long 3.
        assertEquals("25.0", SpELUtils.parsePropertyValue(novel, "price * 2", String.class, "none"));
        assertEquals(Long.valueOf(3), SpELUtils.parsePropertyValue(novel, "quantity", Long.class, 0L));
    }
}
