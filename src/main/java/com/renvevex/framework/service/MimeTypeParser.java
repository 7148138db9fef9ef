package com.renvevex.framework.service;

import java.util.Collection;

/**
 * Map a MIME type for the specified file name extensions, and vice versa. 
 *
 */

public interface MimeTypeParser {

	/**
	 * Returns the MIME-type of the given url.
	 * @param url 
	 * @return mime type
	 */
	public String parse(String url);
	
	/**
	 * Extensions of the given MIME type.
	 * @param mimeType
	 * @return extensions
	 */
	public Collection<String> reverseParse(String mimeType);
}
