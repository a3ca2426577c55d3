/*
 * Holds one partner record as public, mutable fields and renders it in two forms: a separated
 * three-column line (EAN, organisation, department) for file output, with a matching header, and a
 * short one-line summary for logs. STATUS holds one of the STATUS_* codes 100 to 103.
 */
package com.syderio.mediport.communicator.database.data;

import java.io.Serializable;
import java.sql.Timestamp;

public class CPartner implements Serializable {
	public static final int STATUS_INTERESTED = 100;
	public static final int STATUS_ACTIV = 101;
	public static final int STATUS_INACTIV = 102;
	public static final int STATUS_LOCKED = 103;

	/**
	 * The platform line separator, so lines end in "\r\n" on Windows and "\n" on Unix-like
	 * systems.
	 */
	public static final String NEWLINE = System.getProperty("line.separator");

	public String CANTON;
	public String CITY;
	public String COUNTRY;
	public String DEPARTMENT;
	public String DN;
	public String EAN;
	public String EMAIL;
	public String FAX;
	public String FIRSTNAME;
	public String LASTNAME;
	public String ORGANISATION;
	public String ORGTYPE;
	public String PHONE;
	public String POBOX;
	public String SALUTATION;
	public String STREET;
	public String TITLE;
	public String URL;
	public String VAT;
	public String ZIP;
	public String ZSR;

	public Timestamp LASTMODIFIED;

	public long ID;
	public long ORGROLE;
	public long STATUS;

	/**
	 * Each column name is followed by the separator, including the last one, so with ";" the
	 * header reads "EAN;ORGANISATION;DEPARTMENT;" plus NEWLINE.
	 */
	public static String toFileOutputHeaderString(final String pSeperator) {
		final StringBuilder lBuf = new StringBuilder();
		lBuf.append("EAN");
		lBuf.append(pSeperator);
		lBuf.append("ORGANISATION");
		lBuf.append(pSeperator);
		lBuf.append("DEPARTMENT");
		lBuf.append(pSeperator);
		lBuf.append(NEWLINE);
		return lBuf.toString();
	}

	/**
	 * Uses the same column order and trailing separator as the header; a null field is written as
	 * the text "null" by StringBuilder.append.
	 */
	public String toFileOutputString(final String pSeperator) {
		final StringBuilder lBuf = new StringBuilder();
		lBuf.append(this.EAN);
		lBuf.append(pSeperator);
		lBuf.append(this.ORGANISATION);
		lBuf.append(pSeperator);
		lBuf.append(this.DEPARTMENT);
		lBuf.append(pSeperator);
		lBuf.append(NEWLINE);
		return lBuf.toString();
	}

	/**
	 * Ends with NEWLINE, so consecutive records can be concatenated without adding separators.
	 */
	@Override
	public String toString() {
		final StringBuilder lBuf = new StringBuilder();
		lBuf.append("ID=");
		lBuf.append(this.ID);
		lBuf.append(" EAN=");
		lBuf.append(this.EAN);
		lBuf.append(" DN=");
		lBuf.append(this.DN);
		lBuf.append(" ORG=");
		lBuf.append(this.ORGANISATION);
		lBuf.append(" DEPT=");
		lBuf.append(this.DEPARTMENT);
		lBuf.append(NEWLINE);
		return lBuf.toString();
	}
}
