/*
 * Pins the paging arithmetic of DataListServiceImpl at its default page size of 20: page offsets,
 * rounded-up page counts, and when page numbers are clamped.
 */
package com.renvevex.framework.service;

import static org.junit.Assert.assertEquals;

import com.renvevex.framework.service.impl.DataListServiceImpl;

import org.junit.Test;

public class DataListServiceTest {

    @Test
    public void offsetsAndPageCounts() {
        DataListService service = new DataListServiceImpl();
        assertEquals(0, service.getDataOffset());
        // Offset is (page - 1) × size: page 3 at 20 rows starts at 40. Counts round up, so 41 rows
        // need 3 pages, 40 exactly 2, and 41 at 10 per page need 5.
        assertEquals(40, service.getDataOffset(3));
        assertEquals(3, service.getPieceTotalNum(41));
        assertEquals(2, service.getPieceTotalNum(40));
        assertEquals(5, service.getPieceTotalNum(41, 10));
        service.setPerPieceSize(10);
        assertEquals(20, service.getDataOffset(3));
    }

    @Test
    public void pageNumbersAreClampedToTheLastPageOnlyWhenTheTotalIsKnown() {
        DataListService service = new DataListServiceImpl();
        // With 45 rows there are 3 pages, so page 5 clamps to page 3 at offset 40. An unknown
        // total of 0 leaves page 5 unclamped at 80, and a negative page starts at 0.
        assertEquals(40, service.getDataOffset(45, 5));
        assertEquals(80, service.getDataOffset(0, 5));
        assertEquals(0, service.getDataOffset(45, -2));
        // The explicit size overrides the default: 45 rows at 10 are 5 pages, so page 9 clamps to
        // offset 40, while total 0 with page 4 at size 5 gives 15.
        assertEquals(40, service.getDataOffset(45, 9, 10));
        assertEquals(15, service.getDataOffset(0, 4, 5));
    }
}
