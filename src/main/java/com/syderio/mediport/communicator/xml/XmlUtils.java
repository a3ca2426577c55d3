/*
 * Streams XML through StAX event readers for two jobs: reading the xsi:schemaLocation values of
 * root-type elements, and copying a document to an output stream while forcing its intermediate
 * EAN to MGConfig.INTERMEDIATE_EAN. Both public methods get their readers from createInputFactory,
 * so entity handling is the same in both. The copy picks one of three event loops from the
 * lower-cased schema name. Each loop forwards events unchanged and swaps or drops only those
 * carrying the intermediate, while the private helpers report rewrites through a shared
 * one-element modified array.
 */
package com.syderio.mediport.communicator.xml;

import com.syderio.mediport.communicator.config.MGConfig;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLResolver;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.apache.log4j.Logger;

public class XmlUtils {
	
	private static Logger mLog = Logger.getLogger(XmlUtils.class);
	
	/**
	 * Every reader in this class comes from here: external entities are switched off, and any
	 * entity the parser still asks to resolve gets an empty stream, so its replacement text is
	 * empty.
	 */
	private static XMLInputFactory createInputFactory() {
		XMLInputFactory factory = XMLInputFactory.newInstance();
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		factory.setXMLResolver(new XMLResolver() {
			public Object resolveEntity(String publicID, String systemID, String baseURI, String namespace) {
				return new ByteArrayInputStream(new byte[0]);
			}
		});
		return factory;
	}
	
	/**
	 * Returns the schemaLocation values (XML Schema instance namespace) of start elements whose
	 * local name ends in "request" or "message" in any case, or equals "response", "transmission"
	 * or "notification". It closes the given stream itself, and on a parse error returns what was
	 * collected so far, possibly an empty array.
	 */
	public String[] getSchemaNames(InputStream in, boolean firstSchemaOnly) {
		
		ArrayList<String> schemaList = new ArrayList<String>();
		boolean isContainer = false;
		XMLEventReader eventReader = null;
		
		try {

			eventReader = createInputFactory().createXMLEventReader(in);
			
			while (eventReader.hasNext()) {
			  XMLEvent event = eventReader.nextEvent();
			  if (event.isStartElement()) {
				  if (!event.asStartElement().getName().getLocalPart().toLowerCase().endsWith("request") && 
					  !event.asStartElement().getName().getLocalPart().toLowerCase().endsWith("message") && 
					  !event.asStartElement().getName().getLocalPart().equals("response") &&
					  !event.asStartElement().getName().getLocalPart().equals("transmission") && 
					  !event.asStartElement().getName().getLocalPart().equals("notification"))
				  {
					  //doesn't matter
				  }
				  else {
					  StartElement elem = (StartElement)event;
					  Attribute att = 
						  elem.getAttributeByName(new QName("http://www.w3.org/2001/XMLSchema-instance", "schemaLocation"));
					  if (att != null) {
						  schemaList.add(att.getValue());
						  // With firstSchemaOnly the loop ends here, before the container check,
						  // so a container never collects more than one entry.
						  if (firstSchemaOnly) break; 
					  }
				  }
				  //General_Container_430.xsd is an exception: add everything until first of its children found...
				  if ((schemaList.size() == 1) && !isContainer && schemaList.get(0).toLowerCase().endsWith("generalcontainer_430.xsd")) {
					  isContainer = true;
				  }
				  // These stop rules run after every start element: a normal document stops at its
				  // first schema, while a general container keeps going until three are held, e.g.
				  // its own location plus the first two found below it.
				  if ((schemaList.size() == 1) && !isContainer) break;
				  if ((schemaList.size() == 3) && isContainer) break; 
			  }
			}
			
		}
		catch (XMLStreamException xmlEx) {
			mLog.error("E5901: Parsing schema name(s) failed: " + xmlEx.getMessage());
		}
		finally {
			// Closing a StAX reader does not close its underlying source, so the stream is closed
			// separately; close failures are only logged.
			if (eventReader != null) try {eventReader.close();} catch (XMLStreamException ex) {mLog.error("E5902: " + ex.getMessage());}
			if (in != null) try {in.close();} catch (IOException ex) {mLog.error("E5903: " + ex.getMessage());}
		}

		return schemaList.toArray(new String[0]);
	}	
	
