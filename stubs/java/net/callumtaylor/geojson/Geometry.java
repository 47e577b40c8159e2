package net.callumtaylor.geojson;

/**
 * Stand-in for the GeoJSON library: a geometry by its GeoJSON type ("Point", "Polygon", …) and
 * its coordinates, nested lists of numbers as in the JSON.
 */
public class Geometry {

    public String type;

    public Object coordinates;
}
