/*
 * Mutable holder for a place's woeid, city name and country, each set separately; only the woeid
 * has a getter.
 */
package com.jalvolio.chanamitra.objects;

/** A place found by the weather service's city search. */
public class CityResult {

    private String woeid;
    private String cityName;
    private String country;

    public String getWoeid() {
        return woeid;
    }

    public void setWoeid(String woeid) {
        this.woeid = woeid;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
