/*
 * Declares a public class with no fields, methods or constructors beyond the default.
 */
package com.melsalia.appconst;

public class SichuanMjConst {
}
