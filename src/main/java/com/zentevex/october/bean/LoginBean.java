/*
 * Declares an empty type with no fields or methods of its own.
 */
package com.zentevex.october.bean;

public class LoginBean {
}
