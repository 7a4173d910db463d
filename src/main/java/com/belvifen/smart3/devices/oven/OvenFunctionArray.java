/*
 * Builds, from the given Context's string resources, a fixed ordered list of oven functions
 * numbered 0 to 13 plus one more numbered 0xFFF0, and finds entries by that number. The entry
 * number is the key, not the list position: getOvenFunctionByNo scans for it. removePyrolyza can
 * shorten the list from its end, so indexes are not a stable way to reach entries.
 */
package com.belvifen.smart3.devices.oven;

import static com.belvifen.smart3.devices.oven.OvenFunction.NASTAW_POMINIETY;

import normeria.com.R;

import android.content.Context;

import com.belvifen.smart3.devices.oven.OvenFunction.OvenType;

import java.util.ArrayList;

public class OvenFunctionArray extends ArrayList<OvenFunction> {

	/**
	 * Entries are added in number order, so in a complete list entries 0 to 13 sit at the index
	 * equal to their number. If any resource lookup or constructor throws, the empty catch below
	 * swallows it, and the list keeps only the entries added before the failure.
	 */
	public OvenFunctionArray(Context contx) {
		try {
			add(new OvenFunction(
				contx.getString(R.string.of_brak_funkcji),
				0,
				"",
				false,			
				NASTAW_POMINIETY,			
				NASTAW_POMINIETY,
				NASTAW_POMINIETY,
				false,
				new int[]{NASTAW_POMINIETY, NASTAW_POMINIETY},
				NASTAW_POMINIETY,			
				OvenType.NONE,
				false));
			
			add(new OvenFunction(
				contx.getString(R.string.of_konwekcjonalny),
				1,
				contx.getString(R.string.of_info_konwencjonalny),
				true,			
				NASTAW_POMINIETY,			
				180,
				NASTAW_POMINIETY,
				true,			
				new int[]{NASTAW_POMINIETY, NASTAW_POMINIETY},
				NASTAW_POMINIETY,			
				OvenType.G359,
				false));
			
			add(new OvenFunction(
				contx.getString(R.string.of_ciasto),
				2,
				contx.getString(R.string.of_info_ciasto),
				true,			
				NASTAW_POMINIETY,			
				170,
				NASTAW_POMINIETY,
				true,			
				new int[]{NASTAW_POMINIETY, NASTAW_POMINIETY},
				NASTAW_POMINIETY,			
				OvenType.G359,
				false));

			add(new OvenFunction(
				contx.getString(R.string.of_grill),
				3,
				contx.getString(R.string.of_info_grill),
				true,			
				NASTAW_POMINIETY,			
				220,
				NASTAW_POMINIETY,
				true,			
				new int[]{NASTAW_POMINIETY, NASTAW_POMINIETY},
				NASTAW_POMINIETY,			
				OvenType.G359,
				false));
			
			add(new OvenFunction(
				contx.getString(R.string.of_turbo_grill),
				4,
				contx.getString(R.string.of_info_turbo_grill),
				true,			
				NASTAW_POMINIETY,			
				190,
				NASTAW_POMINIETY,
				true,			
				new int[]{NASTAW_POMINIETY, NASTAW_POMINIETY},
				NASTAW_POMINIETY,			
				OvenType.G359,
				false));
			
			add(new OvenFunction(
				contx.getString(R.string.of_super_grill),
				5,
				contx.getString(R.string.of_info_super_grill),
				true,			
				NASTAW_POMINIETY,			
				220,
				NASTAW_POMINIETY,
				true,
				new int[]{NASTAW_POMINIETY, NASTAW_POMINIETY},
				NASTAW_POMINIETY,			
				OvenType.G359,
				false));

			add(new OvenFunction(
				contx.getString(R.string.of_termoobieg),
				6,
				contx.getString(R.string.of_info_termoobieg),
				true,			
				NASTAW_POMINIETY,			
				170,
				NASTAW_POMINIETY,
				true,			
				new int[]{NASTAW_POMINIETY, NASTAW_POMINIETY},
				NASTAW_POMINIETY,			
				OvenType.G359,
				false));
			
			add(new OvenFunction(
				contx.getString(R.string.of_termoobieg_dolna_grzalka),
				7,
				contx.getString(R.string.of_info_termoobieg_dolna),
				true,			
				NASTAW_POMINIETY,			
				220,
				NASTAW_POMINIETY,
				true,			
				new int[]{NASTAW_POMINIETY, NASTAW_POMINIETY},
				NASTAW_POMINIETY,			
				OvenType.G359,
				false));
			
			// Entries 8 and 9 use a longer OvenFunction constructor with fourteen arguments. Two
			// more values, OvenFunction.TEMP_KOMORY_MIN and 230 here (240 for entry 9), come
			// between the tenth argument and the oven type.
			add(new OvenFunction(
				contx.getString(R.string.of_gorna_grzalka),
				8,
				contx.getString(R.string.of_info_gorna_grzalka),
				true,			
				NASTAW_POMINIETY,			
				180,
				NASTAW_POMINIETY,
				true,			
				new int[]{NASTAW_POMINIETY, NASTAW_POMINIETY},
				
				NASTAW_POMINIETY,	
				OvenFunction.TEMP_KOMORY_MIN,
				230,
				OvenType.G359,
				
				false));
			
			add(new OvenFunction(
				contx.getString(R.string.of_dolna_grzalka),
				9,
				contx.getString(R.string.of_info_dolna_grzalka),
				true,			
				NASTAW_POMINIETY,			
				200,
				NASTAW_POMINIETY,
				true,			
				new int[]{NASTAW_POMINIETY, NASTAW_POMINIETY},
				
				NASTAW_POMINIETY,	
				OvenFunction.TEMP_KOMORY_MIN,
				240,
				OvenType.G359,
				
				false));

			// Entry 10 also uses the fourteen-argument constructor and fills both extra values
			// with NASTAW_POMINIETY.
			add(new OvenFunction(
				contx.getString(R.string.of_rozmrazanie),
				10,
				contx.getString(R.string.of_info_rozmrazanie),
				
				false,			
				NASTAW_POMINIETY,			
				NASTAW_POMINIETY,
				NASTAW_POMINIETY,
				
				false,			
				new int[]{NASTAW_POMINIETY, NASTAW_POMINIETY},
				NASTAW_POMINIETY,
				
				NASTAW_POMINIETY,			
				NASTAW_POMINIETY,
				OvenType.G359,
				
				false));
			
			//ROZNO
			
			add(new OvenFunction(
				contx.getString(R.string.of_grill_rozno),
				11,
				contx.getString(R.string.of_info_grill_rozno),
				
				true,			
				NASTAW_POMINIETY,			
				220,
				NASTAW_POMINIETY,
				
				true,			
				new int[]{NASTAW_POMINIETY, NASTAW_POMINIETY},
				NASTAW_POMINIETY,
				
				OvenType.G359,
				
				true));
			
			// Entries 11 and 12 are the only ones whose last argument is true.
			add(new OvenFunction(
				contx.getString(R.string.of_super_grill_rozno),
				12,
				contx.getString(R.string.of_info_super_grill_rozno),
				
				true,			
				NASTAW_POMINIETY,			
				220,
				NASTAW_POMINIETY,
				
				true,			
				new int[]{NASTAW_POMINIETY, NASTAW_POMINIETY},
				NASTAW_POMINIETY,
				
				OvenType.G359,
				
				true));
			
			// Entries 13 and 0xFFF0 use the same name and info strings and differ only in number,
			// so a lookup by either number finds an entry, and removePyrolyza removes both.
			add(new OvenFunction(
				contx.getString(R.string.of_pyroliza),
				13,
				contx.getString(R.string.of_info_pyroliza),
				
				false,			
				NASTAW_POMINIETY,			
				NASTAW_POMINIETY,
				NASTAW_POMINIETY,
				
				false,			
				new int[]{NASTAW_POMINIETY, NASTAW_POMINIETY},
				NASTAW_POMINIETY,
				
				OvenType.G359,
				
				false));
			
			add(new OvenFunction(
				contx.getString(R.string.of_pyroliza),
				0xFFF0,
				contx.getString(R.string.of_info_pyroliza),
				
				false,			
				NASTAW_POMINIETY,			
				NASTAW_POMINIETY,
				NASTAW_POMINIETY,
				
				false,			
				new int[]{NASTAW_POMINIETY, NASTAW_POMINIETY},
				NASTAW_POMINIETY,
				
				OvenType.G359,
				
				false));
			
		} catch (Exception e) {

		}
	}

