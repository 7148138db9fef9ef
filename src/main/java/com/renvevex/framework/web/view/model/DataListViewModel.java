/*
 * Packages one page of a list of entities with its paging figures (total record count, page count,
 * current page number and page size) and a command object, each value paired with the key it is
 * published under. A constructor fills the values, mostly by asking a DataListService for the page
 * count and reading the current page from a DataListParameter. buildViewModel then hands
 * everything to a view as a map, and buildJSON serialises the same figures and the entities with
 * json-lib. The two build methods only read the fields, so they can be called repeatedly or after
 * setters have renamed keys.
 */
package com.renvevex.framework.web.view.model;

import com.renvevex.framework.model.BaseEntity;
import com.renvevex.framework.service.DataListService;
import com.renvevex.framework.web.parameter.DataListParameter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;

public class DataListViewModel<T extends BaseEntity> {
	
	/**
	 * Each ...MappingName field is the key under which its paired ...MappingValue is written by
	 * both build methods, so renaming a key through its setter changes the map and the JSON output
	 * alike.
	 */
	private String entitiesMappingName = "entities";
	private Collection<T> entitiesMappingValue = new ArrayList<T>();

	private String dataTotalCountMappingName = "DataTotalCount";
	private int dataTotalCountMappingValue = 0;// 总记录数
	
	private String pieceTotalNumMappingName = "PieceTotalNum";
	private int pieceTotalNumMappingValue = 0;// 总页数
	
	private String currentPieceNumMappingName = "CurrentPieceNum";
	private int currentPieceNumMappingValue = 0;// 当前页码
	
	private String perPieceSizeMappingName = "PerPieceSize";
	/**
	 * The default of 20 survives only with the no-arg constructor or setters; every other
	 * constructor overwrites it.
	 */
	private int perPieceSizeMappingValue = 20;// 每页显示记录数
	
	private String commandMappingName = "command";
	/**
	 * Every constructor that takes a DataListParameter stores that parameter here. Only
	 * buildViewModel emits it; buildJSON leaves it out.
	 */
	private Object commandMappingValue = null;
	
	/**
	 * Stays null unless the last constructor supplies it, since there is no setter. When null,
	 * buildJSON converts entities with json-lib's default settings.
	 */
	private JsonConfig jsonConfig = null;
	
	/**
	 * Leaves an empty ArrayList, zero counts, page size 20 and a null command, so both build
	 * methods work without further setup.
	 */
	public DataListViewModel() {
		super();
	}
	
	public DataListViewModel(
		Collection<T> entitiesMappingValue, 
		int dataTotalCountMappingValue,
		DataListService service, 
		DataListParameter<T> parameter) {
		super();
		this.entitiesMappingValue = entitiesMappingValue;
		this.dataTotalCountMappingValue = dataTotalCountMappingValue;
		// Uses the one-argument page-count call, so the service alone decides the page size behind
		// the count. The size stored below comes from that same service.
		this.pieceTotalNumMappingValue = service.getPieceTotalNum(dataTotalCountMappingValue);
		this.currentPieceNumMappingValue = parameter.getCurrentPieceNum();
		this.perPieceSizeMappingValue = service.getPerPieceSize();
		this.commandMappingValue = parameter;
	}

	public DataListViewModel(
		String entitiesMappingName,
		Collection<T> entitiesMappingValue, 
		int dataTotalCountMappingValue,
		DataListService service, 
		DataListParameter<T> parameter) {
		super();
		this.entitiesMappingName = entitiesMappingName;
		this.entitiesMappingValue = entitiesMappingValue;
		this.dataTotalCountMappingValue = dataTotalCountMappingValue;
		// The parameter must not be null; this call would throw a NullPointerException, as it does
		// in every argument constructor.
		this.currentPieceNumMappingValue = parameter.getCurrentPieceNum();
		// Only this constructor takes the page size from the parameter when getCustomerPage() is
		// true; the other service-based constructors ignore that flag. The page count uses that size.
		this.perPieceSizeMappingValue = parameter.getCustomerPage()?parameter.getPerPieceSize():service.getPerPieceSize();
		this.pieceTotalNumMappingValue = service.getPieceTotalNum(dataTotalCountMappingValue, perPieceSizeMappingValue);
		this.commandMappingValue = parameter;
	}

