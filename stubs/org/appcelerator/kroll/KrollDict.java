/* Stand-in for the Titanium SDK's dictionary passed between Java and JavaScript. */
package org.appcelerator.kroll;

import java.util.HashMap;

public class KrollDict extends HashMap<String, Object>
{
}
