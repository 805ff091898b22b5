package com.jalvolio.chanamitra.objects;

/** Current weather of a place as read from the forecast. */
public class Weather {

    public String city;
    public String country;
    public String temp;
    public String condition;
}
