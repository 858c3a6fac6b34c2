/*
 * Defines integer sound keys and three static maps from key to the resource id that
 * SichuanMjSoundPool.loadSfxs passes to SoundPool.load: soundMap holds the single SEZI entry,
 * womanSoundMap holds the female keys and manSoundMap holds the male keys. Each key is a tens
 * group plus a rank, and the male set repeats the female set shifted by 60, so no key appears in
 * more than one map. That lets all three maps load into one pool, whose map of loaded ids uses
 * these same integers as keys.
 */
package com.melsalia.sounds;

import java.util.HashMap;

public class SichuanMjSound {
	/**
	 * Key 20 sits below both voice ranges (31 to 74 and 91 to 134), so it never clashes with a
	 * voice key.
	 */
	public static final int SEZI = 20;

	// 女声
	public static final int FEMALE_1TIAO = 31;
	/**
	 * Tiao keys are 30 plus the rank, so FEMALE_5TIAO is 30 + 5 = 35; tong and wan use the 40s and
	 * 50s in the same way.
	 */
	public static final int FEMALE_2TIAO = 32;
	public static final int FEMALE_3TIAO = 33;
	public static final int FEMALE_4TIAO = 34;
	public static final int FEMALE_5TIAO = 35;
	public static final int FEMALE_6TIAO = 36;
	public static final int FEMALE_7TIAO = 37;
	public static final int FEMALE_8TIAO = 38;
	public static final int FEMALE_9TIAO = 39;

	/**
	 * Wan is declared before tong here but takes the higher group, 51 to 59.
	 */
	public static final int FEMALE_1WAN = 51;
	public static final int FEMALE_2WAN = 52;
	public static final int FEMALE_3WAN = 53;
	public static final int FEMALE_4WAN = 54;
	public static final int FEMALE_5WAN = 55;
	public static final int FEMALE_6WAN = 56;
	public static final int FEMALE_7WAN = 57;
	public static final int FEMALE_8WAN = 58;
	public static final int FEMALE_9WAN = 59;

	public static final int FEMALE_1TONG = 41;
	public static final int FEMALE_2TONG = 42;
	public static final int FEMALE_3TONG = 43;
	public static final int FEMALE_4TONG = 44;
	public static final int FEMALE_5TONG = 45;
	public static final int FEMALE_6TONG = 46;
	public static final int FEMALE_7TONG = 47;
	public static final int FEMALE_8TONG = 48;
	public static final int FEMALE_9TONG = 49;

	/**
	 * Hu takes 61 to 65, gang 66 to 70 and peng 71 to 74, so the keys after the tile keys run
	 * without gaps from 61 to 74.
	 */
	public static final int FEMALE_GANG = 66;
	public static final int FEMALE_GANG0 = 67;
	public static final int FEMALE_GANG1 = 68;
	public static final int FEMALE_GANG2 = 69;
	public static final int FEMALE_GANG3 = 70;

	public static final int FEMALE_HU = 61;
	public static final int FEMALE_HU1 = 62;
	public static final int FEMALE_HU2 = 63;
	public static final int FEMALE_HU3 = 64;
	public static final int FEMALE_HU4 = 65;

	public static final int FEMALE_PENG = 71;
	public static final int FEMALE_PENG0 = 72;
	public static final int FEMALE_PENG1 = 73;
	public static final int FEMALE_PENG2 = 74;

	// 男声
	public static final int MALE_1TIAO = 91;
	/**
	 * Each male key is the matching female key plus 60, for example MALE_4TONG = 44 + 60 = 104 and
	 * MALE_PENG2 = 74 + 60 = 134.
	 */
	public static final int MALE_2TIAO = 92;
	public static final int MALE_3TIAO = 93;
	public static final int MALE_4TIAO = 94;
	public static final int MALE_5TIAO = 95;
	public static final int MALE_6TIAO = 96;
	public static final int MALE_7TIAO = 97;
	public static final int MALE_8TIAO = 98;
	public static final int MALE_9TIAO = 99;

