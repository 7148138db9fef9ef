/*
 * Maps file names to MIME types and back, using a properties resource whose keys are extensions
 * and whose values are MIME types. setPropertiesName loads it once into a forward map and into a
 * reverse MultiHashMap that keeps every extension for each MIME type; it must run before parse or
 * reverseParse.
 */
package com.renvevex.framework.service.impl;

import com.renvevex.framework.service.MimeTypeParser;
import com.renvevex.framework.util.PropertiesUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.MultiHashMap;
import org.apache.commons.collections.MultiMap;
import org.apache.commons.lang.StringUtils;

public class MimeTypeParserImpl implements MimeTypeParser {

    //key -> 文件扩展名
    //value -> mineType
    private String propertiesName;
    private Map<String, String> mineTypeMapping;
    private MultiMap extensionNameMapping;

    public String getPropertiesName() {
        return this.propertiesName;
    }

    /**
     * Loading happens only on the first call; a later call changes the stored name but keeps the
     * mappings already loaded.
     */
    public void setPropertiesName(String resourceName) {
        this.propertiesName = resourceName;

        if (null == mineTypeMapping) {
            mineTypeMapping = new HashMap<String, String>();
            extensionNameMapping = new MultiHashMap();
            Set<Map.Entry<Object, Object>> entrySet = PropertiesUtils.loadProperties(getPropertiesName()).entrySet();
            Iterator<Map.Entry<Object, Object>> it = entrySet.iterator();
            while (it.hasNext()) {
                Map.Entry<Object, Object> entry = it.next();
                mineTypeMapping.put(entry.getKey().toString(), entry.getValue().toString());

                // MultiHashMap adds to a list per key instead of replacing, so "jpg" and "jpeg"
                // under the same type are both kept.
                extensionNameMapping.put(entry.getValue(), entry.getKey());
            }
        }
    }

    public Map<String, String> getMineTypeMapping() {
        return this.mineTypeMapping;
    }

    @SuppressWarnings("rawtypes")
    public MultiMap getExtensionNameMapping() {
        return this.extensionNameMapping;
    }

    public String parse(String fileName) {

        String[] nameDeparts = StringUtils.split(fileName, ".");
        if (nameDeparts == null || nameDeparts.length == 0) {
            return null;
        }
        // The commons-lang split drops empty tokens, so "Report.PDF" gives "pdf", and a name
        // without a dot such as "README" is looked up as "readme"; only lowercase keys in the
        // resource can match.
        String extension = nameDeparts[nameDeparts.length - 1].toLowerCase();

        if (StringUtils.isNotBlank(extension)) {
            return this.getMineTypeMapping().get(extension);
        }

        return null;
    }

    public Collection<String> reverseParse(String mimeType) {
        if (StringUtils.isNotBlank(mimeType)) {
            // Null for a MIME type with no extension; when several extensions share one type, all
            // of them come back.
            return (Collection) this.getExtensionNameMapping().get(mimeType);
        }

        return null;
    }

}
