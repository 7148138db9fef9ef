/*
 * Adds list and paging inputs to BaseParameter: a batch of ids, total count, current page, page
 * size, date-range strings, a lower-level flag, a custom-page flag, a JSONP callback name and a
 * site id. Each member is a plain getter/setter pair.
 */
package com.renvevex.framework.web.parameter;

import com.renvevex.framework.model.BaseEntity;

/**
 * 一般用于封装分页查询的参数
 * 
 * @param <T>
 */
public class DataListParameter<T extends BaseEntity> extends BaseParameter<T>{
	private Long[] ids = null;
	/**
	 * Defaults describe page 1 of size 10 with a total count of 0; the setters accept zero or
	 * negative values as given.
	 */
	private int totalCount = 0;
	private int currentPieceNum = 1;
	private Boolean includeLowerLevel = Boolean.FALSE;
	private Boolean customerPage = Boolean.FALSE;
	private int perPieceSize = 10;
	/**
	 * Both dates stay raw strings; nothing here parses them.
	 */
	private String startDate;
	private String endDate;
	/** JSONP 回调函数名 */
	private String jsoncallback;
	/**站点id */
	private Long siteId;
	
	
	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}


	public Boolean getCustomerPage() {
		return customerPage;
	}

	public void setCustomerPage(Boolean customerPage) {
		this.customerPage = customerPage;
	}

	public int getPerPieceSize() {
		return perPieceSize;
	}

	public void setPerPieceSize(int perPieceSize) {
		this.perPieceSize = perPieceSize;
	}


	public Long[] getIds() {
		return ids;
	}

	public void setIds(Long[] ids) {
		this.ids = ids;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getCurrentPieceNum() {
		return currentPieceNum;
	}

	public void setCurrentPieceNum(int currentPieceNum) {
		this.currentPieceNum = currentPieceNum;
	}

	public Boolean getIncludeLowerLevel() {
		return includeLowerLevel;
	}

	public void setIncludeLowerLevel(Boolean includeLowerLevel) {
		this.includeLowerLevel = includeLowerLevel;
	}

	public String getJsoncallback() {
		return jsoncallback;
	}

	public void setJsoncallback(String jsoncallback) {
		this.jsoncallback = jsoncallback;
	}

	public Long getSiteId() {
		return siteId;
	}

	public void setSiteId(Long siteId) {
		this.siteId = siteId;
	}
	
}
