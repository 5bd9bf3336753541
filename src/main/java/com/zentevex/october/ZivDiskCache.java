/*
 * Declares an empty class with no fields or methods.
 */
package com.zentevex.october;

public class ZivDiskCache {
}
