/*
 * Plain mutable holder for two ints, x and y, with no behaviour of its own.
 */
package net.melsalia.scmj;

final class IntPair {
	int x;
	int y;
}
