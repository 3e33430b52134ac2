package com.cybetix.almadaplugin.Managers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.cybetix.almadaplugin.Utility.AlmadaLogger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps per-placement eCPM strings for this session and across sessions. Stored as one JSON map in
 * SharedPreferences.
 */
public class HistoricalECPMsManager {
    private final String HISTORICAL_ECPM_STORE_STRING = "historicalECMPs";
    private SharedPreferences m_userPrefs;
    private Gson m_jsonConverter;

    private Map<String, ArrayList> m_historicalECMPs;
    private Map<String, ArrayList> m_currentSessionECMPs;
    private Map<String, ArrayList> m_currentSessionPlusHistoricalECMPs;
    public HistoricalECPMsManager(Activity passedUnityActivity)
    {
        // Reads and writes the "PlayerPrefs" preferences file in private mode.
        m_userPrefs = passedUnityActivity.getSharedPreferences("PlayerPrefs", Context.MODE_PRIVATE);
        m_currentSessionPlusHistoricalECMPs = new HashMap<>();
        m_jsonConverter = new Gson();
        m_historicalECMPs = new HashMap<>();
        // Must run after the maps and Gson are created, because it uses Gson and may replace both
        // maps.
        GetHistoricalECPMs();
    }

    /// <summary>
    /// This gets the json from our stored string, and turns it into data that we can store in the client
    /// </summary>
    private void GetHistoricalECPMs()
    {
        String json_stringToConvert = m_userPrefs.getString(HISTORICAL_ECPM_STORE_STRING, null); //Gets the string from our local store

        //If our json string is valid then we have something to convert / store
        if (json_stringToConvert != null && !json_stringToConvert.isEmpty()) {
            // Stored values are read back as strings.
            Type type = new TypeToken<Map<String, List<String>>>(){}.getType(); //creates the type of data to convert
            try
            {
                m_historicalECMPs = m_jsonConverter.fromJson(json_stringToConvert, type); //performs the json conversion
                AlmadaLogger.GetInstance().Log("[ALMADA] historicalECMPs converted " + json_stringToConvert);
                // After a successful load, the combined map starts as a separate copy of the history,
                // so values appended by SetHistoricalECPMs do not appear in GetHistoricalECPMs.
                m_currentSessionPlusHistoricalECMPs = new HashMap<>();
                for (Map.Entry<String, ArrayList> entry : m_historicalECMPs.entrySet()) {
                    if (entry.getValue() != null) {
                        m_currentSessionPlusHistoricalECMPs.put(entry.getKey(), new ArrayList(entry.getValue()));
                    }
                }
            }
            catch (JsonSyntaxException ex)
            {
                // On a parse error the history stays an empty map. The next save writes only this
                // session's values over the stored string.
                AlmadaLogger.GetInstance().Log("[ALMADA] JSON syntax error !!!! " + ex.getMessage());
                AlmadaLogger.GetInstance().LogException(ex.getMessage(), ex.getStackTrace());
            }
        }else //if it is invalid then...
        {
            AlmadaLogger.GetInstance().Log("[ALMADA] No Historical ECPMs to load!");
        }

    }

    /// <summary>
    /// this adds the ecpm to our current session plus historical data and saves it to our local store so it is preserved to the next session
    /// </summary>
    private void SetHistoricalECPMs(String placementID, String theNewECPM)
    {
        //Adds it to our local storage. and then saves it so it can be used next run
        if (m_currentSessionPlusHistoricalECMPs.get(placementID) == null)
        {
            ArrayList newArray = new ArrayList();
            newArray.add(theNewECPM);
            m_currentSessionPlusHistoricalECMPs.put(placementID, newArray);
        }else
        {
            m_currentSessionPlusHistoricalECMPs.get(placementID).add(theNewECPM);
        }

        // The whole map is serialised and stored again on every add.
        String json_stringToSave = m_jsonConverter.toJson(m_currentSessionPlusHistoricalECMPs); //performs the json conversion
        SharedPreferences.Editor editor = m_userPrefs.edit(); //Sets up an editor for use
        editor.putString(HISTORICAL_ECPM_STORE_STRING, json_stringToSave); //saves the data
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    public void AddCurrentSessionECPM(String placementID, String theNewECPM)
    {
        //Adds it to the current session data, then stores it with the historical data
        if (m_currentSessionECMPs == null)
        {
            // Created lazily. Until the first add, GetCurrenSessionECPMs returns null.
            m_currentSessionECMPs = new HashMap<>();
        }

        if (m_currentSessionECMPs.get(placementID) == null)
        {
            ArrayList newArray = new ArrayList();
            newArray.add(theNewECPM);
            m_currentSessionECMPs.put(placementID, newArray);
        }else
        {
            m_currentSessionECMPs.get(placementID).add(theNewECPM);
        }

        SetHistoricalECPMs (placementID, theNewECPM);
    }

    public ArrayList GetCurrenSessionECPMs(String placementID)
    {

        if (m_currentSessionECMPs == null)
        {
            return null;
        }

        if (m_currentSessionECMPs.get(placementID) == null )
        {
            return null;
        }

        return m_currentSessionECMPs.get(placementID);
    }

    /**
     * Returns null, not an empty list, when nothing was loaded for the placement.
     */
    public ArrayList GetHistoricalECPMs(String placementID)
    {

        if (m_historicalECMPs == null)
        {
            return null;
        }

        if (m_historicalECMPs.get(placementID) == null )
        {
            return null;
        }

        return m_historicalECMPs.get(placementID);

    }
}
