/*
 * A label and value pair, one row of a profile's extra fields.
 */
package model;

public class InfoRow {
    public String label;
    public String value;
}
