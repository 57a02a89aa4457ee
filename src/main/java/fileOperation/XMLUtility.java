/*
 * Turns objects into XML with the JDK's java.beans XMLEncoder and reads them back with XMLDecoder,
 * through byte streams or UTF-8 strings. Encoding registers a delegate so that each File is
 * written as a constructor call on its path. In both directions, exceptions reported to the
 * listener are printed and do not propagate.
 */
package fileOperation;

import java.beans.Encoder;
import java.beans.ExceptionListener;
import java.beans.Expression;
import java.beans.PersistenceDelegate;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * A collection of utility routines for dumping, encoding, and decoding
 * beans to/from XML.
 */

public class XMLUtility {
	
	/**
	 * Expression treats this method name as a constructor call.
	 */
	private static final String NEW = "new";
	private static final String UTF_8 = "UTF-8";


	public static String toXMLString(Object object) {
		return encode(object);
	}
	/**
	 * Prints a fixed line to standard output and touches no other state.
	 */
	public static void call() {
		System.out.println("herer ");
	}

	public static void toXML(Object object, OutputStream out) {
		encode(object, out);
	}

	public static <T> T toObject(InputStream in) {
		return decode(in);
	}
	/**
	 * Same as toObject: both delegate to decode, and no decompression takes place.
	 */
	public static <T> T toUncompressedObject(InputStream in) {
		return decode(in);
	}
	
	
    /**
     * Encodes an Object subset of a well-formed JavaBean into an
     * XML document written as a string.
     */

	public static String encode(Object object) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			encode(object, out);
			// XMLEncoder writes UTF-8 by default, so the bytes are turned back into text with the
			// same charset.
			return new String(out.toByteArray(), UTF_8);
		} catch (UnsupportedEncodingException e) {
			System.out.println("Couldn't encode object" +e);
			return null;
		}
	}
	
    public static void encode(Object object, OutputStream out) {
    	
    	XMLEncoder encoder = new XMLEncoder(out);
    	encoder.setPersistenceDelegate(File.class,
    			getFilePersistenceDelegate());
    	encoder.setExceptionListener(new ExceptionListener() {
            public void exceptionThrown(java.lang.Exception e) {
            	System.out.println("Couldn't encode object" +e);
            	}});
    	encoder.writeObject(object);
    	// close() writes the closing tags and closes out, so the caller's stream cannot be written
    	// to afterwards.
    	encoder.close();
    }
    /**
     * Decodes an XML document to a Java object subset
     */
	
	public static <T> T decode(String xmlString) {
		try {
			byte[] bytes = xmlString.getBytes(UTF_8);
			InputStream in = new ByteArrayInputStream(bytes);
        	return decode(in);
		} catch (UnsupportedEncodingException e) {
			System.out.println("Couldn't decode object" +e);
			return null;
		}
    }
	
	private static <T> T decode(InputStream in) {
		XMLDecoder decoder = new XMLDecoder(in);
		decoder.setExceptionListener(new ExceptionListener() {
	        public void exceptionThrown(java.lang.Exception e) {
	        	System.out.println("Couldn't decode object" +e); }});
		// Returns the first object in the document. The cast is unchecked, so a type mismatch
		// shows up as a ClassCastException where the caller assigns the result.
		return (T) decoder.readObject();
	}
    
    // File has no default constructor; rebuild it from its path string
    private static PersistenceDelegate getFilePersistenceDelegate() {
        return new PersistenceDelegate() {
            protected Expression instantiate(Object oldInstance, Encoder out) {
            	return new Expression(oldInstance, oldInstance.getClass(), NEW,
            			new Object [] {oldInstance.toString()});
            	}
            };
    	}
	}
