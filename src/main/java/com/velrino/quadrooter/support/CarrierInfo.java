/*
 * Builds one carrier record from a JSON object with mobile country and network codes, ISO code,
 * country name, country code and service provider.
 */
package com.velrino.quadrooter.support;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class CarrierInfo {
    public String mcc;
    public String mnc;

    public String isoCode;
    public String countryName;
    public String countryCode;
    public String serviceProvider;

    CarrierInfo(JSONObject jsonObject) throws JSONException {
        // getString throws JSONException when any of the six keys is missing, so a partial record
        // produces no object.
        mcc = jsonObject.getString("MCC");
        mnc = jsonObject.getString("MNC");

        // Upper-casing with Locale.US avoids locale-specific case rules such as the Turkish dotted
        // i.
        isoCode = jsonObject.getString("ISO").toUpperCase(Locale.US);
        countryName = jsonObject.getString("COUNTRY_NAME");
        countryCode = jsonObject.getString("COUNTRY_CODE");
        serviceProvider = jsonObject.getString("SERVICE_PROVIDER");
    }
}
