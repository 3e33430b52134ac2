package com.cybetix.almadaplugin.Callbacks;

/**
 * An interface for handling Almada SDK initialisation callbacks.
 *
 */
public interface IAlmadaInitialisationCallbacks
{
	/**
	 * This method is called when the Almada SDK has been successfully initialised.
	 */
	void AlmadaSDKDidInitialize();
	/**
	 * This method is called when AlmadaSDK fails to initialise. Outputs the error.
	 */
	void AlmadaSDKFailedToInitializeWithError(Error error);
	/**
	 * This method is called when there is a misconfiguration in the Almada SDK setup.
	 */
	void OnMisconfiguration(String errorMessage);
}
