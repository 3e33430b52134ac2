/*
 * Holds the user's consent flag and string; IsConsentReady stays false, and the getters give false
 * and null, until SetConsent is first called.
 */
package com.cybetix.almadaplugin.Managers;

public class ConsentManager {

    /**Consent Variables **/
    /**
     * If the user has given us consent or not.
     */
    protected boolean m_consented = false;

    /**
     * Consent string
     */
    protected String m_consentString = null;

    private boolean m_consentReady = false;

    public void SetConsent(boolean consented, String newConsentString)
    {
        m_consented = consented;
        // A null string keeps the earlier one, so only the flag changes.
        if (newConsentString != null)
        {
            m_consentString = newConsentString;
        }

        m_consentReady = true;
    }

    public boolean IsConsentReady()
    {
        return m_consentReady;
    }

    public boolean GetConsent()
    {
        return m_consented;
    }

    public String GetConsentString()
    {
        return m_consentString;
    }
}
