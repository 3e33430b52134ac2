package com.cybetix.almadaplugin.Callbacks;

/**
 * An interface for handling logs from the Almada SDK.
 *
 */
public interface IAlmadaLoggerDelegate
{
	/**
	 * This method is called on every log internally from the Almada SDK. Outputs the log.
	 */
	void OnLogReceived(String log);
	/**
	 * This method is called on every exception logged throughout the Almada SDK. Outputs the exception.
	 */
	void OnExceptionLogged(String exception);
}
