/*
 * Tests ReadAnnotation.main end to end: each test builds PDFs with PDFBox in a temporary folder,
 * runs main on a single file or on a folder, and then checks either the XML it writes, through
 * XPath, or the folder's listing.
 */
package pdfread;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationSquareCircle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationText;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReadAnnotationTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	
	/**
	 * Returns the same annotation so that it can be built and added to a page's list in one
	 * expression.
	 */
	private static PDAnnotation annotation(PDAnnotation annotation, PDRectangle rect)
	{
		annotation.setRectangle(rect);
		return annotation;
	}
	
	@Test
	public void writesOneRegionForEachSquareAnnotation() throws Exception
	{
		File pdf = folder.newFile("doc.pdf");
		try (PDDocument document = new PDDocument())
		{
			PDPage first = new PDPage();
			first.getAnnotations().add(annotation(new PDAnnotationSquareCircle(PDAnnotationSquareCircle.SUB_TYPE_SQUARE),
				new PDRectangle(72.9f, 100.2f, 100, 50)));
			first.getAnnotations().add(annotation(new PDAnnotationText(), new PDRectangle(1, 1, 5, 5)));
			document.addPage(first);
			document.addPage(new PDPage());
			PDPage third = new PDPage();
			third.getAnnotations().add(annotation(new PDAnnotationSquareCircle(PDAnnotationSquareCircle.SUB_TYPE_SQUARE),
				new PDRectangle(5, 6, 7, 8)));
			document.addPage(third);
			document.save(pdf);
		}
		// The test does not create this folder; main is expected to write doc.xml inside it.
		File out = new File(folder.getRoot(), "out");
		
		ReadAnnotation.main(new String[]{pdf.getPath(), out.getPath()});
		
		org.w3c.dom.Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(out, "doc.xml"));
		XPath xpath = XPathFactory.newInstance().newXPath();
		assertEquals("doc.pdf", xpath.evaluate("/document/filename", xml));
		// Only the two square annotations count: the text annotation on page one and the empty
		// second page add no region.
		assertEquals("2", xpath.evaluate("count(/document/region)", xml));
		// The rectangle starts at (72.9, 100.2) and is 100 wide and 50 high, so its upper right
		// corner is (172.9, 150.2); the expected page is one-based and each coordinate drops its
		// fraction, giving 72 100 172 150.
		assertEquals("1 72 100 172 150", xpath.evaluate("normalize-space(/document/region[1])", xml));
		// The third page's square at (5, 6), sized 7 by 8, reaches (12, 14).
		assertEquals("3 5 6 12 14", xpath.evaluate("normalize-space(/document/region[2])", xml));
	}
	
	@Test
	public void folderInputWritesBesideEachPdfAndSkipsOtherFiles() throws Exception
	{
		try (PDDocument document = new PDDocument())
		{
			document.addPage(new PDPage());
			document.save(folder.newFile("a.b.pdf"));
		}
		folder.newFile("notes.txt");
		
		// With only a folder argument, each XML file is written next to its PDF.
		ReadAnnotation.main(new String[]{folder.getRoot().getPath()});
		
		String[] names = folder.getRoot().list();
		Arrays.sort(names);
		// The name a.b.pdf becomes a.b.xml, so only the last extension is replaced, and notes.txt
		// gains no output.
		assertArrayEquals(new String[]{"a.b.pdf", "a.b.xml", "notes.txt"}, names);
	}
}
