/*
 * Scans PDF files for square annotations and records each one's page and rectangle in an
 * xmlread.Document, which is then marshalled to an XML file in the PDF's folder or a given output
 * directory. main loads each PDF and creates one ReadAnnotation that shares that file's
 * xmlread.Document. It then calls getHighlightedText for every page in order, so regions are
 * appended page by page. The XML is written only after the PDF has been closed.
 */
package pdfread;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.namespace.QName;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageTree;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;

import xmlread.Region;

public class ReadAnnotation
{
	private final PDDocument document;
	private final xmlread.Document xmlDocument;
	public ReadAnnotation(PDDocument document, xmlread.Document xmlDocument)
	{
		this.document = document;
		this.xmlDocument = xmlDocument;
	}
	
	public static void main(String[] args) throws IOException, JAXBException
	{
		
		// usage() exits the process, so args[0] below is only reached when at least one argument
		// was given.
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
			// The regex splits only at the last dot followed by at least one non-dot character, so
			// "notes.v2.pdf" gives ["notes.v2", "pdf"], while "README" or "name." give a single
			// token and are skipped below.
			String[] fileNameTokens = file.getName().split("\\.(?=[^\\.]+$)");
			
			if (fileNameTokens.length < 2 ||
					!"pdf".equalsIgnoreCase(fileNameTokens[1]))
				continue;
			
			System.out.println("Processing file " + file.getName());
			
			String xmlFileName = fileNameTokens[0] + ".xml";
			String xmlFileParent = outputDir != null ? outputDir : file.getParent();
			
			xmlread.Document xmlDocument = new xmlread.Document();
			xmlDocument.setFilename(file.getName());
			
			try (PDDocument document = PDDocument.load(file))
			{
				ReadAnnotation extractor = new ReadAnnotation(document, xmlDocument);
				for (int page = 0; page < document.getNumberOfPages(); ++page)
				{
					extractor.getHighlightedText(page);
				}
			}
			
			//write results to xml file corresponding to pdf file
			JAXBContext jaxbContext = JAXBContext.newInstance(xmlread.Document.class);

			Marshaller marshaller = jaxbContext.createMarshaller();

			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);

			// Wrapping the document in a JAXBElement supplies the root element name "document" at
			// marshal time.
			JAXBElement<xmlread.Document> jaxbElement = new JAXBElement<>(new QName(null, "document"), xmlread.Document.class, xmlDocument);

			marshaller.marshal(jaxbElement, new File(xmlFileParent, xmlFileName));
		}
	}
	
	private static void usage()
	{
		System.err.println("Usage: java " + ReadAnnotation.class.getName() +
			" <input-pdf | directory> [output_directory]");
		System.exit(0);
	}
	/**
	 * Appends one Region per annotation whose subtype is "Square" on the given 0-based page,
	 * storing the page number 1-based; annotations of other subtypes are only printed.
	 */
	public void getHighlightedText(int pageNumber) throws IOException
	{
		PDPageTree allPages = document.getDocumentCatalog().getPages();
		PDPage page = allPages.get(pageNumber);
		List<PDAnnotation> annotations = page.getAnnotations();
		for (PDAnnotation annotation : annotations) {
			System.out.println(annotation.getSubtype());
			if (annotation.getSubtype().equals("Square")) {
				PDRectangle rect = annotation.getRectangle();
				xmlread.BoundingBox boundingBox = new xmlread.BoundingBox();
				// The int casts truncate toward zero, so a lower-left x of 72.9 is stored as 72.
				boundingBox.setX1((int)rect.getLowerLeftX());
				boundingBox.setY1((int)rect.getLowerLeftY());
				boundingBox.setX2((int)rect.getUpperRightX());
				boundingBox.setY2((int)rect.getUpperRightY());
				Region region = new Region();
				region.setPage(pageNumber + 1);
				region.setBoundingBox(boundingBox);
				xmlDocument.getRegions().add(region);
				System.out.println(rect.toString());
			}
		}
	}
	
}
