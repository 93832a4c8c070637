/*
 * Declares the Data class, which has no fields or methods.
 */
package mz.co.scn.hinario.database;

public class Data {
}
