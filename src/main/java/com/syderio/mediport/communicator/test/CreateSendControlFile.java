/*
 * Builds a send-control XML file from a fixed test folder. It lists the files with extension xml
 * found there and writes one Document element per file, holding the file's name and its size in
 * bytes, between a fixed DocumentsToSend header and footer. All the work happens in the
 * constructor, which main simply invokes. Any exception is printed, and the output file keeps
 * whatever had been written up to that point.
 */
package com.syderio.mediport.communicator.test;

import com.syderio.mediport.communicator.utility.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import org.apache.log4j.Logger;

public class CreateSendControlFile {

 	
	private static final String INPUTDIR = "data/testdata/mpgtest";
	private static final String SENDCONTROLFILE = "data/testdata/mpgtest/SendControl10.xml_NEW";
	private static final String SENDFILE_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?><DocumentsToSend xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"SendControl10.xsd\">";
	/**
	 * PART1, the escaped file name, PART2, the decimal size and PART3 join into one self-closing
	 * element. For a 1234-byte file named a&b.xml the line reads ...FileName="a&amp;b.xml" ...
	 * DocSize="1234" PrintLanguage="D"/>.
	 */
	private static final String SENDFILE_PART1 = "<Document SenderDocId=\"Ihre einmalige Rechnungsnummer\" FileName=\"";
	private static final String SENDFILE_PART2 = "\" DocAttr=\"Tiers_Payant\" DocPrinted=\"true\" DistType=\"0\" Subject=\"Betrifftvermerk\" DocSize=\"";
	private static final String SENDFILE_PART3 = "\" PrintLanguage=\"D\"/>";
	private static final String SENDFILE_FOOTER = "</DocumentsToSend>";

	
	private static String NEWLINE = null;

	private Logger mLog = Logger.getLogger(StartGateway.class);
	private PrintStream mOut = System.out;

	public CreateSendControlFile() {
		try {
			// Logger einmalig deklarieren
			Logger mLog = Logger.getLogger(StartGateway.class);
			mLog.info("****************************************");
			mLog.info("*** Start "+" CreateSendControlFile "+"    ***");
			mLog.info("****************************************");
			
			mLog.info("Parsing Dir["+INPUTDIR+"]");
			
			// Taken from the platform, so entries are separated by CRLF on Windows and by LF
			// elsewhere.
			NEWLINE = System.getProperty("line.separator");
			String[] lExtensions = {"xml"};
			String[] lFilesInDir = FileUtils.getFilesFromExtension(INPUTDIR, lExtensions);
			 
			File lFile = new File(INPUTDIR);
			if(lFile.isDirectory())
			{}
			
			FileOutputStream lOut = null;
			File lTempFile =  new File(SENDCONTROLFILE);
			lOut = new FileOutputStream(lTempFile);
			
			lOut.write(SENDFILE_HEADER.getBytes());
			lOut.write(NEWLINE.getBytes());
			
			for(int i=0;i<lFilesInDir.length;i++)
			{
				File lInFile = new File(lFilesInDir[i]);
				// The length is cast to int, so a file larger than Integer.MAX_VALUE bytes would
				// be written with a wrapped, negative size.
				int lFileSize = (int)lInFile.length();
				
				lOut.write(SENDFILE_PART1.getBytes());
				// The ampersand is escaped first, because otherwise the & inside the &lt; or
				// &quot; produced by the later replacements would be escaped a second time.
				lOut.write(lInFile.getName().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;").getBytes("UTF-8"));
				lOut.write(SENDFILE_PART2.getBytes());
				lOut.write(Integer.toString(lFileSize).getBytes());
				lOut.write(SENDFILE_PART3.getBytes());
				lOut.write(NEWLINE.getBytes());
			}
			
			lOut.write(SENDFILE_FOOTER.getBytes());
			lOut.close();		
		}
		catch (Exception jsEx) {
			jsEx.printStackTrace();
		}
	}
 

	public static void main(String[] pArgs) {
		new CreateSendControlFile();
	}

}
