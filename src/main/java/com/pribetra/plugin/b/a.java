package com.pribetra.plugin.b;

/**
 * No id could be had.
 */
public class a extends Exception {
}
