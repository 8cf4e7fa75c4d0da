package com.lorranix.rufio2.lite;

import com.lorranix.rufio2.RufioTwoActivity;

/**
 * Ad supported lite version of the game; supplies the AdWhirl key.
 */
public class RufioLite extends RufioTwoActivity {

	/**
	 * Overrides the inherited getter; the key returned here is fixed at compile time.
	 */
	@Override
	public String getAdWhirlKey() {
		return "YOUR_ADWHIRL_KEY";
	}

}
