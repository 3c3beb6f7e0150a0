/*
 * Concatenates the current Firebase user's uid with a random number from one shared Random.
 */
package com.quavevio.toegle.utils;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.Random;

// Generates ids from the signed-in user's id followed by a random number
public final class UniqueIdGenerator {

	public static final UniqueIdGenerator INSTANCE = new UniqueIdGenerator();
	private static final Random random;

	private UniqueIdGenerator(){}

	private final int randomInRange(int min, int max){
		// nextInt(max - min) yields 0 to max-min-1, and adding min shifts that range. For example,
		// (10, 10000) gives 10 to 9999.
		return random.nextInt(max - min) + min;
	}

	public final String nextId(){
		FirebaseUser fbUser = FirebaseAuth.getInstance().getCurrentUser();
		String userId = null;
		if(fbUser != null){
			userId = fbUser.getUid();
		}
		return userId + randomInRange(10, 10000);
	}

	static {
		// Runs when the class is initialised, so random is set before INSTANCE can call nextId.
		random = new Random();
	}
}
