/*
 * Declares an empty class with no fields or methods.
 */
package BranoTor;

public class Player1 {
}
