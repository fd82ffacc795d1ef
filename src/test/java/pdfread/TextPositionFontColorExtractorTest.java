/*
 * Runs TextPositionFontColorExtractor.main on a folder that holds one generated two-page PDF and
 * one text file, then reads the JSON it writes and checks page sizes, how glyphs are grouped into
 * lines, glyph positions, fonts, and each glyph's own fill and stroke colours.
 */
package pdfread;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileReader;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonReader;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TextPositionFontColorExtractorTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	
	/**
	 * Joins text, font, size and both colours so that one assertion covers a whole glyph; fontSize
	 * prints through JsonNumber, which is why the expected strings read 12.0.
	 */
	private static String describe(JsonObject glyph)
	{
		return glyph.getString("text") + " " + glyph.getString("font") + " " + glyph.getJsonNumber("fontSize") + " "
			+ glyph.getString("nonStrokingColor") + " " + glyph.getString("strokingColor");
	}
	
	@Test
	public void writesPagesLinesAndEachGlyphsOwnColour() throws Exception
	{
		File input = folder.newFolder("in");
		try (PDDocument document = new PDDocument())
		{
			PDPage page = new PDPage(PDRectangle.LETTER);
			document.addPage(page);
			try (PDPageContentStream content = new PDPageContentStream(document, page))
			{
				// one text object: the colour changes between two glyph runs of the same line
				content.beginText();
				content.setFont(PDType1Font.HELVETICA, 12);
				content.newLineAtOffset(72, 700);
				// A single gray value of zero gives black fill; the stroke colour is never set for
				// the first line, so it stays #000000.
				content.setNonStrokingColor(0f);
				content.showText("Ab");
				content.setNonStrokingColor(1f, 0f, 0f);
				content.showText("Cd");
				content.setFont(PDType1Font.TIMES_BOLD, 18);
				content.setNonStrokingColor(0f, 0f, 1f);
				content.setStrokingColor(0f, 1f, 0f);
				content.newLineAtOffset(0, -40);
				content.showText("E");
				content.endText();
			}
			document.addPage(new PDPage(PDRectangle.A4));
			document.save(new File(input, "doc.pdf"));
		}
		new File(input, "notes.txt").createNewFile();
		File out = new File(folder.getRoot(), "out");
		
		TextPositionFontColorExtractor.main(new String[]{input.getPath(), out.getPath()});
		
		// Only doc.json appears, so the text file produces no output.
		assertArrayEquals(new String[]{"doc.json"}, out.list());
		JsonArray pages;
		try (JsonReader reader = Json.createReader(new FileReader(new File(out, "doc.json"))))
		{
			pages = reader.readObject().getJsonArray("pages");
		}
		JsonObject first = pages.getJsonObject(0);
		assertEquals(792, first.getInt("height"));
		// LETTER is 612 by 792 points.
		assertEquals(612, first.getInt("width"));
		JsonArray line = first.getJsonArray("lines").getJsonArray(0);
		// "Ab" and "Cd" share one baseline and form one line of four glyphs; index 2 is C, drawn
		// after the fill turned red.
		assertEquals(4, line.size());
		assertEquals("A Helvetica 12.0 #000000 #000000", describe(line.getJsonObject(0)));
		assertEquals("C Helvetica 12.0 #ff0000 #000000", describe(line.getJsonObject(2)));
		assertEquals(72.0, line.getJsonObject(0).getJsonNumber("x").doubleValue(), 0.01);
		// 92 is 792 minus the baseline 700, so y is measured down from the top of the page.
		assertEquals(92.0, line.getJsonObject(0).getJsonNumber("y").doubleValue(), 0.01);
		JsonArray second = first.getJsonArray("lines").getJsonArray(1);
		// The second line sits 40 units lower and carries the new font, blue fill and green
		// stroke.
		assertEquals("E Times-Bold 18.0 #0000ff #00ff00", describe(second.getJsonObject(0)));
		// A4 is about 595.3 by 841.9 points, and the integer page size drops the fractions.
		assertEquals(841, pages.getJsonObject(1).getInt("height"));
		assertEquals(595, pages.getJsonObject(1).getInt("width"));
	}
}
