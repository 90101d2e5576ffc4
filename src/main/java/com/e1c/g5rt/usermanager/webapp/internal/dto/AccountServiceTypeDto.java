/*
 * Kinds of account service; Jackson reads and writes them by constant name, so renaming a constant
 * changes the JSON.
 */
package com.e1c.g5rt.usermanager.webapp.internal.dto;

public enum AccountServiceTypeDto
{
	Local,
	Cas,
	ActiveDirectory,
	Esia;
}
