package com.syderio.mediport.communicator.scheduler;

import com.syderio.mediport.communicator.AppFixture;
import com.syderio.mediport.communicator.config.MGConfig;

import junit.framework.TestCase;

/**
 * What the receive task of client 2 does with a document that client 1 sent it: validation and
 * generated response (receive_validator.config), modification (receive_modifier.config), XSLT copy
 * and eKARUS conversion (mpcommunicator.config).
 */
public class ReceiveProcessingTest extends TestCase {

	private static final String[] CONFIGS = { "config/mpcommunicator.config", "config/receive_validator.config", "config/receive_modifier.config" };

	/** One application for the class (its certificates take long); each test starts from its first config and empty receive folders. */
	private static AppFixture mApp;
	private static String[] mConfigs = new String[CONFIGS.length];

	protected void setUp() throws Exception {
		if (mApp == null) {
			mApp = AppFixture.start("mpcommunicator.receive.xslt.deleteorig", "true", "mpcommunicator.receive.ekarusconversion.enable", "false");
			mApp.configure("schemadir", mApp.file("xsd").getPath());
			new PartnerUpdateJob().execute_internal();
			for (int i = 0; i < CONFIGS.length; i++) {
				mConfigs[i] = mApp.read(CONFIGS[i]);
			}
		}
		for (int i = 0; i < CONFIGS.length; i++) {
			mApp.write(CONFIGS[i], mConfigs[i]);
		}
		mApp.file("xsd/generalInvoiceRequest_430.xsd").delete();
		for (String lClient : new String[] { "data/client1/receive/", "data/client2/receive/" }) {
			for (String lName : mApp.list(lClient)) {
				mApp.file(lClient + lName).delete();
			}
		}
		reload(null, null);
	}

	/** Changes mpcommunicator.config (key, value, ...), adds pLines to pConfig and loads the config again. */
	private void reload(String pConfig, String pLines, String... pKeyValues) throws Exception {
		mApp.configure(pKeyValues);
		if (pConfig != null) {
			mApp.write(pConfig, mApp.read(pConfig) + pLines);
		}
		MGConfig.MultiClientList.clear();
		MGConfig.ReceiveValidatorConfigList.clear();
		MGConfig.ReceiveModifierConfigList.clear();
		MGConfig.load();
	}

	/** Client 1 sends the document (and any other in its out folder), both clients receive; returns the names in client 2's receive folder. */
	private String[] exchange(String pName, String pDocument) throws Exception {
		mApp.write("data/client1/out/" + pName, pDocument);
		new WriteSendControlJob().execute_internal();
		new SendControlFileJob().execute_internal();
		new ReceiveJob().execute_internal();
		new ReceiveJob().execute_internal();
		return mApp.list("data/client2/receive");
	}

	/** A request of the invoice namespace with any content, whose language must be "de". */
	private static final String XSD = "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\""
		+ " targetNamespace=\"http://www.forum-datenaustausch.ch/invoice\" elementFormDefault=\"qualified\">"
		+ "<xs:element name=\"request\"><xs:complexType><xs:sequence><xs:any processContents=\"skip\" maxOccurs=\"unbounded\"/></xs:sequence>"
		+ "<xs:attribute name=\"language\" fixed=\"de\"/><xs:anyAttribute processContents=\"skip\"/></xs:complexType></xs:element></xs:schema>";

	private static final String VALIDATION = "\n7601000000002.mpcommunicator.receive.validation.";

	/** A tiers payant invoice (tiers garant with pGarant) that the schema XSD refuses. */
	private static String invalidInvoice(String pRequestId, boolean pGarant) {
		String lInvoice = AppFixture.invoice(AppFixture.EAN1, AppFixture.EAN2, pRequestId).replace("language=\"de\"", "language=\"fr\"");
		return pGarant ? lInvoice : lInvoice.replace("tiers_garant", "tiers_payant");
	}

	/** Of a valid and an invalid document, the valid one is stored and the invalid one answered with a response to its sender. */
	public void testInvalidDocumentIsDiscardedAndAnswered() throws Exception {
		mApp.write("xsd/generalInvoiceRequest_430.xsd", XSD);
		mApp.write("data/client1/out/inv1.xml", AppFixture.invoice(AppFixture.EAN1, AppFixture.EAN2, "INV-1"));
		String[] lStored = exchange("inv2.xml", invalidInvoice("INV-2", false));
		assertEquals(1, lStored.length);
		assertTrue(mApp.read("data/client2/receive/" + lStored[0]).contains("request_id=\"INV-1\""));
		String[] lAnswer = mApp.list("data/client1/receive");
		assertEquals(1, lAnswer.length);
		String lResponse = mApp.read("data/client1/receive/" + lAnswer[0]);
		assertTrue(lResponse, lResponse.contains("generalInvoiceResponse_430.xsd") && lResponse.contains("request_id=\"INV-2\""));
	}

