/*
 * Holds one PDF's file name and its regions; callers add regions to the list getRegions returns,
 * which is the field itself, and JAXB writes each entry as a region element.
 */
package xmlread;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * The regions found in one PDF file, marshalled by ReadAnnotation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Document
{
	private String filename;
	
	@XmlElement(name = "region")
	private final List<Region> regions = new ArrayList<>();
	
	public void setFilename(String filename)
	{
		this.filename = filename;
	}
	
	public List<Region> getRegions()
	{
		return regions;
	}
}
