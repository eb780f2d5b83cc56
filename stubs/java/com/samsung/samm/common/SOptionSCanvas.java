package com.samsung.samm.common;

/**
 * Stand-in for the Samsung S Pen SDK's SOptionSCanvas (com.samsung.samm.common, a device SDK that
 * no registry serves): the canvas's options; the app reads and sets only its SAMM file options.
 */
public class SOptionSCanvas {
	public SOptionSAMM mSAMMOption = new SOptionSAMM();
}
