package jtest;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

/**
 * This class represents a servlet context, which the servlet
 * uses to obtain information about its environment.
 *
 * @see Servlet
 */

public class ServletContextAdapter implements ServletContext {

  /**
   * Context table.
   */
  private Map _contextTable;
  /**
   * Major version.
   */
  private int _majorVersion;
  /**
   * MIME Types.
   */
  private Map _mimeType;
  /**
   * Minor version.
   */
  private int _minorVersion;
  /**
   * The dispatcher.
   */
  private RequestDispatcher _dispatcher;
  /**
   * The name of the dispatcher.
   */
  private String _dispatcherName;
  /**
   * Server Info.
   */
  private String _serverInfo;
  /**
   * Servlet Context Name.
   */
  private String _servletContextName;

  /**
   * Table of attributes.
   */
  private Hashtable _attributes;
  /**
   * Table of init parameters.
   */
  private Hashtable _parameters;

  /**
   * A context with no attributes, reporting Servlet API version 2.3.
   */
  public ServletContextAdapter() {
    this(null,null);
  }

  /**
   * ServletContextAdapter implements the javax.servlet.ServletContext interface.
   *
   * @param attribute_name String[] - Array of names to map to attribute_value.
   * @param attribute_value Object[] - Array of objects to map to names.
   */
  public ServletContextAdapter(String[] attribute_name, Object[] attribute_value) {
    _attributes = new Hashtable();
    _parameters = new Hashtable();
    _mimeType = new Hashtable();
    _contextTable = new Hashtable();
    // The reported version defaults to 2.3; tests can change it through setMajorVersion and
    // setMinorVersion.
    _majorVersion = 2;
    _minorVersion = 3;
    _serverInfo = null;
    _servletContextName = null;

    // set the attributes if they're passed in
    for (int i=0; (attribute_name!=null && i<attribute_name.length); i++) {
      // Null names are skipped because Hashtable rejects null keys.
      if (attribute_name[i]!=null) {
        if (attribute_value!=null && i<attribute_value.length) {
          setAttribute(attribute_name[i],attribute_value[i]);
        } else {
          setAttribute(attribute_name[i],null);
        }
      }
    }
  }

  /**
   * Returns the servlet container attribute with the given name, or null if there is no attribute by that name.
   * An attribute allows a servlet container to give the servlet additional information not already provided
   * by this interface. See your server documentation for information about its attributes. A list of supported
   * attributes can be retrieved using getAttributeNames.
   * @param name - a String specifying the name of the attribute
   * @return an Object containing the value of the attribute, or null if the attribute does not exist
   */
  public Object getAttribute(String name) {
    return _attributes.get(name);
  }

  /**
   * Returns an Enumeration containing the attribute names available within this servlet context. Use the
   * getAttribute(java.lang.String) method with an attribute name to get the value of an attribute.
   * @return an enumeration of attribute names
   */
  public Enumeration getAttributeNames() {
    return _attributes.keys();
  }

  /**
   * Returns a ServletContext object that corresponds to a specified URL on the server. This method allows
   * servlets to gain access to the context for various parts of the server, and as needed obtain
   * RequestDispatcher objects from the context. The given path must be absolute (beginning with a "/"),
   * and is interpreted based on our virtual host's document root.
   *
   * @param uripath String - a String specifying the context path of another web application in the container.
   * @return ServletContext - the ServletContext object that corresponds to the named URL, or null if either none exists
   * or the container wishes to restrict this access.
   */
  public ServletContext getContext(String uripath) {
    return (ServletContext)_contextTable.get(uripath);
  }

  /**
   * Returns the context path for this webapp. The "root" webapp has this set to the empty
   * string. This implementation always returns the empty String, "".
   * @return String - the application context path for this servlet context
   */
  public String getContextPath() {
      // Always the root context path.
      return "";
  }

  public void setContext(String uripath, ServletContext context) {
    _contextTable.put(uripath,context);
  }

  public String getInitParameter(String name) {
    return (String)_parameters.get(name);
  }

  public Enumeration getInitParameterNames() {
    return _parameters.keys();
  }

  public int getMajorVersion() {
    return _majorVersion;
  }

  public void setMajorVersion(int version) {
      _majorVersion = version;
  }

  /**
   * Lookup is an exact match on the string given to setMimeType, with no extension parsing.
   * Registering "a.txt" does not answer "b.txt".
   */
  public String getMimeType(String file) {
    return (String)_mimeType.get(file);
  }

  public void setMimeType(String file, String type) {
    _mimeType.put(file,type);
  }

  public int getMinorVersion() {
    return _minorVersion;
  }

  public void setMinorVersion(int version) {
    _minorVersion = version;
  }

  /**
   * Records the name for getRequestDispatcherName and returns a new dispatcher on each call whose
   * forward and include do nothing.
   */
  public RequestDispatcher getNamedDispatcher(String name) {
    _dispatcherName = name;
    return new RequestDispatcher() {
      public void forward(ServletRequest request, ServletResponse response) {
        // nyi
      }

      public void include(ServletRequest request, ServletResponse response) {
        // nyi
      }
    };
  }

  public String getRealPath(String path) {
    // nyi
    return "";
  }

  /**
   * A single dispatcher is created on first use and reused. Its forward reads _dispatcherName when
   * called, so it redirects to the path from the latest getRequestDispatcher or getNamedDispatcher
   * call, not the one it was obtained with.
   */
  public RequestDispatcher getRequestDispatcher(String path) {
    _dispatcherName = path;

    if (_dispatcher==null) {
      _dispatcher = new RequestDispatcher() {
        public void forward(ServletRequest request, ServletResponse response) throws IOException{
          if (response instanceof HttpServletResponse) {
            HttpServletResponse http_response = (HttpServletResponse)response;
            // A forward is turned into a redirect to the recorded path, so the target shows up on
            // the response.
            http_response.sendRedirect(_dispatcherName);
          } else {
            System.out.println("NYI: response: "+response.getClass().getName());
          }
        }

        public void include(ServletRequest request, ServletResponse response) {
          // nyi
        }
      };
    }
    return _dispatcher;
  }

  /**
   * The last path or name passed to either dispatcher getter, or null if neither was called.
   */
  public String getRequestDispatcherName() {
    return _dispatcherName;
  }

  public URL getResource(String path) {
    // nyi
    return null;
  }

  public InputStream getResourceAsStream(String path) {
    // nyi
    return null;
  }

  public Set getResourcePaths(String path) {
    // nyi
    return null;
  }

  public String getServerInfo() {
    return _serverInfo;
  }

  public void setServerInfo(String info) {
    _serverInfo = info;
  }


  public Servlet getServlet(String name) {
    // nyi
    return null;
  }

  public String getServletContextName() {
    return _servletContextName;
  }

    public void setServletContextName(String name) {
        _servletContextName = name;
    }

  public Enumeration getServletNames() {
    // nyi
    return null;
  }

  public Enumeration getServlets() {
    // nyi
    return null;
  }

  public void log(Exception e, String msg) {
    // nyi
  }

  public void log(String msg) {
      // nyi
  }

  public void log(String message, Throwable throwable) {
      // nyi
  }

  public void removeAttribute(String name) {
    _attributes.remove(name);
  }

  /**
   * A null object removes the attribute, as ServletContext's contract says.
   */
  public void setAttribute(String name, Object object) {
    if (object == null) {
      removeAttribute(name);
      return;
    }
    _attributes.put(name, object);
  }

  /**
   * Init parameters are set only through this method; nothing else fills the table.
   */
  public void addInitParameter(String param, String value) {
      _parameters.put(param,value);
  }
}
