/*
 * Holds the reserved field that CreateFanDaoHelper puts into the auth string.
 */
package com.symemex.manager.fandao;

public class Conts {
	static String reserved = "00";
}
