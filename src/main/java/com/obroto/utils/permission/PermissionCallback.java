/*
 * Receives a permission request outcome: allow, or deny with a list of permission names.
 */
package com.obroto.utils.permission;

import java.util.List;

public interface PermissionCallback {
     void allow();
     void deny(List<String> list);
}
