/*
 * Pins DateUtils' parsing, formatting, date arithmetic and its counting of whole years, months and
 * days between two dates. Formatting without a zone argument writes times in GMT+8, which is why
 * the epoch reads as 08:00 and why the month tests use a morning time.
 */
package com.renvevex.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvevex.framework.exception.ParseException;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

public class DateUtilsTest {

    @Test(expected = ParseException.class)
    public void parseDateOfBadTextThrowsParseException() {
        // Unparsable text raises the framework's ParseException instead of yielding null.
        DateUtils.parseDate("2020/13/45");
    }

    @Test
    public void formatParseAndCurrentDate() {
        assertEquals("1970-01-01 00:00", DateUtils.formatDate(new Date(0), "yyyy-MM-dd HH:mm", "GMT"));
        assertEquals("1970-01-01 08:00:00", DateUtils.formatDateTime(new Date(0)));
        assertEquals("", DateUtils.formatDate(null));
        // GregorianCalendar months are zero-based, so 1 means February, and the leap day
        // 2020-02-29 parses.
        assertEquals(new GregorianCalendar(2020, 1, 29).getTime(), DateUtils.str2Date("2020-02-29"));
        assertEquals(new GregorianCalendar(2020, 1, 29, 13, 5, 0).getTime(), DateUtils.str2Time("2020-02-29 13:05:00"));
        assertTrue(DateUtils.currentDate().matches("\\d{4}-\\d{2}-\\d{2}"));
        assertTrue(DateUtils.currentDateTime().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
    }

    @Test
    public void offsetsAndMonthDays() {
        // Adding a month to January 31 clamps to the end of February, the 29th in 2020. A negative
        // day offset steps back across the year boundary.
        assertEquals(DateUtils.str2Date("2020-02-29"), DateUtils.offsetDate(DateUtils.str2Date("2020-01-31"), 1, Calendar.MONTH));
        assertEquals(DateUtils.str2Date("2019-12-30"), DateUtils.offsetDate(DateUtils.str2Date("2020-01-02"), -3, Calendar.DAY_OF_MONTH));
        assertEquals(29, DateUtils.lastDayForMonth(2020, 2));
        assertEquals(28, DateUtils.lastDayForMonth(2019, 2));
        // Six in the morning keeps the day the same when it is written in GMT+8.
        Calendar calendar = new GregorianCalendar(2021, 1, 14, 6, 0);
        // The first and last days come back as yyyy-MM-dd strings, not as Dates.
        assertEquals("2021-02-01", DateUtils.getMonthFirstDay(calendar));
        assertEquals("2021-02-28", DateUtils.getMonthLastDay(calendar));
    }

    @Test
    public void marginsCountCompletedYearsMonthsAndDays() {
        // Year margins count completed years and do not depend on argument order: 2017-03-10 to
        // 2020-03-09 is one day short of three years, so 2, the full anniversary gives 3, and a
        // start in May gives 2.
        assertEquals(2, DateUtils.getYearMargin("2017-03-10", "2020-03-09"));
        assertEquals(2, DateUtils.getYearMargin("2020-03-09", "2017-03-10"));
        assertEquals(3, DateUtils.getYearMargin("2017-03-10", "2020-03-10"));
        assertEquals(2, DateUtils.getYearMargin("2017-05-01", "2020-03-10"));
        // Month margins also count whole months: 2020-01-10 to 2021-01-09 falls a day short of 12,
        // so 11, and the Date overload gives 12 on the anniversary.
        assertEquals(2, DateUtils.getMonthMargin("2020-01-10", "2020-03-10"));
        assertEquals(0, DateUtils.getMonthMargin("2020-03-05", "2020-03-10"));
        assertEquals(11, DateUtils.getMonthMargin("2020-01-10", "2021-01-09"));
        assertEquals(12, DateUtils.getMonthMargin(DateUtils.str2Date("2020-01-10"), DateUtils.str2Date("2021-01-10")));
        // Day margins cross month ends: Feb 27 to Mar 1 in 2020 is 3 days because of Feb 29, and
        // 47 hours count as 1 whole day.
        assertEquals(3, DateUtils.getDayOfMonthMargin("2020-02-27", "2020-03-01"));
        assertEquals(1, DateUtils.getDayOfMonthMargin(DateUtils.str2Time("2020-02-01 00:00:00"), DateUtils.str2Time("2020-02-02 23:00:00")));
        // Asked in hours, a full year still gives 0.
        assertEquals(0, DateUtils.getDateMargin("2020-01-01", "2021-01-01", Calendar.HOUR));
    }
}
