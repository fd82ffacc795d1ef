package xmlread;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * One annotated area: its one-based page and its bounding box.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Region
{
	private int page;
	
	private BoundingBox boundingBox;
	
	public void setPage(int page)
	{
		this.page = page;
	}
	
	public void setBoundingBox(BoundingBox boundingBox)
	{
		this.boundingBox = boundingBox;
	}
}
