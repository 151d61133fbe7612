// Stand-in for the Baidu search SDK's GeoCodeResult: never produced (only reverse geocoding is used).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
