package net.callumtaylor.geojson;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the GeoJSON library: one Feature, its geometry and its properties.
 */
public class Feature {

    public Geometry geometry;

    public Map<String, Object> properties = new LinkedHashMap<>();
}
