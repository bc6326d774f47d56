/*
 * Plain description of one input field: its id, value type, whether it is required, and an
 * optional prefilled value.
 */
package de.talvivio.navigator.objects;

public class DataFieldDescription {
	public enum FieldType {TEXT, LONG_TEXT, INTEGER, DECIMAL}
	
	public int inputId;
	public FieldType type;
	public boolean required;
	public Object preFilled;

}