	public static final int MALE_1WAN = 111;
	public static final int MALE_2WAN = 112;
	public static final int MALE_3WAN = 113;
	public static final int MALE_4WAN = 114;
	public static final int MALE_5WAN = 115;
	public static final int MALE_6WAN = 116;
	public static final int MALE_7WAN = 117;
	public static final int MALE_8WAN = 118;
	public static final int MALE_9WAN = 119;

	public static final int MALE_1TONG = 101;
	public static final int MALE_2TONG = 102;
	public static final int MALE_3TONG = 103;
	public static final int MALE_4TONG = 104;
	public static final int MALE_5TONG = 105;
	public static final int MALE_6TONG = 106;
	public static final int MALE_7TONG = 107;
	public static final int MALE_8TONG = 108;
	public static final int MALE_9TONG = 109;

	public static final int MALE_GANG = 126;
	public static final int MALE_GANG0 = 127;
	public static final int MALE_GANG1 = 128;
	public static final int MALE_GANG2 = 129;
	public static final int MALE_GANG3 = 130;

	public static final int MALE_HU = 121;
	public static final int MALE_HU1 = 122;
	public static final int MALE_HU2 = 123;
	public static final int MALE_HU3 = 124;
	public static final int MALE_HU4 = 125;

	public static final int MALE_PENG = 131;
	public static final int MALE_PENG0 = 132;
	public static final int MALE_PENG1 = 133;
	public static final int MALE_PENG2 = 134;

	/**
	 * In this raw HashMap, keys go in as autoboxed Integer and values as Integer, which loadSfxs
	 * relies on when it casts both back.
	 */
	public static HashMap soundMap = new HashMap();

	static {
		soundMap.put(SEZI, 2131427411);
	}

	// 声音索引对应的文件
	public static HashMap womanSoundMap = new HashMap();

	/**
	 * Static fields and static blocks run in textual order, so both voice maps exist before the
	 * block below fills them.
	 */
	public static HashMap manSoundMap = new HashMap();

