package xmlread;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A rectangle in PDF user space: (x1, y1) is the lower left corner, (x2, y2) the upper right.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class BoundingBox
{
	private int x1;
	private int y1;
	private int x2;
	private int y2;
	
	public void setX1(int x1)
	{
		this.x1 = x1;
	}
	
	public void setY1(int y1)
	{
		this.y1 = y1;
	}
	
	public void setX2(int x2)
	{
		this.x2 = x2;
	}
	
	public void setY2(int y2)
	{
		this.y2 = y2;
	}
}
