/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package cip.srvc;

public class JawsJni
{
}