	/**
	 * Takes the page count and page size from the caller without a service, so nothing checks that
	 * pieceTotalNum matches the total count and page size.
	 */
	public DataListViewModel(
		String entitiesMappingName,
		Collection<T> entitiesMappingValue, 
		int dataTotalCountMappingValue, 
		int pieceTotalNum,
		int perPieceSize,
		DataListParameter<T> parameter) {
		super();
		this.entitiesMappingName = entitiesMappingName;
		this.entitiesMappingValue = entitiesMappingValue;
		this.dataTotalCountMappingValue = dataTotalCountMappingValue;
		this.pieceTotalNumMappingValue = pieceTotalNum;
		this.currentPieceNumMappingValue = parameter.getCurrentPieceNum();
		this.perPieceSizeMappingValue = perPieceSize;
		this.commandMappingValue = parameter;
	}
	
    /**
     * Like the constructor above but with a caller-chosen page size. That size is used both for
     * the service's page count and as the stored PerPieceSize, so the two cannot disagree.
     */
    public DataListViewModel(
		String entitiesMappingName,
		Collection<T> entitiesMappingValue, 
		int dataTotalCountMappingValue, 
		int perPieceSize,
		DataListService service, 
		DataListParameter<T> parameter) {
		super();
		this.entitiesMappingName = entitiesMappingName;
		this.entitiesMappingValue = entitiesMappingValue;
		this.dataTotalCountMappingValue = dataTotalCountMappingValue;
		this.pieceTotalNumMappingValue = service.getPieceTotalNum(dataTotalCountMappingValue, perPieceSize);
		this.currentPieceNumMappingValue = parameter.getCurrentPieceNum();
		this.perPieceSizeMappingValue = perPieceSize;
		this.commandMappingValue = parameter;
	}// end constructor

    /**
     * Same as the previous constructor but keeps the default "entities" key.
     */
    public DataListViewModel(
    	Collection<T> entitiesMappingValue, 
		int dataTotalCountMappingValue, 
		int perPieceSize,
		DataListService service, 
		DataListParameter<T> parameter) {
		super();
		this.entitiesMappingValue = entitiesMappingValue;
		this.dataTotalCountMappingValue = dataTotalCountMappingValue;
		this.pieceTotalNumMappingValue = service.getPieceTotalNum(dataTotalCountMappingValue, perPieceSize);
		this.currentPieceNumMappingValue = parameter.getCurrentPieceNum();
		this.perPieceSizeMappingValue = perPieceSize;
		this.commandMappingValue = parameter;
	}// end constructor
    
    /**
     * The only constructor that sets jsonConfig, which shapes how each entity becomes JSON in
     * buildJSON.
     */
    public DataListViewModel(
    	Collection<T> entitiesMappingValue, 
		int dataTotalCountMappingValue, 
		int perPieceSize,
		DataListService service, 
		DataListParameter<T> parameter, JsonConfig jsonConfig) {
		super();
		this.entitiesMappingValue = entitiesMappingValue;
		this.dataTotalCountMappingValue = dataTotalCountMappingValue;
		this.pieceTotalNumMappingValue = service.getPieceTotalNum(dataTotalCountMappingValue, perPieceSize);
		this.currentPieceNumMappingValue = parameter.getCurrentPieceNum();
		this.perPieceSizeMappingValue = perPieceSize;
		this.commandMappingValue = parameter;
		this.jsonConfig = jsonConfig;
	}// end constructor

	/**
	 * Builds a new HashMap on each call. If two keys have been set to the same name, the later put
	 * wins; for example, renaming the entities key to "command" leaves only the command value
	 * under it.
	 */
	public Map<String, Object> buildViewModel() {
		Map<String, Object> viewModel = new HashMap<String, Object>();
		// Puts the collection reference itself, not a copy, so later changes to the collection
		// show in the map. The int values are boxed to Integer.
		viewModel.put(this.entitiesMappingName, this.entitiesMappingValue); 
		viewModel.put(this.dataTotalCountMappingName, this.dataTotalCountMappingValue);
		viewModel.put(pieceTotalNumMappingName, this.pieceTotalNumMappingValue);
		viewModel.put(this.currentPieceNumMappingName, this.currentPieceNumMappingValue);
		viewModel.put(this.perPieceSizeMappingName, this.perPieceSizeMappingValue);
		viewModel.put(this.commandMappingName, this.commandMappingValue);
		return viewModel;
	}