	/**
	 * Copies in to out as UTF-8 events and returns true if the intermediate was rewritten.
	 * success[0] is an out flag set to false on any exception, after which out may hold a partial
	 * document. A non-null MDID wins over fileName in log messages, e.g. 42 gives "[MDID[42]]".
	 */
	public boolean parseXmlCheckIntermediate(InputStream in, OutputStream out, Long MDID, String fileName, String schemaLowerCase, boolean[] success) {

		final String sydeRioIntermediateForMigel = MGConfig.INTERMEDIATE_EAN;
		
		success[0] = true;
	
		String docID = ((MDID != null) ? ("[MDID[" + MDID + "]]") : ("[Filename[" + fileName + "]]"));

		if (mLog.isDebugEnabled()) mLog.debug("Document" + docID + " of type[" + schemaLowerCase + "]:checking/fixing intermediate");
		
		boolean[] modified = {false};
		
		try {

			XMLEventReader eventReader = createInputFactory().createXMLEventReader(in);
			XMLEventWriter writer = XMLOutputFactory.newInstance().createXMLEventWriter(out, "UTF-8");
			
			boolean verified = false;
			
			// Schemas ending in 430.xsd or 440.xsd, or containing "ekarus", carry the intermediate
			// as via elements under processing/transport, which are collapsed into one via.
			if ((schemaLowerCase != null) && 
			        (schemaLowerCase.endsWith("430.xsd") || schemaLowerCase.endsWith("440.xsd") || schemaLowerCase.contains("ekarus"))) {  //EKARUS invoice
				boolean within_processing = false;
				boolean within_transport = false;
				
				QName qnameVia = null;
				HashMap<Integer, String> viaAttributes = new HashMap<Integer, String>();
				
				//via elements are dropped and replaced by a single one when the transport element ends
				boolean skipevents = false;

				while (eventReader.hasNext()) {
					
				  XMLEvent event = eventReader.nextEvent();
				  if (event.isStartElement()) {
					  if (event.asStartElement().getName().getLocalPart().equals("processing")) { 
						  within_processing = true;
					  }
					  else if (within_processing && event.asStartElement().getName().getLocalPart().equals("transport")) { 
						  within_transport = true;
					  }
					  else if (within_transport && event.asStartElement().getName().getLocalPart().equals("via")) { 
						  // From the first via on, events are held back until the transport end is
						  // peeked, so every original via and anything between them is dropped.
						  skipevents = true;		  
						  qnameVia = event.asStartElement().getName();
						  storeVia(event.asStartElement(), viaAttributes);
					  }						  
				  }
				  
				  // Peeking lets the replacement via go out just before the transport end tag; at
				  // the end of input the peek is null and is skipped.
				  XMLEvent nextevent = eventReader.peek();
				  if (nextevent != null && nextevent.isEndElement()){
					  if (within_processing && nextevent.asEndElement().getName().getLocalPart().equals("processing")) {
						  within_processing = false;
					  }
					  else if (within_transport && nextevent.asEndElement().getName().getLocalPart().equals("transport")) {
						  within_transport = false;
						  skipevents = false;
						  // The new via is written before the current event, which still goes out
						  // at the bottom of the loop because skipevents is now false; if that
						  // event is the original via end tag, it closes the new element.
						  checkAddVia(event, viaAttributes, qnameVia, writer, docID, modified);
						  verified = true;
					  }
				  }
				  
				  if (!skipevents) writer.add(event);
				}				
			}
			else if ((schemaLowerCase != null) && (schemaLowerCase.startsWith("http://www.syderio.ch/xsd/ebpp"))) {
				
				boolean within_header = false;
				boolean within_intermediate = false;
				boolean newevent = false;
				
				while (eventReader.hasNext()) {
					
				  XMLEvent event = eventReader.nextEvent();
				  if (event.isStartElement()) {
					  if (event.asStartElement().getName().getLocalPart().equals("Header")) { 
						  within_header = true;
					  }
					  else if (within_header && event.asStartElement().getName().getLocalPart().equals("IntermediateEAN")) { 
						  within_intermediate = true;
					  }						  
				  }
				  
				  // Only the first text event inside IntermediateEAN is checked; both flags are
				  // cleared right after, so later IntermediateEAN elements pass unchanged.
				  if (within_intermediate && event.isCharacters()) {					  
					  
					  String intermediate = event.asCharacters().getData();
					  
					  if (!intermediate.equals(sydeRioIntermediateForMigel)) {
						  // newevent makes the loop skip the original text event once, so only the
						  // replacement text is written.
						  writer.add(XMLEventFactory.newInstance().createCharacters(sydeRioIntermediateForMigel));
						  newevent = true;
						  if (mLog.isDebugEnabled()) mLog.debug("Document" + docID + ": " + "Wrong intermediate[" + intermediate + "] detected");
						  modified[0] = true;
					  } 
					  within_intermediate = false;
					  within_header = false;
					  verified = true;
				  }
				  if (!newevent) writer.add(event);
				  else newevent = false;
				  
				}
				
			}
			else {
				
				boolean within_header = false;
				boolean newevent = false;
				
				while (eventReader.hasNext()) {
					
				  XMLEvent event = eventReader.nextEvent();
				  if (event.isStartElement()) {
					  if (event.asStartElement().getName().getLocalPart().equals("header")) { 
						  within_header = true;
					  }
					  else if (within_header && event.asStartElement().getName().getLocalPart().equals("intermediate")) { 
						  // Only the first intermediate start element inside a header is swapped
						  // for the checked copy; clearing within_header leaves later ones as they
						  // are.
						  writer.add(checkFixIntermediateStartElementEvent(event.asStartElement(), docID, modified));
						  newevent = true;
						  verified = true;
						  within_header = false;
					  }						  
				  }
				  if (!newevent) writer.add(event);
				  else newevent = false;
				}
			}
			
			// Schemas ending in xmitdocuments_400.xsd are exempt from this warning.
			if (!verified &&
					(schemaLowerCase == null || !schemaLowerCase.endsWith("xmitdocuments_400.xsd")))
				mLog.warn("W5906: Document" + docID + ": Could not verify intermediate EAN(s) (no intermediate or via element(s) found)");
				
			writer.flush();
		}
		catch (Exception ex) {
			mLog.error("E5907: Document" + docID + ": Exception[" + ex.getMessage() + "]", ex);
			success[0] = false;
		}
		
		if (mLog.isDebugEnabled()) mLog.debug("Document" + docID + ": End of checking/fixing intermediate:xml was " + (modified[0] ? "": "not ") + "modified");
		
		return modified[0];
		
	}
	
