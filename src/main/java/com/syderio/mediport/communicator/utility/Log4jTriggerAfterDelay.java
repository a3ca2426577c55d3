package com.syderio.mediport.communicator.utility;

import com.syderio.mediport.communicator.config.MGConfig;

import java.util.Date;

import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.TriggeringEventEvaluator;

/**
 * This class is used by log4j to decide when to email the batch.
 */
public class Log4jTriggerAfterDelay implements TriggeringEventEvaluator{

	/**
	 * This is the next trigger that gets the email send function invoked.
	 * It is set in MGConfig.LOG4J_TRIGGERDELAY second intervals, and prevents overly chatty errors.
	 */
	private Date nextTrigger = new Date();

	/**
	 * This is to be called upon each log error, log.error. It will evaluate if it is time to send an email. This prevents any chatty, repeating errors from over sending email.
	 * @param event LoggingEvent that we can get the error level and information out of.
	 */
	public boolean isTriggeringEvent(LoggingEvent event) {

		Date now = new Date();
		// The first event after construction triggers; later events return false until the delay
		// has passed since the last trigger.
		if (now.after(nextTrigger)){
			nextTrigger = getNextTrigger();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Generates the next trigger by adding triggerDelay to current time and uses this new date as next targets.
	 */
	private Date getNextTrigger() {
		long now = new Date().getTime();
		// LOG4J_TRIGGERDELAY is in seconds; for example 60 gives now + 60000 ms. The delay counts
		// from the triggering event, not from a fixed schedule.
		long nextTriggerTime = now+(MGConfig.LOG4J_TRIGGERDELAY*1000);
		return new Date(nextTriggerTime);
	}
}
