/*
 * Collects HTTP header names and media type values as shared string constants, so callers use one
 * spelling for headers such as Accept, Content-Type and Authorization. The combined Accept values
 * are built by string concatenation when the interface is loaded.
 */
package com.gallabex.http;

public interface HttpHeader {
	public static final String ACCEPT = "Accept";
	
	public static final String JSON = "application/json";
	public static final String XML = "application/xml";
	public static final String FORM_ENCODED = "application/x-www-form-urlencoded";
	
	public static final String BINARY = "application/octet-stream";
	/**
	 * The quality values rank binary at 1.0 ahead of XML at 0.9, so a server that honours Accept
	 * prefers octet-stream when it can produce it.
	 */
	public static final String BINARY_OR_XML = BINARY + ";q=1.0," + XML + ";q=0.9";
	public static final String BINARY_OR_JSON = BINARY + ";q=1.0," + JSON + ";q=0.9";
	public static final String BINARY_OR_XML_OR_JSON = BINARY + ";q=1.0," + XML + ";q=0.9," + JSON + ";q=0.8";
	public static final String ACCEPT_LANGUAGE = "Accept-Language";
	public static final String LOCATION = "Location";
	public static final String CONTENT_LENGTH = "Content-Length";
	public static final String CONTENT_TYPE = "Content-Type";
	public static final String UTF_8 = "UTF-8";

	public static final String AUTHORIZATION = "Authorization";
	public final static String BASIC_AUTH = "Basic";
	public final static String BEARER = "Bearer";
	public final static String WWW_AUTHENTICATE = "WWW-Authenticate";
}
