// Stand-in for the AMap search SDK's GeocodeResult (forward geocoding, which nothing here requests).
package com.amap.api.services.geocoder;

/**
 * Empty in this stub, while AMap's GeocodeResult carries its query and addresses.
 */
public class GeocodeResult {
}
