package com.quavevio.toegle.utils;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.l_2;

import java.util.Random;

// Generates ids from the signed-in user's id followed by a random number
public final class UniqueIdGenerator {

	public static final UniqueIdGenerator INSTANCE = new UniqueIdGenerator();
	private static final Random random;
	private static final String userIdPrefix;

	private UniqueIdGenerator(){}

	/**
	 * The result runs from min inclusive to max exclusive, and max must be greater than min.
	 */
	private final int randomInRange(int min, int max){
		return random.nextInt(max - min) + min;
	}

	public final String nextId(){
		// The numeric suffix lies between 10 and 9999.
		return userIdPrefix + randomInRange(10, 10000);
	}

	static {
		l_2 fbUser = FirebaseAuth.getInstance().f();
		String userId = null;
		if(fbUser != null){
			userId = fbUser.e();
		}
		// This is fixed once at class load, so a later sign-in does not change it.
		userIdPrefix = userId;

		random = new Random();
	}
}
