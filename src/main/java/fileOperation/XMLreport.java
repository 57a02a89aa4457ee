/*
 * Declares an empty public class with no fields or methods.
 */
package fileOperation;

public class XMLreport {
	}
