package com.renvevex.framework.util;

import com.renvevex.framework.exception.ParseException;

import org.junit.Test;

public class DateUtilsTest {

    @Test(expected = ParseException.class)
    public void parseDateOfBadTextThrowsParseException() {
        DateUtils.parseDate("2020/13/45");
    }
}
