/*
 * Gson fills ad_units from the JSON body of the ad units init response.
 */
package com.cybetix.almadaplugin.AdUnitsInit.Data;

import com.cybetix.almadaplugin.InitRequest.AppInitResponseData;

import java.util.ArrayList;

public class AdUnitsInitData
{
    public ArrayList<AppInitResponseData.AdUnit> ad_units;
}