	static {
		// 女声
		womanSoundMap.put(FEMALE_1TIAO, 2131427328);
		// Each female rank takes three consecutive values in the order tiao, tong, wan, so the
		// next rank's tiao value is 3 higher: FEMALE_2TIAO's value is FEMALE_1TIAO's value plus 3.
		womanSoundMap.put(FEMALE_2TIAO, 2131427331);
		womanSoundMap.put(FEMALE_3TIAO, 2131427334);
		womanSoundMap.put(FEMALE_4TIAO, 2131427337);
		womanSoundMap.put(FEMALE_5TIAO, 2131427340);
		womanSoundMap.put(FEMALE_6TIAO, 2131427343);
		womanSoundMap.put(FEMALE_7TIAO, 2131427346);
		womanSoundMap.put(FEMALE_8TIAO, 2131427349);
		womanSoundMap.put(FEMALE_9TIAO, 2131427352);

		womanSoundMap.put(FEMALE_1TONG, 2131427329);
		womanSoundMap.put(FEMALE_2TONG, 2131427332);
		womanSoundMap.put(FEMALE_3TONG, 2131427335);
		womanSoundMap.put(FEMALE_4TONG, 2131427338);
		womanSoundMap.put(FEMALE_5TONG, 2131427341);
		womanSoundMap.put(FEMALE_6TONG, 2131427344);
		womanSoundMap.put(FEMALE_7TONG, 2131427347);
		womanSoundMap.put(FEMALE_8TONG, 2131427350);
		womanSoundMap.put(FEMALE_9TONG, 2131427353);

		womanSoundMap.put(FEMALE_1WAN, 2131427330);
		womanSoundMap.put(FEMALE_2WAN, 2131427333);
		womanSoundMap.put(FEMALE_3WAN, 2131427336);
		womanSoundMap.put(FEMALE_4WAN, 2131427339);
		womanSoundMap.put(FEMALE_5WAN, 2131427342);
		womanSoundMap.put(FEMALE_6WAN, 2131427345);
		womanSoundMap.put(FEMALE_7WAN, 2131427348);
		womanSoundMap.put(FEMALE_8WAN, 2131427351);
		womanSoundMap.put(FEMALE_9WAN, 2131427354);

		// Values do not follow key order here: the gang values come just before the hu values even
		// though the hu keys are lower.
		womanSoundMap.put(FEMALE_HU, 2131427360);
		womanSoundMap.put(FEMALE_HU1, 2131427361);
		womanSoundMap.put(FEMALE_HU2, 2131427362);
		womanSoundMap.put(FEMALE_HU3, 2131427363);
		womanSoundMap.put(FEMALE_HU4, 2131427364);

		womanSoundMap.put(FEMALE_GANG, 2131427355);
		womanSoundMap.put(FEMALE_GANG0, 2131427356);
		womanSoundMap.put(FEMALE_GANG1, 2131427357);
		womanSoundMap.put(FEMALE_GANG2, 2131427358);
		womanSoundMap.put(FEMALE_GANG3, 2131427359);

		// The peng values continue straight after hu and end one below the first male value.
		womanSoundMap.put(FEMALE_PENG, 2131427365);
		womanSoundMap.put(FEMALE_PENG0, 2131427366);
		womanSoundMap.put(FEMALE_PENG1, 2131427367);
		womanSoundMap.put(FEMALE_PENG2, 2131427368);

		// 男声
		manSoundMap.put(MALE_1TIAO, 2131427369);
		// The male ranks use the same three-values-per-rank layout, starting from MALE_1TIAO's
		// value.
		manSoundMap.put(MALE_2TIAO, 2131427372);
		manSoundMap.put(MALE_3TIAO, 2131427375);
		manSoundMap.put(MALE_4TIAO, 2131427378);
		manSoundMap.put(MALE_5TIAO, 2131427381);
		manSoundMap.put(MALE_6TIAO, 2131427384);
		manSoundMap.put(MALE_7TIAO, 2131427387);
		manSoundMap.put(MALE_8TIAO, 2131427390);
		manSoundMap.put(MALE_9TIAO, 2131427393);

		manSoundMap.put(MALE_1TONG, 2131427370);
		manSoundMap.put(MALE_2TONG, 2131427373);
		manSoundMap.put(MALE_3TONG, 2131427376);
		manSoundMap.put(MALE_4TONG, 2131427379);
		manSoundMap.put(MALE_5TONG, 2131427382);
		manSoundMap.put(MALE_6TONG, 2131427385);
		manSoundMap.put(MALE_7TONG, 2131427388);
		manSoundMap.put(MALE_8TONG, 2131427391);
		manSoundMap.put(MALE_9TONG, 2131427394);

		manSoundMap.put(MALE_1WAN, 2131427371);
		manSoundMap.put(MALE_2WAN, 2131427374);
		manSoundMap.put(MALE_3WAN, 2131427377);
		manSoundMap.put(MALE_4WAN, 2131427380);
		manSoundMap.put(MALE_5WAN, 2131427383);
		manSoundMap.put(MALE_6WAN, 2131427386);
		manSoundMap.put(MALE_7WAN, 2131427389);
		manSoundMap.put(MALE_8WAN, 2131427392);
		manSoundMap.put(MALE_9WAN, 2131427395);

		manSoundMap.put(MALE_HU, 2131427401);
		manSoundMap.put(MALE_HU1, 2131427402);
		manSoundMap.put(MALE_HU2, 2131427403);
		manSoundMap.put(MALE_HU3, 2131427404);
		manSoundMap.put(MALE_HU4, 2131427405);

		// As in the female set, the gang values come before the hu values, and peng follows hu.
		manSoundMap.put(MALE_GANG, 2131427396);
		manSoundMap.put(MALE_GANG0, 2131427397);
		manSoundMap.put(MALE_GANG1, 2131427398);
		manSoundMap.put(MALE_GANG2, 2131427399);
		manSoundMap.put(MALE_GANG3, 2131427400);

		manSoundMap.put(MALE_PENG, 2131427406);
		manSoundMap.put(MALE_PENG0, 2131427407);
		manSoundMap.put(MALE_PENG1, 2131427408);
		manSoundMap.put(MALE_PENG2, 2131427409);
	}

}
