/*
 * Serializable root of the call-center request parameter objects, with a fixed version id.
 */
package com.hy.contacts.net.model.param;

import java.io.Serializable;

/**
 * Base of the call-center request parameters; subclasses add their fields.
 */
public class NBBaseParam implements Serializable {
    private static final long serialVersionUID = 1L;
}
