/*
 * Holds a stored location as plain public fields. name may be null or blank, in which case
 * WeatherRenderer.placeLabel falls back to the coordinates.
 */
package com.talvinor.topwidgets.W_weather.model;

/**
 * The device location LocationHelper stored: coordinates, and the place name when one is known.
 */
public class LocationResult {
    public double latitude;
    public double longitude;
    public String name;

    public LocationResult(double latitude, double longitude, String name) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = name;
    }
}
