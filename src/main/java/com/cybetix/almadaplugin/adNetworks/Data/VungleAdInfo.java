/*
 * Plain holder pairing a Vungle placement id with its adm string.
 */
package com.cybetix.almadaplugin.adNetworks.Data;

public class VungleAdInfo
{
    public String placementId;
    public String adm;
}
