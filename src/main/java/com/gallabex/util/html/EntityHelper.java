/*
 * Parses XHTML fragments with JDOM. One shared instance reads three entity declaration resources
 * once and joins them into a DOCTYPE internal subset. parseWithArtifialRoot puts that subset
 * before the fragment and wraps the fragment in an artificial root element, so named XHTML
 * entities resolve and several top-level nodes parse as one document. After changing the returned
 * tree, callers serialize it and pass the text to removeArtificialRoot, which strips the wrapper
 * by its fixed length.
 */
package com.gallabex.util.html;

import com.gallabex.util.StringHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

/**
 * Helper for XHTML entity loading and resolving
 */
public class EntityHelper {
	
	/**
	 * Built once in the constructor and prefixed to every parsed string.
	 */
	private String entityDeclarations;
	
	private static EntityHelper instance;
	
	private String ARTIFICIAL_ROOT_OPEN = "<ARTIFICIAL_ROOT>";
	private String ARTIFICIAL_ROOT_CLOSE = "</ARTIFICIAL_ROOT>";
	
	/**
	 * Created lazily on the first call. If loading a resource throws IOException, instance stays
	 * null and the next call tries again.
	 */
	public static EntityHelper getInstance() throws IOException {
		if (instance == null) {
			instance = new EntityHelper();
		}
		return instance;
	}
	
	private EntityHelper() throws IOException {
		loadEntityDeclarations();
	}
	
	/**
	 * The returned element is the artificial root itself, not the fragment's first element.
	 */
	public Element parseWithArtifialRoot(String html) throws Exception {
		String singleRootedHtml = entityDeclarations + addArtificialRoot(html);
		Document doc = new SAXBuilder().build(new StringReader(singleRootedHtml));
		Element rootElement = doc.getRootElement();
		return rootElement;
	}
	
	private void loadEntityDeclarations() throws IOException {
		StringBuilder entityDeclarationsBuilder = new StringBuilder();
		// The three resources are read in order and joined with newlines between the opening and
		// closing brackets of a single internal subset.
		entityDeclarationsBuilder.append("<!DOCTYPE localhtml [\n");
		loadEntityDeclarationsFromResource(entityDeclarationsBuilder, "xhtml-lat1.ent");
		loadEntityDeclarationsFromResource(entityDeclarationsBuilder, "xhtml-special.ent");
		loadEntityDeclarationsFromResource(entityDeclarationsBuilder, "xhtml-symbol.ent");
		entityDeclarationsBuilder.append("]\n>");
		entityDeclarations = entityDeclarationsBuilder.toString();
	}
	
	private void loadEntityDeclarationsFromResource(StringBuilder entityDeclarationsBuilder, String resourceName) throws IOException {
		// The resource name is resolved relative to this class's package, and lines are decoded
		// with the platform default charset.
		BufferedReader br = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream(resourceName)));
		String line;
		while ((line = br.readLine()) != null) {
			entityDeclarationsBuilder.append(line);
			entityDeclarationsBuilder.append("\n");
		}
		br.close();
	}
	
	public String removeArtificialRoot(String string) {
		int beginIndex = ARTIFICIAL_ROOT_OPEN.length();
		// Cuts the string by length only. The string must start with exactly ARTIFICIAL_ROOT_OPEN
		// and end with exactly ARTIFICIAL_ROOT_CLOSE, with no attributes on the root. An empty
		// root is serialized self-closing, "<ARTIFICIAL_ROOT />", and gives "".
		int endIndex = string.length() - ARTIFICIAL_ROOT_CLOSE.length();
		return endIndex < beginIndex ? "" : string.substring(beginIndex, endIndex);
	}
	
	public String addArtificialRoot(String string) {
		// Uses the same fixed markers that removeArtificialRoot later cuts away by length.
		return ARTIFICIAL_ROOT_OPEN + StringHelper.avoidNull(string) + ARTIFICIAL_ROOT_CLOSE;
	}
}
