/*
 * Pins the helpers of the framework's StringUtils: typed parsing and printing, splitting,
 * substrings counted by separator, MD5 digests, byte lengths, boolean words, named validation
 * rules, ${...} matching and substitution, URL encoding and JSON output of chosen properties.
 */
package com.renvevex.framework.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renvevex.framework.example.Category;
import com.renvevex.framework.example.Product;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

public class StringUtilsTest {

    /**
     * Takes a one-based month and subtracts one for GregorianCalendar, so date(2020, 1, 2, ...) is
     * January 2.
     */
    private static Date date(int year, int month, int day, int hour, int minute, int second) {
        return new GregorianCalendar(year, month - 1, day, hour, minute, second).getTime();
    }

    @Test
    public void stringToObjectAndBack() {
        // Text is trimmed before conversion, and the result is boxed, so 12 compares as an
        // Integer.
        assertEquals(12, StringUtils.stringToObject(" 12 ", Integer.class));
        assertEquals(Boolean.TRUE, StringUtils.stringToObject("true", boolean.class));
        // Only recognised boolean words convert: "yes" gives null here, while buildBoolean below
        // accepts "YES". Blank text gives null instead of failing.
        assertNull(StringUtils.stringToObject("yes", boolean.class));
        assertNull(StringUtils.stringToObject(" ", Integer.class));
        assertEquals("12", StringUtils.objectToString(12));
        // Dates print as yyyy-MM-dd HH:mm:ss in local time.
        assertEquals("2020-01-02 03:04:05", StringUtils.objectToString(date(2020, 1, 2, 3, 4, 5)));
        assertNull(StringUtils.objectToString(null));
    }

    @Test
    public void stringToObjectReadsDatesWithAndWithoutTimeAndEntitiesById() {
        assertEquals(date(2020, 1, 2, 3, 4, 5), StringUtils.stringToObject("2020-01-02 03:04:05", Date.class));
        // A date with no time part is read as midnight.
        assertEquals(date(2020, 1, 2, 0, 0, 0), StringUtils.stringToObject("2020-01-02", Date.class));
        // An entity class converts from its id: the result is a new Product with only the id set
        // and its other fields null.
        Product product = (Product) StringUtils.stringToObject("5", Product.class);
        assertEquals(Long.valueOf(5), product.getId());
        assertNull(product.getName());
    }

    @Test
    public void splitAndSubstrings() {
        // The two-argument split trims pieces and drops empty ones, and null input gives null.
        assertArrayEquals(new String[] {"a", "b", "c"}, StringUtils.split(" a, b ,,c", ","));
        // With the flags (true, false), pieces keep their spaces and empty pieces stay: "a ,,b"
        // gives "a ", "" and "b".
        assertArrayEquals(new String[] {"a ", "", "b"}, StringUtils.split("a ,,b", ",", true, false));
        assertNull(StringUtils.split(null, ","));
        // substringFromEnd keeps the last n pieces: the last two of "/a/b/c" are "b/c". Without a
        // count it keeps one.
        assertEquals("b/c", StringUtils.substringFromEnd("/a/b/c", "/", 2));
        assertEquals("c", StringUtils.substringFromEnd("/a/b/c", "/"));
        // substringFromStart skips the leading empty piece and keeps the first n: 2 gives "a/b",
        // and a count past the number of pieces returns all of "a/b/c".
        assertEquals("a/b", StringUtils.substringFromStart("/a/b/c", "/", 2));
        assertEquals("a/b/c", StringUtils.substringFromStart("/a/b/c", "/", 9));
        assertEquals("a", StringUtils.substringFromStart("a.b", "."));
    }

    @Test
    public void digestsLengthsAndBooleans() {
        // md5 returns lowercase hex, and md5ForUpper returns the same digest in uppercase.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", StringUtils.md5("abc"));
        assertEquals("900150983CD24FB0D6963F7D28E17F72", StringUtils.md5ForUpper("abc"));
        // charLength counts UTF-8 bytes: 1 for a, 3 for 中 and 2 for é, which makes 6. The GBK
        // variant counts 中 as 2, so "a中" is 3.
        assertEquals(6, StringUtils.charLength("a中é"));
        assertEquals(3, StringUtils.charLengthForGBK("a中"));
        // buildBoolean trims and ignores case, accepting "YES" and "1". Other text such as "2",
        // and null, give FALSE.
        assertEquals(Boolean.TRUE, StringUtils.buildBoolean(" YES "));
        assertEquals(Boolean.TRUE, StringUtils.buildBoolean("1"));
        assertEquals(Boolean.FALSE, StringUtils.buildBoolean("2"));
        assertEquals(Boolean.FALSE, StringUtils.buildBoolean(null));
    }

    @Test
    public void validation() {
        // The date rule accepts a one-digit month but only dashes as separators.
        assertTrue(StringUtils.strValidate("2020-1-02", "date"));
        assertFalse(StringUtils.strValidate("2020/01/02", "date"));
        assertTrue(StringUtils.strValidate("http://example.org/a?b=1", "url"));
        // The number rule accepts a leading decimal point but not a trailing one. An unrecognised
        // rule name returns false.
        assertTrue(StringUtils.strValidate(".5", "number"));
        assertFalse(StringUtils.strValidate("1.", "number"));
        assertFalse(StringUtils.strValidate("1", "other"));
        assertTrue(StringUtils.regExp("abc", "a.c"));
    }

    @Test
    public void expressionsEncodingAndJson() {
        // A null pattern selects the ${...} form. The map goes from group 1 to the full match, and
        // a repeated match collapses into one entry.
        assertEquals(Collections.singletonMap("user.name", "${user.name}"),
                StringUtils.receiveMatchMap("a ${user.name} b ${user.name}", null, 1));
        // A custom pattern works the same way: group 1, "7", maps to the whole match "[7]".
        assertEquals(Collections.singletonMap("7", "[7]"), StringUtils.receiveMatchMap("x[7]", "\\[(\\d)\\]", 1));
        Product novel = new Product("Novel", 12.5, 3, new Category("Books"));
        // Each ${path} is read from the object, nested paths included, and an unknown path becomes
        // empty text.
        assertEquals("Novel in Books, Novel; ", StringUtils.parseStringExpression("${name} in ${category.name}, ${name}; ${missing}", novel));
        assertEquals("a+b%26c", StringUtils.URLEncode("a b&c", "UTF-8"));
        // An unsupported encoding returns the text unchanged instead of throwing.
        assertEquals("a b", StringUtils.URLEncode("a b", "no-such-encoding"));
        // Only the listed properties are written, in the given order.
        assertEquals("{\"name\":\"Novel\",\"price\":12.5}", StringUtils.formatToJSON(novel, new String[] {"name", "price"}));
    }
}
