/*
 * Reads a dotted property path from an object for display, one segment at a time through
 * getProperty. That method turns collections into their size and flag-like values into booleans,
 * and when an array type is requested it turns comma-separated id strings into loaded entities.
 * The multiple-property token comes from the shared ApplicationConfigBean, and ids are loaded
 * through the injected GeneralService, so both must be set before formatting.
 */
package com.renvevex.framework.service.impl;

import com.renvevex.framework.config.ApplicationConfigBean;
import com.renvevex.framework.service.FormatEntityProperty;
import com.renvevex.framework.service.GeneralService;
import com.renvevex.framework.util.PropertyUtils;
import com.renvevex.framework.util.ReflectionUtils;
import com.renvevex.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 用于格式化类的属性
 */
public class FormatEntityPropertyImpl implements FormatEntityProperty {

    private GeneralService generalService;
    private ApplicationConfigBean applicationConfigBean;

    public GeneralService getGeneralService() {
        return generalService;
    }

    public void setGeneralService(GeneralService generalService) {
        this.generalService = generalService;
    }

    public ApplicationConfigBean getApplicationConfigBean() {
        return applicationConfigBean;
    }

    public void setApplicationConfigBean(ApplicationConfigBean applicationConfigBean) {
        this.applicationConfigBean = applicationConfigBean;
    }

    public String getMultiplePropertyToken() {
        return getApplicationConfigBean().getMultiplePropertyToken();
    }

    public void setMultiplePropertyToken(String multiplePropertyToken) {
        getApplicationConfigBean().setMultiplePropertyToken(multiplePropertyToken);
    }

    public Object format(Object entity, String propertyName) {
        return format(entity, propertyName, null);
    }

    public Object format(Object entity, String propertyName, Class propertyType) {

        // Each segment is read from the value of the one before, and a null value stops the walk
        // with null as the result; "customer.name" with no customer gives null. The same
        // propertyType is applied at every segment, not only the last.
        String[] propertyArray = StringUtils.split(propertyName, ".");

        if (propertyArray == null) {
            return null;
        }

        Object subEntity = null;

        int num = propertyArray.length;
        for(int i = 0; i < num; i++){
            String propertySubName = propertyArray[i];
            subEntity = getProperty(entity, propertySubName, propertyType);
            if(subEntity == null){
                break;
            }else{
                entity = subEntity;
            }
        }

        return subEntity;

    }

    //返回属性值,用于显示但不是编辑
    protected Object getProperty(Object entity, String propertyName, Class propertyType){
        String idStr = "";
        String hiddenDisplayProp = null;

        // A null propertyType counts as not an array.
        boolean propertyTypeIsArray = (propertyType==null)?false:propertyType.isArray();

        if(propertyTypeIsArray){
            hiddenDisplayProp = propertyName;
        }else{
            // replaceAll treats the token as a regular expression. For an array type the name is
            // kept as is, so the check below never passes.
            hiddenDisplayProp = propertyName.replaceAll(getMultiplePropertyToken(), "");
        }

        // Only when the token was present and something remains after stripping it is the stripped
        // name read as well.
        if(!propertyName.equals(hiddenDisplayProp) && org.apache.commons.lang.StringUtils.isNotBlank(hiddenDisplayProp)){
            //如果在属性名称上存在多属性标识，那么给出显示的主键字符串
            idStr = (String)PropertyUtils.getProperty(entity, hiddenDisplayProp);
        }

        // The value itself is read by the full name, token included.
        Object nestedEntity = PropertyUtils.getProperty(entity, propertyName);
        if(nestedEntity == null){
            return null;
        }

        Object result = null;
        //获取属性值
        Class nestedEntityClazz = PropertyUtils.getPropertyType(entity, propertyName);
        // The branches are tried in order, so a String "1" under isDefaultOption goes to
        // buildBoolean, while an issueDate string keeps its raw value because the "issue" prefix
        // is excluded.
        if(nestedEntity instanceof Collection){//多引用属性Collection为单引用属性的子属性，所以必须先判断是Collection

            result = new Integer(((Collection)nestedEntity).size());//集合的大小

        }else if(ReflectionUtils.isBoolean(nestedEntityClazz) ||
                (nestedEntity instanceof String &&
                        propertyName.startsWith("is") && !propertyName.startsWith("issue"))){//如果是is变量，那么自动转化"1"为是、"0"为否

            //比如logicDelete、isDefaultOption
            result = StringUtils.buildBoolean(nestedEntity.toString());

        }else if(nestedEntity instanceof String && propertyTypeIsArray){

            // Only when the caller asks for an array type is the comma-separated id string (the
            // property's value) turned into loaded entities of the component type.
            result = getObjectsBySpecifyType((String)nestedEntity, propertyType.getComponentType());

        }else{
            //其余类型
            result = nestedEntity;
        }

        return result;
    }

    private List getObjectsBySpecifyType(String idStr, Class type){
        List objList = new ArrayList();

        // Each comma-separated piece must parse as a Long, or new Long throws
        // NumberFormatException; "3,7" loads ids 3 and 7 of the given type. Lookups that return
        // null are left out, so the list can be shorter than the number of ids.
        String[] idStrArray = StringUtils.split(idStr, ",", false, true);
        int num = idStrArray.length;
        for(int i = 0; i < num; i++){
            Object obj = getGeneralService().getObjectById(type, new Long(idStrArray[i]));
            if(obj != null){
                objList.add(obj);
            }
        }

        return objList;
    }

}
