/*
 * Static helpers that let controllers build the model map for a view and write a text or boolean
 * reply straight to the response. Each output method first sets UTF-8 encoding and a text/html
 * content type on the native servlet response through WebRequestUtils, then hands the writer or
 * stream to IOUtils. The headers are set before writing because the servlet API ignores them once
 * output has begun.
 */
package com.renvevex.framework.web.util;

import com.renvevex.framework.model.BaseEntity;
import com.renvevex.framework.util.IOUtils;
import com.renvevex.framework.util.LogUtils;
import com.renvevex.framework.web.parameter.BaseParameter;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.context.request.NativeWebRequest;

public class ControllerUtils
{
    private static final Log logger = LogFactory.getLog(ControllerUtils.class);

    /**
     * Both settings apply only when the native response is a ServletResponse; otherwise the output
     * goes out without them.
     */
    private static final void defineDefaultCharacterEncodingAndContentType(NativeWebRequest request)
    {
        WebRequestUtils.setCharacterEncodingForUTF8(request);
        WebRequestUtils.setContentTypeForHTML(request);
    }

    public static final Map<String, Object> buildViewModel()
    {
        return new HashMap<String, Object>();
    }

    /**
     * 根据参数构建视图模型
     * 
     * @param parameter
     * @return
     */
    public static final Map<String, Object> buildViewModel(BaseParameter<? extends BaseEntity> parameter)
    {
        Map<String, Object> viewModel = buildViewModel();
        // The parameter is stored under the key command, so the view reads the form object by that
        // name.
        viewModel.put("command", parameter);
        return viewModel;
    }

    public static final void outputByWriter(NativeWebRequest request, Writer writer, boolean outputMessage)
    {
        defineDefaultCharacterEncodingAndContentType(request);
        IOUtils.outputByWriter(writer, outputMessage);
    }

    public static final void outputByWriter(NativeWebRequest request, Writer writer, String outputMessage)
    {
        defineDefaultCharacterEncodingAndContentType(request);
        IOUtils.outputByWriter(writer, outputMessage);
    }

    public static final void outputByStream(NativeWebRequest request, OutputStream stream, String outputMessage)
    {
        defineDefaultCharacterEncodingAndContentType(request);
        try
        {
            // Encodes with the same UTF-8 the response just declared; every JVM must support
            // UTF-8, so the catch branch is not expected to run.
            IOUtils.outputByStream(stream, outputMessage.getBytes("UTF-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            LogUtils.debugException(logger, e);
        }
    }
}
