// Stand-in for the Baidu map SDK: the result of an address-to-point search (the code never asks for one).
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
