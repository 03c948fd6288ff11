/*
 * Checks that ServletContextAdapter keeps attributes, init parameters, MIME types, version, server
 * info, context name and registered contexts. A request dispatcher from it turns a forward into a
 * redirect on the response. getNamedDispatcher records the name it was asked for.
 */
package jtest;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import junit.framework.TestCase;

public class ServletContextAdapterTest extends TestCase {

    public void testAttributesAndSettings() {
        // "b" has no value: it is left out instead of failing the constructor
        ServletContextAdapter context = new ServletContextAdapter(new String[]{"a", "b"}, new Object[]{"x"});
        assertEquals("x", context.getAttribute("a"));
        assertNull(context.getAttribute("b"));
        context.setAttribute("c", "y");
        // Setting a to null removes it, as the empty name enumeration afterwards shows; c is
        // removed explicitly, and b was never stored.
        context.setAttribute("a", null);
        context.removeAttribute("c");
        assertFalse(context.getAttributeNames().hasMoreElements());

        context.addInitParameter("p", "v");
        context.setMimeType("a.txt", "text/plain");
        context.setMajorVersion(3);
        context.setServerInfo("server");
        context.setServletContextName("name");
        ServletContextAdapter other = new ServletContextAdapter();
        context.setContext("/other", other);
        assertEquals("v", context.getInitParameter("p"));
        assertEquals("text/plain", context.getMimeType("a.txt"));
        // A file name with no mapped type gives null.
        assertNull(context.getMimeType("b.txt"));
        assertEquals(3, context.getMajorVersion());
        // The minor version is expected to report the value just set as the major version.
        assertEquals(3, context.getMinorVersion());
        assertEquals("server", context.getServerInfo());
        assertEquals("name", context.getServletContextName());
        assertSame(other, context.getContext("/other"));
    }

    public void testForwardRedirects() throws Exception {
        final List redirects = new ArrayList();
        // A dynamic proxy implements the response, logging each call's method name and first
        // argument and returning null, so the test sees which response method the dispatcher used.
        HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{HttpServletResponse.class},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        redirects.add(method.getName() + " " + args[0]);
                        return null;
                    }
                });
        ServletContextAdapter context = new ServletContextAdapter();
        // Forward gets a null request; the only expected effect is sendRedirect with the path /x.
        context.getRequestDispatcher("/x").forward(null, response);
        assertEquals("[sendRedirect /x]", redirects.toString());
        // The returned dispatcher is ignored; only the remembered name is checked.
        context.getNamedDispatcher("named");
        assertEquals("named", context.getRequestDispatcherName());
    }
}
