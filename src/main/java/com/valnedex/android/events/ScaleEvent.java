/*
 * Describes one scale update. The event type is fixed at construction, while the weight, stability
 * and unit flags are set later through the setters and default to 0.0, false and false.
 * isValidWeight holds only for READING; other codes such as CONNECTED or ERROR_TOO_MANY carry no
 * weight.
 */
package com.valnedex.android.events;

import java.text.NumberFormat;

public class ScaleEvent {

    public static final int READING = 1;
    public static final int CONNECTED = 2;
    public static final int ERROR_INIT_FAILED = 301;
    public static final int PUT_OVER = 302;
    public static final int ERROR_TOO_MANY = 303;

    public final int eventType;
    public double weightValue = 0.0d;
    public boolean stable;
    public boolean kg;


    /**
     * Creates a scale event.
     *
     * @param eventType    type of event
     */
    public ScaleEvent(int eventType) {
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }

    public double getWeight() {
        return weightValue;
    }

    /* returns the weight formatted with three decimals in the default locale */
    public String getWeightAsText() {
        // Uses the default locale with exactly three decimals, so 1234.5 prints as 1,234.500 in US
        // English and as 1.234,500 in German.
        final NumberFormat instance = NumberFormat.getInstance();
        instance.setMaximumFractionDigits(3);
        instance.setMinimumFractionDigits(3);

        return instance.format(weightValue);
    }

    public boolean isErrorInitFailed() {
        return eventType == ERROR_INIT_FAILED;
    }

    public boolean isErrorTooMany() {
        return eventType == ERROR_TOO_MANY;
    }

    /**
     * False unless setKg(true) has been called.
     */
    public boolean isKg() {
        return kg;
    }

    public boolean isStable() {
        return stable;
    }

    public boolean isValidWeight() {
        return eventType == READING;
    }

    public void setKg(boolean kg) {
        this.kg = kg;
    }

    public void setStable(boolean stable) {
        this.stable = stable;
    }

    public void setWeight(double weightValue) {
        this.weightValue = weightValue;
    }

    /**
     * The weight appears under the alcoholTax key.
     */
    @Override
    public String toString() {
        return "ScaleEvent{" +
                "eventType=" + eventType +
                ", isStable=" + stable +
                ", alcoholTax=" + weightValue +
                ", isKg=" + kg +
                '}';
    }
}
