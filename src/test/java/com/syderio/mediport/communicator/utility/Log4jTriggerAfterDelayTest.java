/*
 * Checks that the Log4jTriggerAfterDelay evaluator on the configured SMTPAppender passes an error,
 * holds back a second one within the delay, and passes one again once the delay is over. The
 * logger is set up from in-memory properties. The evaluator is taken from the appender and called
 * directly, so the result rests on the sleeps and on MGConfig.LOG4J_TRIGGERDELAY.
 */
package com.syderio.mediport.communicator.utility;

import com.syderio.mediport.communicator.config.MGConfig;

import java.util.Properties;

import junit.framework.TestCase;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.net.SMTPAppender;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Error e-mails: the SMTPAppender of mpcommunicator.logger sends at most one mail each
 * mpcommunicator.log4j.triggerdelay seconds.
 */
public class Log4jTriggerAfterDelayTest extends TestCase {

	public void testOneMailPerDelay() throws Exception {
		Properties lLogger = new Properties();
		lLogger.setProperty("log4j.rootCategory", "WARN, MAIL");
		lLogger.setProperty("log4j.appender.MAIL", "org.apache.log4j.net.SMTPAppender");
		lLogger.setProperty("log4j.appender.MAIL.Threshold", "ERROR");
		lLogger.setProperty("log4j.appender.MAIL.SMTPHost", "127.0.0.1");
		lLogger.setProperty("log4j.appender.MAIL.From", "mpcommunicator@localhost");
		lLogger.setProperty("log4j.appender.MAIL.To", "admin@localhost");
		lLogger.setProperty("log4j.appender.MAIL.Subject", "MediPort Communicator error");
		lLogger.setProperty("log4j.appender.MAIL.EvaluatorClass", Log4jTriggerAfterDelay.class.getName());
		lLogger.setProperty("log4j.appender.MAIL.layout", "org.apache.log4j.PatternLayout");
		lLogger.setProperty("log4j.appender.MAIL.layout.ConversionPattern", "%d{ISO8601} %-1x %-5p - %m%n");
		PropertyConfigurator.configure(lLogger);
		// The appender is looked up by the name MAIL used in the property keys; any other name
		// gives null here.
		SMTPAppender lMail = (SMTPAppender) Logger.getRootLogger().getAppender("MAIL");
		Log4jTriggerAfterDelay lTrigger = (Log4jTriggerAfterDelay) lMail.getEvaluator();

		MGConfig.LOG4J_TRIGGERDELAY = 1;
		// the evaluator is made when the logger configuration is read, before the first error
		Thread.sleep(10);
		// The same ERROR event is reused for all three calls, so only the time between the calls
		// differs.
		LoggingEvent lError = new LoggingEvent(getClass().getName(), Logger.getRootLogger(), Level.ERROR, "E2210: test", null);
		assertTrue(lTrigger.isTriggeringEvent(lError));
		// This call comes at once after the first trigger, well inside the delay, so the test
		// expects no mail.
		assertFalse(lTrigger.isTriggeringEvent(lError));
		// 1100 ms leaves 100 ms beyond the 1-second delay set above.
		Thread.sleep(1100);
		assertTrue(lTrigger.isTriggeringEvent(lError));
	}
}
