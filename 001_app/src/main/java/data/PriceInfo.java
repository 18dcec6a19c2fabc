/*
 * Holds a forum's statistics as boxed Number fields, each null until it is set.
 */
package data;

/**
 * A forum's statistics.
 */
public class PriceInfo {
    public Number totalRegistered;
    public Number thisYearRegistered;
    public Number lastYearRegistered;
    public Number lastValue;
    public Number totalValue;
    public Number normalValue;
}
