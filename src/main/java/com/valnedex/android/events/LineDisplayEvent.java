/*
 * Immutable set of up to three text lines plus a numeric value; the three-argument constructor is
 * for two-line content.
 */
package com.valnedex.android.events;

public class LineDisplayEvent {

    public final String first;
    public final String second;
    public final String third;

    /**
     * Kept as a double, with no rounding or formatting.
     */
    public final double value;

    /**
     * This form leaves third null, and value is stored as given.
     */
    public LineDisplayEvent(String first, String second, double value) {
        this.first = first;
        this.second = second;
        this.third = null;
        this.value = value;
    }

    public LineDisplayEvent(String first, String second, String third, double value) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.value = value;
    }

    /**
     * A missing third line prints as 'null' inside quotes, not as an empty string.
     */
    @Override
    public String toString() {
        return "LineDisplayEvent{" +
                "first='" + first + '\'' +
                ", second='" + second + '\'' +
                ", third='" + third + '\'' +
                ", value=" + value +
                '}';
    }
}
