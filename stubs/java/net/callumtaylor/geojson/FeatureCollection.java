package net.callumtaylor.geojson;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the GeoJSON library, which no registry here serves: a GeoJSON FeatureCollection,
 * read and written through {@link GeoMoshi}.
 */
public class FeatureCollection {

    public List<Feature> features = new ArrayList<>();
}
