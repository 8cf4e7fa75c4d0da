package com.lorranix.rufio2;

import com.lorranix.rufio.Rufio;

/**
 * Adds nothing to Rufio; it exists so RufioLite and other subclasses can extend it.
 */
public class RufioTwoActivity extends Rufio {

   //this is designed to be extended
	
}
