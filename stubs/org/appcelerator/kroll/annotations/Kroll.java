/* Stand-in for the Titanium SDK's binding annotations; the stand-in runtime reads none of them. */
package org.appcelerator.kroll.annotations;

public @interface Kroll
{
	@interface module { String name() default ""; String id() default ""; }
	@interface topLevel { }
	@interface onAppCreate { }
	@interface method { }
	@interface getProperty { }
	@interface setProperty { }
	@interface proxy { Class<?> creatableInModule() default Object.class; }
}
