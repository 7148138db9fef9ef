package com.renvevex.framework.service;

/**
 * support for the data that pagination processing
 *
 */
public interface DataListService extends BaseService {

    /**
     * 设置默认的每页显示数量
     */
	public void setPerPieceSize(int perPieceSize);

	/**
     * 获得当前页中数据的偏移位置
     */
    public int getDataOffset();

    /**
     * 获得当前页中数据的偏移位置
     *
     * @param currentPieceNum 当前页码
     */
    public int getDataOffset(int currentPieceNum);

    /**
     * 获得当前页中数据的偏移位置
     *
     * @param dataTotalCount 数据库中数据的体量
     * @param currentPieceNum 当前页码
     */
    public int getDataOffset(int dataTotalCount, int currentPieceNum);

    /**
     * 获得当前页中数据的偏移位置
     *
     * @param dataTotalCount 数据库中数据的体量
     * @param currentPieceNum 当前页码
     * @param perPieceSize 每页显示数量
     */
    public int getDataOffset(int dataTotalCount, int currentPieceNum,
                             int perPieceSize);

    /**
     * 获得总共有多少页
     *
     * @param dataTotalCount 数据库中数据的体量
     */
    public int getPieceTotalNum(int dataTotalCount);

    /**
     * 获得总共有多少页
     *
     * @param dataTotalCount 数据库中数据的体量
     * @param perPieceSize 每页显示数量
     */
    public int getPieceTotalNum(int dataTotalCount, int perPieceSize);

    /**
     * 获得默认的每页显示数量
     */
    public int getPerPieceSize();
}
