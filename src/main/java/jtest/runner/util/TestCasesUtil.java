package jtest.runner.util;

import java.util.ArrayList;

public class TestCasesUtil 
{
  final public static String PARASOFT_PREFIX = "com.parasoft.xtest.",
                             RUNNERS[] = {"com.parasoft.xtest.runner.api.java.RemoteTestRunner",
                                          "com.parasoft.xtest.runner.eclipse.ui.java.RemotePluginTestRunner"},
                             FILTERS[] = {"com.parasoft.xtest.ast.util.java.",
                                          "com.parasoft.xtest.runner.api.java.",
                                          "com.parasoft.xtest.runner.eclipse.ui.java.",
                                          "com.parasoft.xtest.util.java.", 
                                          "com.parasoft.xtest.util.reflect.", 
                                          "java.lang.reflect.", 
                                          "junit.framework.",
                                          "org.junit.",
                                          "jtest.",
                                          "sun.reflect.",
                                          "org.apache.cactus.",
                                          "org.apache.catalina.",
                                          "org.apache.coyote.",
                                          "org.apache.tomcat.",
                                          "javax.servlet.http.",
                                          "org.eclipse.jdt."};
  
  /**
   * Generates test id from test class and test names. 
   * @return String in following format - protocol://classname.test
   */
  public static String generateTestId(String sClassName, String sTestName)
  {
    if(sClassName == null || sTestName == null)
      return null;
    
    if(sTestName.indexOf('[') >= 0) // cut parameters
    {
      int bracket = sTestName.indexOf('[');
      sTestName = sTestName.substring( 0, bracket );
    }
    
    return escapeComma(new StringBuffer("junit://")
      .append(sClassName)
      .append('.')
      .append(sTestName)
      .toString());
  }
  
  /**
   * Escapes every ',' character as '\,' and every '\' character as '\\'.
   */
  public static String escapeComma( String s )
  {
    if ( (s.indexOf(',')< 0) && (s.indexOf('\\') < 0))
    {
      // The same instance is returned when nothing needs escaping.
      return s;
    }
    final int len = s.length();

    StringBuffer sb = new StringBuffer(len+10);
    for( int i = 0; i < len; i++ ) {
      final char c = s.charAt( i );
      // Backslashes are doubled so that an escaped comma stays distinct from a literal backslash:
      // "a,b\c" becomes "a\,b\\c".
      if( c == ',' ) {
        sb.append( '\\' );
        sb.append( ',' );
      }
      else {
        if( c == '\\' ) {
          sb.append( '\\' );
          sb.append( '\\' );
        }
        else {
          sb.append( c );
        }
      }
    }

    return sb.toString();
  }
  
  /**
   * Decides what filters should be use, depending on tested class
   * @param sTestedClassName
   * @return FILTERS if test class name not been set or there is not package in tested class name
   */
  public static String[] calculateFiltersToUse(String sTestedClassName)
  {
    // This returns the shared FILTERS array itself, so callers must not modify the result.
    if(sTestedClassName == null)
      return FILTERS;
    
    final int index = sTestedClassName.lastIndexOf('.');
    if(index == -1)  // there is no package in tested class
      return FILTERS;  
    
    final ArrayList list = new ArrayList();
    final int num_filters = FILTERS.length;
    
    // For a tested class under the Parasoft prefix, every Parasoft filter is dropped, not only
    // those that prefix the class name.
    final boolean testingParasoft = sTestedClassName.startsWith(PARASOFT_PREFIX);
    for(int i = 0; i < num_filters; ++i)
    {
      //exclude filters which are a prefix of the tested class name
      if(testingParasoft && FILTERS[i].startsWith(PARASOFT_PREFIX))
        continue;
      // A tested class "org.junit.Foo" drops the "org.junit." filter, so the tested class itself
      // is never matched by a filter.
      if(sTestedClassName.startsWith(FILTERS[i]))
        continue;
      
      list.add(FILTERS[i]);
    }
    return (String[])list.toArray(new String[list.size()]);
  }
}
