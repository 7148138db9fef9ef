package com.renvevex.framework.service.impl;

import com.renvevex.framework.service.DataListService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Manage the business logic layer of the basic data list, This class is primarily used for background data to returned to the front desk, and be shown in the form of tables.
 * 
 */
public class DataListServiceImpl extends BaseServiceImpl implements DataListService {

    /**
     * logger
     */
    private static final Log log = LogFactory.getLog(DataListService.class);

    /**
     * Each page display size by default.
     */
    private int perPieceSize = 20;
    
    /* (non-Javadoc)
     * @see com.renvevex.framework.service.DataListService#getDataOffset()
     */
    public int getDataOffset() {
        // Page 1 always gives offset 0.
        return getDataOffset(1);
    }

    /* (non-Javadoc)
     * @see com.renvevex.framework.service.DataListService#getDataOffset(int)
     */
    public int getDataOffset(int currentPieceNum) {
        // A total count of 0 is read as "total unknown", so the page number is not clamped to the
        // last page.
        return getDataOffset(0, currentPieceNum);
    }

    /* (non-Javadoc)
     * @see com.renvevex.framework.service.DataListService#getDataOffset(int, int)
     */
    public int getDataOffset(int dataTotalCount, int currentPieceNum) {

        int offset = 0;
        // Page numbers of 1 or lower, including 0 and negatives, all give offset 0.
        if (1 < currentPieceNum) {
            if (dataTotalCount == 0) {
                // no data totalCount information
                offset = (currentPieceNum - 1) * getPerPieceSize();
            } else {
                // With a known total, the page is clamped to the last page. For example, 45 rows
                // at 20 per page give 3 pages, so page 5 becomes page 3 and the offset is 40.
                int pieceTotalNum = getPieceTotalNum(dataTotalCount);
                int pieceNum =
                    (pieceTotalNum < currentPieceNum ? pieceTotalNum : currentPieceNum);
                offset = (pieceNum - 1) * getPerPieceSize();
            }
        }
        return offset;
    }

    /* (non-Javadoc)
     * @see com.renvevex.framework.service.DataListService#getDataOffset(int, int, int)
     */
    public int getDataOffset(int dataTotalCount, int currentPieceNum,
            int perPieceSize) {

        int offset = 0;
        // Same rule as the two-argument version, but with the page size passed in instead of the
        // field.
        if (1 < currentPieceNum) {
            if (dataTotalCount == 0) {
                // Entity no data totalCount information
                offset = (currentPieceNum - 1) * perPieceSize;
            } else {
                int pieceTotalNum =
                    getPieceTotalNum(dataTotalCount, perPieceSize);
                int pieceNum =
                    (pieceTotalNum < currentPieceNum ? pieceTotalNum : currentPieceNum);
                offset = (pieceNum - 1) * perPieceSize;
            }
        }
        return offset;
    }

    /* (non-Javadoc)
     * @see com.renvevex.framework.service.DataListService#getPieceTotalNum(int)
     */
    public int getPieceTotalNum(int dataTotalCount) {
        // Rounds up so that a partial last page still counts. For example, 41 rows at 20 per page
        // gives 3. A page size of 0 divides a double by zero, and the cast then turns the result
        // into a large or zero int rather than throwing.
        return (int) Math.ceil((double) dataTotalCount / getPerPieceSize());
    }

    /* (non-Javadoc)
     * @see com.renvevex.framework.service.DataListService#getPieceTotalNum(int, int)
     */
    public int getPieceTotalNum(int dataTotalCount, int perPieceSize) {
        return (int) Math.ceil((double) dataTotalCount / perPieceSize);
    }

    /* (non-Javadoc)
     * @see com.renvevex.framework.service.DataListService#getPerPieceSize()
     */
    public int getPerPieceSize() {
        return perPieceSize;
    }

    /* (non-Javadoc)
     * @see com.renvevex.framework.service.DataListService#setPerPieceSize(int)
     */
    public void setPerPieceSize(int perPieceSize) {
        this.perPieceSize = perPieceSize;
    }
}
