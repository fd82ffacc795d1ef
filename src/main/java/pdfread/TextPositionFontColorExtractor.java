/*
 * Extracts each glyph of a PDF's text together with the graphics state in force when it was drawn,
 * feeding them into a PDFTextJson that is built and written to one JSON file per input PDF. main
 * strips one page at a time. stripPage opens a JSON page with the media box size, runs
 * PDFTextStripper's writeText, and closes the page. During writeText the overridden hooks bracket
 * each output line with startLine and endLine and add each sorted text position to the open line.
 * After the last page, endJson must run before build.
 */
package pdfread;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.List;

import javax.json.Json;
import javax.json.JsonException;
import javax.json.JsonWriter;

import org.apache.pdfbox.contentstream.operator.color.SetNonStrokingColor;
import org.apache.pdfbox.contentstream.operator.color.SetNonStrokingColorN;
import org.apache.pdfbox.contentstream.operator.color.SetNonStrokingColorSpace;
import org.apache.pdfbox.contentstream.operator.color.SetNonStrokingDeviceCMYKColor;
import org.apache.pdfbox.contentstream.operator.color.SetNonStrokingDeviceGrayColor;
import org.apache.pdfbox.contentstream.operator.color.SetNonStrokingDeviceRGBColor;
import org.apache.pdfbox.contentstream.operator.color.SetStrokingColor;
import org.apache.pdfbox.contentstream.operator.color.SetStrokingColorN;
import org.apache.pdfbox.contentstream.operator.color.SetStrokingColorSpace;
import org.apache.pdfbox.contentstream.operator.color.SetStrokingDeviceCMYKColor;
import org.apache.pdfbox.contentstream.operator.color.SetStrokingDeviceGrayColor;
import org.apache.pdfbox.contentstream.operator.color.SetStrokingDeviceRGBColor;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

/**
 * This class writes the text positions of a PDF file, together with their
 * font and colour attributes, to a JSON file.
 *
 */
public class TextPositionFontColorExtractor extends PDFTextStripper
{
	
	private final PDDocument document;
	
	private PDFTextJson pdfTextJson;
	
	/**
	 * Instantiate a new PDFTextStripper object.
	 *
	 * @param document a valid PDDocument
	 *
	 * @throws IOException If there is an error loading the properties.
	 */
	public TextPositionFontColorExtractor( PDDocument document)
		throws IOException {
		
		this.document = document;
		pdfTextJson = new PDFTextJson();
		
		// Registering the stroking and non-stroking colour-space and colour operators keeps the
		// graphics state's colours current while text is extracted, so the state cloned for each
		// glyph carries its colour.
		addOperator(new SetStrokingColorSpace());
		addOperator(new SetNonStrokingColorSpace());
		addOperator(new SetStrokingDeviceCMYKColor());
		addOperator(new SetNonStrokingDeviceCMYKColor());
		addOperator(new SetNonStrokingDeviceRGBColor());
		addOperator(new SetStrokingDeviceRGBColor());
		addOperator(new SetNonStrokingDeviceGrayColor());
		addOperator(new SetStrokingDeviceGrayColor());
		addOperator(new SetStrokingColor());
		addOperator(new SetStrokingColorN());
		addOperator(new SetNonStrokingColor());
		addOperator(new SetNonStrokingColorN());
	}
	
	public static void main( String[] args ) throws IOException, JsonException
	{
		
		if (args.length < 1)
		{
			usage();
		}
		File argsFile = new File(args[0]);
		
		File[] pdfFiles =
			argsFile.isDirectory() ? argsFile.listFiles() : new File[]{argsFile};
		
		String outputDir = null;
		if (args.length < 2)
		{
			outputDir = null;
		}
		else
		{
			outputDir = args[1];
			File outputDirectory = new File(outputDir);
			outputDirectory.mkdirs();
		}
		
		for(File file : pdfFiles)
		{
			// Same last-dot split as elsewhere; files whose extension is not "pdf", compared
			// case-insensitively, are skipped.
			String[] fileNameTokens = file.getName().split("\\.(?=[^\\.]+$)");
			
			if (fileNameTokens.length < 2 ||
					!"pdf".equalsIgnoreCase(fileNameTokens[1]))
				continue;
			
			System.out.println("Processing file " + file.getName());
			
			String jsonFileName = fileNameTokens[0] + ".json";
			String jsonFileParent = outputDir != null ? outputDir : file.getParent();
			
			try (PDDocument document = PDDocument.load(file))
			{
				TextPositionFontColorExtractor stripper = new TextPositionFontColorExtractor(document);
				// Sorting by position makes writeString calls and line separators follow the
				// glyphs' layout on the page rather than content-stream order.
				stripper.setSortByPosition( true );
				
				for (int page = 0; page < document.getNumberOfPages(); ++page)
				{
					stripper.stripPage(page);
				}
				
				// Closes the JSON structure after the last page; build below relies on this having
				// run.
				stripper.pdfTextJson.endJson();
				
				// The JSON is written while the PDF is still open, named after the PDF's base name
				// in the output directory or the PDF's own folder.
				try (JsonWriter jsonWriter = Json.createWriter(new PrintWriter(new File(jsonFileParent, jsonFileName))))
				{
					jsonWriter.writeObject(stripper.pdfTextJson.build());
				}
			}
		}


	}
	
	/**
	 * This will print out the usage for this program.
	 */
	private static void usage()
	{
		System.err.println("Usage: java " + TextPositionFontColorExtractor.class.getName() +
			" <input-pdf | directory>" );
		System.exit(0);
	}
	
	private void stripPage(int page) throws IOException
	{
		// The stripper's page range is 1-based, so setting both ends to page + 1 limits writeText
		// to the single 0-based page requested.
		setStartPage(page + 1);
		setEndPage(page + 1);
		
		PDPage pdPage = document.getPage(page);
		// Height is passed before width, both truncated to whole units.
		pdfTextJson.startPage((int)pdPage.getMediaBox().getHeight(), (int)pdPage.getMediaBox().getWidth());
		
		// the text itself is collected in pdfTextJson; the writer output is discarded
		Writer dummy = new OutputStreamWriter(new ByteArrayOutputStream());
		writeText(document, dummy);
		
		pdfTextJson.endPage();
	}
	
	@Override
	protected void processTextPosition(TextPosition text)
	{
		// Attaches a copy of the graphics state current when the glyph is drawn; by the time
		// writeString runs, the state may have changed.
		pdfTextJson.setGraphicsState( text, getGraphicsState().clone() );
		super.processTextPosition(text);
	}
	
	@Override
	protected void startPage(PDPage page) throws IOException
	{
		pdfTextJson.startLine();
		super.startPage(page);
	}
	
	@Override
	protected void endPage(PDPage page) throws IOException
	{
		// Closes the line opened by startPage or by the last line separator before the page itself
		// is closed in stripPage.
		pdfTextJson.endLine();
		super.endPage(page);
	}
	
	@Override
	protected void writeLineSeparator() throws IOException
	{
		// Each line break closes the current JSON line and opens the next, so one line is open at
		// a time between startPage and endPage.
		pdfTextJson.endLine();
		pdfTextJson.startLine();
		super.writeLineSeparator();
	}
	
	@Override
	protected void writeString(String string, List<TextPosition> textPositions) throws IOException
	{
		// Positions are added instead of the string being written, so no text reaches the
		// discarded writer; an empty list adds nothing.
		for (TextPosition text : textPositions)
			pdfTextJson.add(text);
	}
	
}
