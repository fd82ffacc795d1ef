package pdfread;

import java.io.IOException;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

import org.apache.pdfbox.pdmodel.graphics.state.PDGraphicsState;
import org.apache.pdfbox.text.TextPosition;

/**
 * Collects the pages of a PDF, their lines and each glyph's text, position, font and colours
 * into one JSON object: {"pages": [{"height", "width", "lines": [[glyph, ...], ...]}, ...]}.
 */
public class PDFTextJson
{
	private final JsonObjectBuilder root = Json.createObjectBuilder();
	private final JsonArrayBuilder pages = Json.createArrayBuilder();
	private JsonObjectBuilder page;
	private JsonArrayBuilder lines;
	private JsonArrayBuilder line;
	
	// The graphics state of each glyph as it was when the glyph was drawn, looked up by identity
	// because TextPosition equality compares content.
	private final Map<TextPosition, PDGraphicsState> graphicsStates = new IdentityHashMap<>();
	
	public void startPage(int height, int width)
	{
		page = Json.createObjectBuilder().add("height", height).add("width", width);
		lines = Json.createArrayBuilder();
	}
	
	public void endPage()
	{
		pages.add(page.add("lines", lines));
	}
	
	public void startLine()
	{
		line = Json.createArrayBuilder();
	}
	
	public void endLine()
	{
		lines.add(line);
	}
	
	public void setGraphicsState(TextPosition text, PDGraphicsState graphicsState)
	{
		graphicsStates.put(text, graphicsState);
	}
	
	public void add(TextPosition text) throws IOException
	{
		PDGraphicsState graphicsState = graphicsStates.remove(text);
		line.add(Json.createObjectBuilder()
			.add("text", text.getUnicode())
			.add("x", text.getX())
			.add("y", text.getY())
			.add("width", text.getWidth())
			.add("height", text.getHeight())
			.add("font", text.getFont().getName())
			.add("fontSize", text.getFontSizeInPt())
			.add("nonStrokingColor", String.format("#%06x", graphicsState.getNonStrokingColor().toRGB()))
			.add("strokingColor", String.format("#%06x", graphicsState.getStrokingColor().toRGB())));
	}
	
	public void endJson()
	{
		root.add("pages", pages);
	}
	
	public JsonObject build()
	{
		return root.build();
	}
}
