package com.renvevex.framework.web.util;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.web.bind.support.DefaultSessionAttributeStore;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.context.request.WebRequest;

public class WebRequestUtils
{
    /**
     * One shared, stateless store that keeps attributes in the session scope of whichever request
     * is passed in.
     */
    private static DefaultSessionAttributeStore sessionAttributeStore = new DefaultSessionAttributeStore();

    /**
     * Gets request's servlet context.
     * 
     * @param request
     * @return request's ServletContext if is not null or null
     */
    private static ServletContext getServletContext(NativeWebRequest request)
    {
        // Non-servlet requests yield null, and every context-attribute method then silently does
        // nothing.
        Object nativeRequest = request.getNativeRequest();
        if (nativeRequest instanceof HttpServletRequest)
            return ((HttpServletRequest) nativeRequest).getSession().getServletContext();
        else
            return null;
    }

    /**
     * Retrieve the given aattribute's value, if any, from ServletContext.
     * 
     * @param request
     *            - represent WebRequest
     * @param attributeName
     *            - the name of attribute to retrieve
     * @return attributeValue or null
     */
    public static Object retrieveContextAttribute(NativeWebRequest request, String attributeName)
    {
        ServletContext context = getServletContext(request);
        if (context != null)
            return context.getAttribute(attributeName);
        return null;
    }

    /**
     * Retrieve the given aattribute's value, if any, from SessionAttributeStore
     * 
     * @param request
     *            - represent WebRequest
     * @param attributeName
     *            - the name of attribute to retrieve
     * @return attributeValue or null
     */
    public static Object retrieveSessionAttribute(WebRequest request, String attributeName)
    {
        return sessionAttributeStore.retrieveAttribute(request, attributeName);
    }

    /**
     * Store the given attribute in ServletContext.
     * 
     * @param request
     *            - represent WebRequest
     * @param attributeName
     *            - the name of attribute
     * @param attributeValue
     *            - the value of attribute to store
     */
    public static void storeContextAttribute(NativeWebRequest request, String attributeName, Object attributeValue)
    {
        ServletContext context = getServletContext(request);
        if (context != null)
            context.setAttribute(attributeName, attributeValue);
    }

    /**
     * Store the given attribute in SessionAttributeStore
     * 
     * @param request
     *            - represent WebRequest
     * @param attributeName
     *            - the name of attribute
     * @param attributeValue
     *            - the value of attribute to store
     */
    public static void storeSessionAttribute(WebRequest request, String attributeName, Object attributeValue)
    {
        sessionAttributeStore.storeAttribute(request, attributeName, attributeValue);
    }

    /**
     * Clean up the storage of attribute in ServletContext
     * 
     * @param request
     *            - represent WebRequest
     * @param attributeName
     *            - the name of attribute to clean up
     */
    public static void cleanupContextAttribute(NativeWebRequest request, String attributeName)
    {
        ServletContext context = getServletContext(request);
        if (context != null)
            context.removeAttribute(attributeName);
    }

    /**
     * Clean up the storage of attribute in SesstionAttributeStore
     * 
     * @param request
     *            - represent WebRequest
     * @param attributeName
     *            - the name of attribute to clean up
     */
    public static void cleanupSessionAttribute(WebRequest request, String attributeName)
    {
        sessionAttributeStore.cleanupAttribute(request, attributeName);
    }

    /**
     * Sets the content type for HTML response.
     * <p>
     * This method is a shortcut to call <code>setContentType</code> with "text/html".
     * </p>
     * 
     * @param request
     */
    public static void setContentTypeForHTML(NativeWebRequest request)
    {
        setContentType(request, "text/html");
    }

    /**
     * Sets the content type of the response being sent to the client. The content type may include the type of
     * character encoding used, for example, <code>text/html; charset=ISO-8859-4</code>.
     * <p>
     * If the passed content type parameter contains the character encoding, either explicitly or implicitly (by
     * specifying a JSP or html content type, for instance), it will be used as the return value of getCharacterEncoding().
     * </p>
     * 
     * @param request
     * @param contentType
     *            - a String specifying the MIME type of the content.This parameter must be an String instance.
     */
    public static void setContentType(NativeWebRequest request, String contentType)
    {
        // The encoding argument is blank, so setResponseHead leaves the current encoding as it is.
        setResponseHead(request, contentType, "");
    }

    public static void setCharacterEncodingForUTF8(NativeWebRequest request)
    {
        setCharacterEncoding(request, "UTF-8");
    }

    public static void setCharacterEncoding(NativeWebRequest request, String characterEncoding)
    {
        // The content type argument is blank, so only the encoding is changed. This lets the two
        // calls in ControllerUtils be made in either order.
        setResponseHead(request, "", characterEncoding);
    }

    public static void setHeader(NativeWebRequest request, String name, String value)
    {
        Object nativeResponse = request.getNativeResponse();
        if (nativeResponse instanceof ServletResponse)
        {
            HttpServletResponse response = (HttpServletResponse) nativeResponse;
            response.setHeader(name, value);
        }
    }

    /**
     * Sets the content type and the character encoding of the response; blank values are skipped.
     */
    public static void setResponseHead(NativeWebRequest request, String contentType, String characterEncoding)
    {
        // Responses that are not servlet responses are ignored without error.
        Object nativeResponse = request.getNativeResponse();
        if (nativeResponse instanceof ServletResponse)
        {
            ServletResponse response = (ServletResponse) nativeResponse;
            // Blank values are skipped, so either value can be set alone. "text/html" carries no
            // charset, so setting it after UTF-8 does not reset the encoding.
            if (StringUtils.isNotBlank(contentType))
                response.setContentType(contentType);
            if (StringUtils.isNotBlank(characterEncoding))
                response.setCharacterEncoding(characterEncoding);
        }
    }

    /**
     * 通过HttpServletRequest返回IP地址
     * 
     * @param request
     *            HttpServletRequest
     * @return String ip地址
     */
    public static String getIpAddress(NativeWebRequest request)
    {
        Object nativeRequest = request.getNativeRequest();
        if (nativeRequest instanceof ServletRequest)
            return getIpAddress((HttpServletRequest) nativeRequest);
        else
            return "";
    }

    /**
     * 通过HttpServletRequest返回IP地址
     * 
     * @param request
     *            HttpServletRequest
     * @return String ip地址
     */
    public static String getIpAddress(HttpServletRequest request)
    {
        // Headers are checked in a fixed order. The first value that is neither blank nor
        // "unknown" is returned exactly as received, and the socket address is used only when all
        // three headers fail.
        String ip = request.getHeader("x-forwarded-for");
        if (StringUtils.isBlank(ip) || "unknown".equalsIgnoreCase(ip))
            ip = request.getHeader("Proxy-Client-IP");
        if (StringUtils.isBlank(ip) || "unknown".equalsIgnoreCase(ip))
            ip = request.getHeader("WL-Proxy-Client-IP");
        if (StringUtils.isBlank(ip) || "unknown".equalsIgnoreCase(ip))
            ip = request.getRemoteAddr();
        return ip;
    }
}
