/*
 * Plain holder for an Amazon slot, its mediation hints and raw ad response.
 */
package com.cybetix.almadaplugin.adNetworks.Data;

import java.util.Map;

public class AmazonAdInfo
{
    public String slotUUID;
    public String mediationHints;

    public Map<String, Object> adResponse;
}
