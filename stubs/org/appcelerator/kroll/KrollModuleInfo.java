/* Stand-in for the Titanium SDK's record of a module's metadata. */
package org.appcelerator.kroll;

/**
 * Only the id gets a getter here, unlike the SDK's class.
 */
public class KrollModuleInfo
{
	private final String name, id, guid, version, description, author, license, copyright;

	public KrollModuleInfo(String name, String id, String guid, String version, String description,
		String author, String license, String copyright)
	{
		this.name = name;
		this.id = id;
		this.guid = guid;
		this.version = version;
		this.description = description;
		this.author = author;
		this.license = license;
		this.copyright = copyright;
	}

	public String getId()
	{
		return id;
	}

	@Override
	public String toString()
	{
		return String.join(" | ", name, id, guid, version, description, author, license, copyright);
	}
}