	/** An invalid invoice in a container is answered with the response of the invoice. */
	public void testInvalidDocumentInContainerIsAnswered() throws Exception {
		mApp.write("xsd/generalInvoiceRequest_430.xsd", XSD);
		String lInvoice = invalidInvoice("C-1", false);
		assertEquals(0, exchange("container.xml", "<container:request xmlns:container=\"http://www.forum-datenaustausch.ch/container\""
			+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
			+ " xsi:schemaLocation=\"http://www.forum-datenaustausch.ch/container generalContainer_430.xsd\">\n"
			+ lInvoice.substring(lInvoice.indexOf("<invoice:request")) + "</container:request>\n").length);
		String[] lAnswer = mApp.list("data/client1/receive");
		assertEquals(1, lAnswer.length);
		assertTrue(mApp.read("data/client1/receive/" + lAnswer[0]).contains("generalInvoiceResponse_430.xsd"));
	}

	/** Validation off for the document type: stored; a tiers garant invoice or the generator off: discarded unanswered. */
	public void testValidationRules() throws Exception {
		mApp.write("xsd/generalInvoiceRequest_430.xsd", XSD);
		reload("config/receive_validator.config", VALIDATION + "GeneralInvoiceRequest_430=false\n");
		assertEquals(1, exchange("inv1.xml", invalidInvoice("R-1", false)).length);
		reload("config/receive_validator.config", VALIDATION + "GeneralInvoiceRequest_430=true\n");
		assertEquals(1, exchange("inv2.xml", invalidInvoice("R-2", true)).length);
		reload("config/receive_validator.config", VALIDATION + "responsegenerator.enable=false\n");
		assertEquals(1, exchange("inv3.xml", invalidInvoice("R-3", false)).length);
		assertEquals(0, mApp.list("data/client1/receive").length);
	}

	/** A valid document (checked against XSD) is stored with the configured recipient EAN and insurance data. */
	public void testModifierOverwritesRecipientAndInsurance() throws Exception {
		mApp.write("xsd/generalInvoiceRequest_430.xsd", XSD);
		String lSwitch = "\n7601000000002.mpcommunicator.receive.modification.";
		reload("config/receive_modifier.config", lSwitch + "overwrite_recipient_ean.enable=true" + lSwitch + "overwrite_insurance_data.enable=true"
			+ lSwitch + "recipient_ean=7601000000003\n");
		String[] lStored = exchange("inv1.xml", AppFixture.invoice(AppFixture.EAN1, AppFixture.EAN2, "M-1").replace("<invoice:tiers_garant payment_period=\"P30D\"/>",
			"<invoice:tiers_garant payment_period=\"P30D\"><invoice:insurance ean_party=\"7601003000016\"/></invoice:tiers_garant>"));
		assertEquals(1, lStored.length);
		String lDoc = mApp.read("data/client2/receive/" + lStored[0]);
		assertTrue(lDoc, lDoc.contains("to=\"7601000000003\"") && lDoc.contains("ean_party=\"7601003000009\"") && lDoc.contains("Sample Insurance")
			&& lDoc.contains("Hauptstrasse 1") && lDoc.contains("6000") && lDoc.contains("Luzern"));
	}

	private static final String XSLT = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
		+ "<xsl:template match=\"/\"><copy><xsl:value-of select=\"//@request_id\"/></copy></xsl:template></xsl:stylesheet>";

	/** The transformed copy replaces the original; a failing XSLT keeps the original; with deleteorig=false both are kept. */
	public void testXsltCopy() throws Exception {
		mApp.write("config/copy.xsl", XSLT);
		reload(null, null, "CLIENT.2.XSLT.1.DOCTYPE", "generalInvoiceRequest_430.xsd", "CLIENT.2.XSLT.1.XSLT", "config/copy.xsl");
		String[] lStored = exchange("inv1.xml", AppFixture.invoice(AppFixture.EAN1, AppFixture.EAN2, "X-1"));
		assertEquals(1, lStored.length);
		assertTrue(mApp.read("data/client2/receive/" + lStored[0]).contains("<copy>X-1</copy>"));
		mApp.write("config/copy.xsl", "<xsl:stylesheet/>");
		assertEquals(2, exchange("inv2.xml", AppFixture.invoice(AppFixture.EAN1, AppFixture.EAN2, "X-2")).length);
		mApp.write("config/copy.xsl", XSLT);
		reload(null, null, "mpcommunicator.receive.xslt.deleteorig", "false");
		assertEquals(4, exchange("inv3.xml", AppFixture.invoice(AppFixture.EAN1, AppFixture.EAN2, "X-3")).length);
	}

	/** The stand-in converter converts nothing: the original is stored as it came. */
	public void testEkarusConversionStoresOriginal() throws Exception {
		reload(null, null, "mpcommunicator.receive.ekarusconversion.enable", "true");
		String lEkarus = AppFixture.invoice(AppFixture.EAN1, AppFixture.EAN2, "EK-1").replace("forum-datenaustausch.ch/invoice", "forum-datenaustausch.ch/ekarus")
			.replace("generalInvoiceRequest_430", "ekarus_x230");
		String[] lStored = exchange("ekarus.xml", lEkarus);
		assertEquals(1, lStored.length);
		assertEquals(lEkarus, mApp.read("data/client2/receive/" + lStored[0]));
	}
}
