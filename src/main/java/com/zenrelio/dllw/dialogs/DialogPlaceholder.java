/*
 * Empty public class with no fields, methods or constructors declared.
 */
package com.zenrelio.dllw.dialogs;

public class DialogPlaceholder {
}