	/**
	 * Writes the four paging figures, then an array of converted entities under the entities key.
	 * The command value is never written here.
	 */
	public JSONObject buildJSON() {
		JSONObject jsb = new JSONObject();
		jsb.put(this.dataTotalCountMappingName, this.dataTotalCountMappingValue);
		jsb.put(this.pieceTotalNumMappingName, this.pieceTotalNumMappingValue);
		jsb.put(this.currentPieceNumMappingName, this.currentPieceNumMappingValue);
		jsb.put(this.perPieceSizeMappingName, this.perPieceSizeMappingValue);
		JSONArray jsArray = new JSONArray();
		JSONObject jsobj = null;
		// Iterating a null collection, possible after a constructor or setter received null,
		// throws a NullPointerException. An empty collection yields an empty JSON array.
		for(T element:this.entitiesMappingValue) {
			if(this.jsonConfig!=null) {
				// The null check runs per element, so all elements are converted with the same
				// settings in the collection's iteration order; three entities give a
				// three-element array.
				jsobj = JSONObject.fromObject(element, jsonConfig);
			}else {
				jsobj = JSONObject.fromObject(element);
			}
			jsArray.add(jsobj);
		}
		jsb.put(this.entitiesMappingName, jsArray);
		return jsb;
	}
	
	public String getCommandMappingName() {
		return commandMappingName;
	}

	public void setCommandMappingName(String commandMappingName) {
		this.commandMappingName = commandMappingName;
	}

	public Object getCommandMappingValue() {
		return commandMappingValue;
	}

	public void setCommandMappingValue(Object commandMappingValue) {
		this.commandMappingValue = commandMappingValue;
	}

	public String getCurrentPieceNumMappingName() {
		return currentPieceNumMappingName;
	}

	public void setCurrentPieceNumMappingName(String currentPieceNumMappingName) {
		this.currentPieceNumMappingName = currentPieceNumMappingName;
	}

	public int getCurrentPieceNumMappingValue() {
		return currentPieceNumMappingValue;
	}

	public void setCurrentPieceNumMappingValue(int currentPieceNumMappingValue) {
		this.currentPieceNumMappingValue = currentPieceNumMappingValue;
	}

	public String getDataTotalCountMappingName() {
		return dataTotalCountMappingName;
	}

	public void setDataTotalCountMappingName(String dataTotalCountMappingName) {
		this.dataTotalCountMappingName = dataTotalCountMappingName;
	}

	public int getDataTotalCountMappingValue() {
		return dataTotalCountMappingValue;
	}

	/**
	 * Changing the total count does not recompute pieceTotalNumMappingValue; that figure must be
	 * set separately to stay consistent.
	 */
	public void setDataTotalCountMappingValue(int dataTotalCountMappingValue) {
		this.dataTotalCountMappingValue = dataTotalCountMappingValue;
	}

	public String getEntitiesMappingName() {
		return entitiesMappingName;
	}

	public void setEntitiesMappingName(String entitiesMappingName) {
		this.entitiesMappingName = entitiesMappingName;
	}

	public Collection<T> getEntitiesMappingValue() {
		return entitiesMappingValue;
	}

	public void setEntitiesMappingValue(Collection<T> entitiesMappingValue) {
		this.entitiesMappingValue = entitiesMappingValue;
	}

	public String getPerPieceSizeMappingName() {
		return perPieceSizeMappingName;
	}

	public void setPerPieceSizeMappingName(String perPieceSizeMappingName) {
		this.perPieceSizeMappingName = perPieceSizeMappingName;
	}

	public int getPerPieceSizeMappingValue() {
		return perPieceSizeMappingValue;
	}

	/**
	 * Like the total-count setter, this leaves the stored page count as it was.
	 */
	public void setPerPieceSizeMappingValue(int perPieceSizeMappingValue) {
		this.perPieceSizeMappingValue = perPieceSizeMappingValue;
	}

	public String getPieceTotalNumMappingName() {
		return pieceTotalNumMappingName;
	}

	public void setPieceTotalNumMappingName(String pieceTotalNumMappingName) {
		this.pieceTotalNumMappingName = pieceTotalNumMappingName;
	}

	public int getPieceTotalNumMappingValue() {
		return pieceTotalNumMappingValue;
	}

	public void setPieceTotalNumMappingValue(int pieceTotalNumMappingValue) {
		this.pieceTotalNumMappingValue = pieceTotalNumMappingValue;
	}
}