	/**
	 * Records one via element's via attribute under its sequence_id. A repeated id overwrites the
	 * earlier value, so two vias both numbered 1 count as one. A missing attribute or a
	 * non-numeric id throws, which ends the copy in the caller's catch.
	 */
	private void storeVia(StartElement event, HashMap<Integer, String> viaAttributes) {
		Attribute via = event.getAttributeByName(new QName("via"));
		Attribute sequence_id = event.getAttributeByName(new QName("sequence_id"));
		viaAttributes.put(Integer.parseInt(sequence_id.getValue()), via.getValue());
	}
	
	/**
	 * Flags modified unless the held-back vias were exactly one with the configured EAN. It then
	 * writes a single via with that EAN and sequence_id 1, and empties the map for the next
	 * transport.
	 */
	private void checkAddVia(XMLEvent curevent, HashMap<Integer, String> viaAttributes, QName qnameVia, XMLEventWriter writer, String docID, boolean[] modified) throws XMLStreamException {
		TreeSet<Integer> seq_ids = new TreeSet<Integer>(viaAttributes.keySet());
		
		// Any count other than one distinct id means a rewrite, e.g. ids 1 and 2 give a count of
		// 2.
		if (seq_ids.size() != 1) {
			modified[0] = true;
			if (mLog.isDebugEnabled()) mLog.debug("Document" + docID + ": [" + seq_ids.size() + "] instead of 1 [" + qnameVia + "] element:rewriting xml with 1 such element containing SydeRio intermediate");
		}
		else {
			String intermediate = viaAttributes.get(seq_ids.last());
			if (!intermediate.equals(MGConfig.INTERMEDIATE_EAN)) {
				modified[0] = true;
				if (mLog.isDebugEnabled()) mLog.debug("Document" + docID + ": xml contains 1 [" + qnameVia + "] as expected, but with wrong intermediate[" + intermediate + "]:rewriting xml with SydeRio intermediate");
			}
		}
		
		XMLEventFactory eventFactory = XMLEventFactory.newInstance(); 
		ArrayList<Attribute> attributes_new = new ArrayList<Attribute>(); 
		attributes_new.add(eventFactory.createAttribute(new QName("via"), MGConfig.INTERMEDIATE_EAN));
		attributes_new.add(eventFactory.createAttribute(new QName("sequence_id"), Integer.toString(1)));
		
		//Now create new start element....
		writer.add(eventFactory.createStartElement(qnameVia, attributes_new.iterator(), null));
		
		//And the corresponding end:
		if (!curevent.isEndElement()) writer.add(eventFactory.createEndElement(qnameVia, null));
		
		// Cleared so that vias under a later transport element are counted afresh.
		viaAttributes.clear();

	}
	
	/**
	 * Returns the event unchanged when ean_party is missing (only a warning) or already equals the
	 * configured EAN. Otherwise it rebuilds the start element with the same name, namespaces and
	 * attribute order, with ean_party replaced.
	 */
	private StartElement checkFixIntermediateStartElementEvent(StartElement event, String docID, boolean[] modified) {
		
		XMLEventFactory eventFactory = XMLEventFactory.newInstance(); 
		
		Attribute att = event.getAttributeByName(new QName("ean_party"));
		if (att == null) {
			mLog.warn("W5908: Document" + docID + ": Could not determine intermediate EAN (did not find ean_party attribute):intermediate was not verified");
			return event;
		}

		String intermediate = att.getValue();
		if (!intermediate.equals(MGConfig.INTERMEDIATE_EAN)) {
			Iterator attributes = event.getAttributes();
			ArrayList<Attribute> attributes_new = new ArrayList<Attribute>(); 
			while (attributes.hasNext()) {
				Attribute attribute = (Attribute)attributes.next();
				// Matching here is by local name only, while the lookup above uses an unqualified
				// name.
				if (attribute.getName().getLocalPart().equals("ean_party")) attribute = eventFactory.createAttribute(new QName("ean_party"), MGConfig.INTERMEDIATE_EAN);
				attributes_new.add(attribute);
			}
			
			if (mLog.isDebugEnabled()) mLog.debug("Document" + docID + ": Wrong intermediate[" + intermediate + "] detected");
			modified[0] = true;
			
			return eventFactory.createStartElement(event.getName(), attributes_new.iterator(), event.getNamespaces());
		}
		else return event;		
		
	}	
	
}
