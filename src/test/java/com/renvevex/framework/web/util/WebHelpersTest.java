/*
 * Tests the web helpers against Spring's mock servlet request and response: controller output,
 * stream and writer output in IOUtils, context and session attributes, header setters and client
 * address lookup. JUnit builds a new instance for each test, so every test starts with its own
 * empty request and response pair.
 */
package com.renvevex.framework.web.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.renvevex.framework.util.IOUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.file.Files;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.web.context.request.ServletWebRequest;

public class WebHelpersTest {

    private final MockHttpServletRequest request = new MockHttpServletRequest();
    private final MockHttpServletResponse response = new MockHttpServletResponse();
    /**
     * Wraps the same request and response fields, so what a helper writes through webRequest can
     * be checked directly on response.
     */
    private final ServletWebRequest webRequest = new ServletWebRequest(request, response);

    @Test
    public void controllerOutputWritesTheBodyAsUtf8Html() throws Exception {
        ControllerUtils.outputByStream(webRequest, response.getOutputStream(), "价格 12.5");
        assertEquals("text/html", response.getContentType());
        assertEquals("UTF-8", response.getCharacterEncoding());
        assertEquals("价格 12.5", response.getContentAsString());

        // A fresh response keeps the first body out of the second check; the boolean true is
        // written as the text "true".
        MockHttpServletResponse second = new MockHttpServletResponse();
        ControllerUtils.outputByWriter(new ServletWebRequest(request, second), second.getWriter(), true);
        assertEquals("true", second.getContentAsString());
        assertEquals("UTF-8", second.getCharacterEncoding());
    }

    @Test
    public void streamStaysOpenUnlessAskedToClose() throws Exception {
        File file = File.createTempFile("stream", ".txt");
        file.deleteOnExit();
        OutputStream stream = Files.newOutputStream(file.toPath());
        // Passing false leaves the stream open, so writing 'c' works; the two-argument overload on
        // the next call closes it, which is why the later write must throw IOException.
        IOUtils.outputByStream(stream, "ab".getBytes(), false);
        stream.write('c');
        IOUtils.outputByStream(stream, "d".getBytes());
        assertEquals("abcd", new String(Files.readAllBytes(file.toPath())));
        try {
            stream.write('e');
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void writerStaysOpenUnlessAskedToClose() throws Exception {
        StringWriter text = new StringWriter();
        // StringWriter ignores close, so the BufferedWriter wrapper is what lets the test detect
        // that the writer was closed.
        Writer writer = new BufferedWriter(text);
        IOUtils.outputByWriter(writer, "a", false);
        // The int 1 and boolean false are written as text, giving "a1false" together with "a".
        IOUtils.outputByWriter(writer, 1, false);
        IOUtils.outputByWriter(writer, false, false);
        // Blank text writes nothing and still closes.
        IOUtils.outputByWriter(writer, " ");
        assertEquals("a1false", text.toString());
        try {
            writer.write('x');
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void contextAndSessionAttributesStoreRetrieveAndCleanUp() {
        WebRequestUtils.storeContextAttribute(webRequest, "site", "main");
        WebRequestUtils.storeSessionAttribute(webRequest, "user", "ann");
        // The stored value is checked on the servlet context itself, not only through the helper.
        assertEquals("main", request.getServletContext().getAttribute("site"));
        assertEquals("main", WebRequestUtils.retrieveContextAttribute(webRequest, "site"));
        assertEquals("ann", WebRequestUtils.retrieveSessionAttribute(webRequest, "user"));
        WebRequestUtils.cleanupContextAttribute(webRequest, "site");
        WebRequestUtils.cleanupSessionAttribute(webRequest, "user");
        assertNull(WebRequestUtils.retrieveContextAttribute(webRequest, "site"));
        // The session is read directly to show the attribute was removed there, not just hidden by
        // the helper.
        assertNull(request.getSession().getAttribute("user"));
    }

    @Test
    public void headersAndContentType() {
        WebRequestUtils.setHeader(webRequest, "Cache-Control", "no-cache");
        WebRequestUtils.setContentType(webRequest, "application/json");
        // The content type is still expected without a charset suffix even though the encoding is
        // set after it.
        WebRequestUtils.setCharacterEncoding(webRequest, "GBK");
        assertEquals("no-cache", response.getHeader("Cache-Control"));
        assertEquals("GBK", response.getCharacterEncoding());
        assertEquals("application/json", response.getContentType());
    }

    @Test
    public void clientAddressComesFromTheFirstUsableHeader() {
        request.setRemoteAddr("remote");
        assertEquals("remote", WebRequestUtils.getIpAddress(webRequest));
        // The WL-Proxy-Client-IP header outranks the remote address.
        request.addHeader("WL-Proxy-Client-IP", "weblogic");
        assertEquals("weblogic", WebRequestUtils.getIpAddress(webRequest));
        // Proxy-Client-IP outranks WL-Proxy-Client-IP.
        request.addHeader("Proxy-Client-IP", "proxy");
        assertEquals("proxy", WebRequestUtils.getIpAddress(webRequest));
        // The value "unknown" counts as unusable, so the lookup falls through to Proxy-Client-IP.
        request.addHeader("x-forwarded-for", "unknown");
        assertEquals("proxy", WebRequestUtils.getIpAddress(webRequest));
        // A new request shows that a usable x-forwarded-for header wins over Proxy-Client-IP; it
        // is passed as a plain servlet request, not wrapped.
        MockHttpServletRequest forwarded = new MockHttpServletRequest();
        forwarded.addHeader("x-forwarded-for", "client");
        forwarded.addHeader("Proxy-Client-IP", "proxy");
        assertEquals("client", WebRequestUtils.getIpAddress(forwarded));
    }
}
