package com.gallabex.util.model;

import com.gallabex.i18n.I18NMessageException;

/**
 * <b>A exception type to describe "Entity Not Found" exceptions. Also for i18n.</b><br/>
 * <br/>
 */
public class EntityNotFoundException extends I18NMessageException {

	private static final long serialVersionUID = 1L;

	private String entityTypeName = null;
	private Object key = null;

	public EntityNotFoundException(String entityTypeName, Object key) {
		// Both arguments must be non-null. key.toString() throws NullPointerException for a null
		// key, and replace throws it for a null entityTypeName, before the exception exists.
		super("EntityNotFound",
				ModelMessage.EntityNotFoundException_Message.getString().replace("<EntityType>", entityTypeName).replace(
						"<Key>", String.valueOf(key.toString())));
		this.entityTypeName = entityTypeName;
		this.key = key;
	}

	public String getEntityTypeName() {
		return entityTypeName;
	}

	public void setEntityTypeName(String entityTypeName) {
		this.entityTypeName = entityTypeName;
	}

	public Object getKey() {
		return key;
	}

	public void setKey(Object key) {
		this.key = key;
	}

}