	/**
	 * Linear scan that returns the first entry whose getNumber equals no. It returns null when
	 * nothing matches, including on an empty list.
	 */
	public OvenFunction getOvenFunctionByNo(int no) {
		OvenFunction found = null;
		try {
			for (int iLoop = 0; iLoop < this.size(); iLoop++) {
				if (this.get(iLoop).getNumber() == no) {
					found = this.get(iLoop);
					break;
				}
			}
		} catch (Exception e) {

		}
		return found;
	}
	 //pyrolyza
	public void removePyrolyza() {
		try {
			// Walks indexes downward, so removing an entry does not shift the ones still to be
			// visited. The loop stops above 11, so indexes 0 to 11 are never examined. On the full
			// 15-entry list it removes index 14 (number 0xFFF0) and index 13 (number 13), keeps
			// index 12 (number 12), and leaves 13 entries.
			for (int iLoop = this.size(); iLoop > 11; iLoop--) {
				// The inner catch lets the loop move on to the next lower index when a get or
				// remove throws.
				try {
					// The test is on the number, not the index, so a second call finds nothing
					// above 12 and changes nothing.
					if (this.get(iLoop).getNumber() > 12) {
						this.remove(iLoop);
					}
				} catch (Exception e2) {

				}
			}
		} catch (Exception e) {

		}
	}

}
