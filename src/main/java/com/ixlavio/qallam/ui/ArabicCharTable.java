package com.ixlavio.qallam.ui;

/**
 * The Arabic character table that the search pages create; they call nothing on it.
 */
public class ArabicCharTable {
}
